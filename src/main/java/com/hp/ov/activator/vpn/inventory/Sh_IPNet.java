/*
 * Carries one PE-CE network (address, net and host masks, the PE and CE addresses on it, and the
 * pool it came from) and writes it as a single shadow network row. findAll returns every row
 * ordered by network address. getPrimaryKey reports that same address, so the address is what
 * tells two networks apart.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow PE-CE network of an attachment (SH_IPNET), keyed by its network address.
 */
public class Sh_IPNet extends InventoryBean {

	public static Sh_IPNet[] findAll(Connection con) throws SQLException {
		// No marker or upload filter is applied; every stored network comes back, ordered by
		// address.
		return find(con, Sh_IPNet.class, "select * from SH_IPNET order by IPNETADDR");
	}

	public void store(Connection con) throws SQLException {
		// The in-memory count set by set__count is not in this column list, so store never writes
		// it.
		insert(con, "SH_IPNET", "ipnetaddr", "netmask", "hostmask", "pe1_ipaddr", "ce1_ipaddr", "poolname", "marker",
				"uploadstatus", "dbprimarykey");
	}

	/**
	 * Returns the same value as getIpnetaddr; no other column is part of the key.
	 */
	public String getPrimaryKey() { return getIpnetaddr(); }

	public String getIpnetaddr() { return get("ipnetaddr"); }
	public void setIpnetaddr(String ipnetaddr) { set("ipnetaddr", ipnetaddr); }

	public String getNetmask() { return get("netmask"); }
	public void setNetmask(String netmask) { set("netmask", netmask); }

	public String getHostmask() { return get("hostmask"); }
	public void setHostmask(String hostmask) { set("hostmask", hostmask); }

	public String getPe1_ipaddr() { return get("pe1_ipaddr"); }
	public void setPe1_ipaddr(String pe1_ipaddr) { set("pe1_ipaddr", pe1_ipaddr); }

	public String getCe1_ipaddr() { return get("ce1_ipaddr"); }
	public void setCe1_ipaddr(String ce1_ipaddr) { set("ce1_ipaddr", ce1_ipaddr); }

	public String getPoolname() { return get("poolname"); }
	public void setPoolname(String poolname) { set("poolname", poolname); }

	/**
	 * Kept in memory only; no column holds it.
	 */
	public void set__count(int count) { set("count__", count); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Ipnetaddr", "Netmask", "Hostmask", "Pe1_ipaddr", "Ce1_ipaddr", "PoolName", "Marker",
				"UploadStatus", "DBPrimaryKey");
	}
}
