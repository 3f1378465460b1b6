/*
 * Represents one layer-3 site attachment spread over three shadow tables. store writes the service
 * row first (ids, type, state and markers) and then the access flow row that ties the service to a
 * site. Last comes the layer-3 row with PE and CE states, PE-CE network, mask, address family,
 * domain, access network state and the CE-based QoS flag. Both finders read through a join of the
 * same three tables on SERVICEID, so an attachment shows up only when all three of its rows exist.
 * The marker lives only in the service row.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow layer-3 site attachment: one row in each of SH_SERVICE (ids, markers), SH_ACCESSFLOW
 * (the site it attaches) and SH_L3ACCESSFLOW (PE-CE network and states), joined by SERVICEID.
 */
public class Sh_L3AccessFlow extends InventoryBean {

	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		// Counts joined rows whose service row carries the marker. An attachment missing its
		// access flow or layer-3 row is not counted, even when its service row has the marker.
		return count(con, "select count(*) from SH_L3ACCESSFLOW, SH_ACCESSFLOW, SH_SERVICE"
				+ " where SH_L3ACCESSFLOW.SERVICEID = SH_ACCESSFLOW.SERVICEID and SH_ACCESSFLOW.SERVICEID = SH_SERVICE.SERVICEID"
				+ " and SH_SERVICE.MARKER = ?", marker);
	}

	/**
	 * The attachments of the site, or null.
	 */
	public static Sh_L3AccessFlow[] findBySiteid(Connection con, String siteid) throws SQLException {
		// Filters on the site id held in the access flow row and orders by service id, so a site's
		// attachments come back in service id order.
		return find(con, Sh_L3AccessFlow.class, "select * from SH_L3ACCESSFLOW, SH_ACCESSFLOW, SH_SERVICE"
				+ " where SH_L3ACCESSFLOW.SERVICEID = SH_ACCESSFLOW.SERVICEID and SH_ACCESSFLOW.SERVICEID = SH_SERVICE.SERVICEID"
				+ " and SH_ACCESSFLOW.SITEID = ? order by SH_SERVICE.SERVICEID", siteid);
	}

	public void store(Connection con) throws SQLException {
		insert(con, "SH_SERVICE", "serviceid", "customerid", "type", "state", "marker", "uploadstatus", "dbprimarykey");
		// Links the service id to the site id; this is the row findBySiteid filters on.
		insert(con, "SH_ACCESSFLOW", "serviceid", "siteid");
		// The CE-based QoS flag is set as a boolean and read through getBoolean, while the other
		// properties of this class go in and out as strings.
		insert(con, "SH_L3ACCESSFLOW", "serviceid", "pe_status", "ce_status", "ipnet", "netmask", "addressfamily",
				"domain_id", "accessnw_status", "ce_based_qos");
	}

	public String getServiceid() { return get("serviceid"); }
	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public String getSiteid() { return get("siteid"); }
	public void setSiteid(String siteid) { set("siteid", siteid); }

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	public String getPe_status() { return get("pe_status"); }
	public void setPe_status(String pe_status) { set("pe_status", pe_status); }

	public String getCe_status() { return get("ce_status"); }
	public void setCe_status(String ce_status) { set("ce_status", ce_status); }

	public String getIpnet() { return get("ipnet"); }
	public void setIpnet(String ipnet) { set("ipnet", ipnet); }

	public String getNetmask() { return get("netmask"); }
	public void setNetmask(String netmask) { set("netmask", netmask); }

	public String getAddressfamily() { return get("addressfamily"); }
	public void setAddressfamily(String addressfamily) { set("addressfamily", addressfamily); }

	public String getDomain_id() { return get("domain_id"); }
	public void setDomain_id(String domain_id) { set("domain_id", domain_id); }

	public String getAccessnw_status() { return get("accessnw_status"); }
	public void setAccessnw_status(String accessnw_status) { set("accessnw_status", accessnw_status); }

	public boolean getCe_based_qos() { return getBoolean("ce_based_qos"); }
	public void setCe_based_qos(boolean ce_based_qos) { set("ce_based_qos", ce_based_qos); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("ServiceId", "SiteId", "CustomerId", "Type", "State", "Pe_status", "Ce_status", "Ipnet", "Netmask",
				"Addressfamily", "Domain_id", "Accessnw_status", "Ce_based_qos", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
