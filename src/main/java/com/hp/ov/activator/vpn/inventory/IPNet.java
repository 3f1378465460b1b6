package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The network of a PE-CE link, taken from an address pool (V_IPNET). Its count is 1 while the
 * network is free in its pool and 0 once it is reserved (in use).
 */
public class IPNet extends InventoryBean {

	/**
	 * reserveResourceByPrimaryKey appends "for update" to this text, so nothing may follow the
	 * where clause.
	 */
	private static final String SELECT = "select ipnetaddr, netmask, hostmask, pe1_ipaddr, ce1_ipaddr, poolname, count__ "
			+ "from V_IPNET where ipnetaddr = ?";

	/**
	 * Same value as getIpnetaddr; ipnetaddr is the key column update writes by.
	 */
	public String getPrimaryKey() { return get("ipnetaddr"); }

	public String getIpnetaddr() { return get("ipnetaddr"); }
	public void setIpnetaddr(String ipnetaddr) { set("ipnetaddr", ipnetaddr); }

	public void setNetmask(String netmask) { set("netmask", netmask); }

	public void setHostmask(String hostmask) { set("hostmask", hostmask); }

	public void setPe1_ipaddr(String pe1_ipaddr) { set("pe1_ipaddr", pe1_ipaddr); }

	public void setCe1_ipaddr(String ce1_ipaddr) { set("ce1_ipaddr", ce1_ipaddr); }

	public String getPoolname() { return get("poolname"); }
	public void setPoolname(String poolname) { set("poolname", poolname); }

	/**
	 * The network with that address, or null.
	 */
	public static IPNet findByIpnetaddr(Connection con, String ipnetaddr) throws SQLException {
		return findOne(con, IPNet.class, SELECT, ipnetaddr);
	}

	/**
	 * Locks the row of the network until the transaction ends and returns it marked reserved
	 * (count 0), which update writes; null when there is no such network.
	 */
	public static IPNet reserveResourceByPrimaryKey(Connection con, String ipnetaddr) throws SQLException {
		// The row lock lasts only while the connection's transaction is open; with auto-commit on
		// it ends with this statement.
		IPNet ipnet = findOne(con, IPNet.class, SELECT + " for update", ipnetaddr);
		if (ipnet != null)
			ipnet.set("count__", 0);
		return ipnet;
	}

	public void store(Connection con) throws SQLException {
		insert(con, "V_IPNET", "ipnetaddr", "netmask", "hostmask", "pe1_ipaddr", "ce1_ipaddr", "poolname", "count__");
	}

	public void update(Connection con) throws SQLException {
		// Writes every column but the key; unset ones become null, so the bean should come from a
		// find first.
		update(con, "V_IPNET", "ipnetaddr", "netmask", "hostmask", "pe1_ipaddr", "ce1_ipaddr", "poolname", "count__");
	}

	public String toString() {
		return describe("Ipnetaddr", "Netmask", "Pe1_ipaddr", "Ce1_ipaddr", "Poolname", "Count__");
	}
}
