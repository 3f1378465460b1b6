/*
 * Represents one layer-3 VPN across three shadow tables joined on SERVICEID. store writes the
 * service row (ids, customer, name, type, state, markers), then the VPN row with the topology
 * type, then the layer-3 row with the multicast setting and PE QoS profile. The finders share the
 * JOIN fragment, so they only see VPNs that have all three rows. They filter on the customer id or
 * marker of the service row.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow layer-3 VPN: one row in each of SH_SERVICE (ids, name, markers), SH_VPN (topology) and
 * SH_L3VPN, joined by SERVICEID.
 */
public class Sh_L3VPN extends InventoryBean {

	/**
	 * Begins with "from" and already holds the join conditions, so every query built on it appends
	 * further conditions starting with "and".
	 */
	private static final String JOIN = " from SH_L3VPN, SH_VPN, SH_SERVICE where SH_L3VPN.SERVICEID = SH_VPN.SERVICEID"
			+ " and SH_VPN.SERVICEID = SH_SERVICE.SERVICEID";

	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		// Delegates with null as the extra where clause.
		return findByMarkerCount(con, marker, null);
	}

	/**
	 * The where clause may name the columns of SH_L3VPN, SH_VPN and SH_SERVICE.
	 */
	public static int findByMarkerCount(Connection con, String marker, String where) throws SQLException {
		// The marker is bound as a parameter, and the optional clause from and(where) is appended
		// after it so it narrows the marker count. Example: a marker with five VPNs and a clause
		// matching two of them gives 2.
		return count(con, "select count(*)" + JOIN + " and SH_SERVICE.MARKER = ?" + and(where), marker);
	}

	/**
	 * The VPNs of the customer, or null.
	 */
	public static Sh_L3VPN[] findByCustomerid(Connection con, String customerid) throws SQLException {
		// Orders by service id, so a customer's VPNs come back in service id order.
		return find(con, Sh_L3VPN.class, "select *" + JOIN + " and SH_SERVICE.CUSTOMERID = ? order by SH_SERVICE.SERVICEID",
				customerid);
	}

	/**
	 * Three inserts run in order: service, VPN, then layer-3. An exception part way through leaves
	 * the earlier rows written unless the caller rolls back.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "SH_SERVICE", "serviceid", "customerid", "servicename", "type", "state", "marker", "uploadstatus",
				"dbprimarykey");
		insert(con, "SH_VPN", "serviceid", "vpntopologytype");
		insert(con, "SH_L3VPN", "serviceid", "multicast", "qosprofile_pe");
	}

	public String getServiceid() { return get("serviceid"); }
	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getServicename() { return get("servicename"); }
	public void setServicename(String servicename) { set("servicename", servicename); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	public String getVpntopologytype() { return get("vpntopologytype"); }
	public void setVpntopologytype(String vpntopologytype) { set("vpntopologytype", vpntopologytype); }

	public String getMulticast() { return get("multicast"); }
	public void setMulticast(String multicast) { set("multicast", multicast); }

	public String getQosprofile_pe() { return get("qosprofile_pe"); }
	public void setQosprofile_pe(String qosprofile_pe) { set("qosprofile_pe", qosprofile_pe); }

	/**
	 * Kept in memory only; no column holds it.
	 */
	public void set__count(int count) { set("count__", count); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }
	public void setDbprimarykey(String dbprimarykey) { set("dbprimarykey", dbprimarykey); }

	public String toString() {
		return describe("ServiceId", "CustomerId", "Servicename", "Type", "State", "Vpntopologytype", "Multicast",
				"Qosprofile_pe", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
