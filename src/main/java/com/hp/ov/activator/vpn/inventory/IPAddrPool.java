package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An IP address pool: a network (address and prefix length) that networks of its type are taken
 * from (V_IPADDRPOOL).
 */
public class IPAddrPool extends InventoryBean {

	public String getName() { return get("name"); }

	public String getIpnet() { return get("ipnet"); }

	public String getMask() { return get("mask"); }

	/**
	 * The pools the caller's where clause selects, or null.
	 */
	public static IPAddrPool[] findAll(Connection con, String where) throws SQLException {
		// "where 1 = 1" lets and() append the caller's clause, or nothing, with no special case.
		return find(con, IPAddrPool.class, "select name, ipnet, mask, type from V_IPADDRPOOL where 1 = 1" + and(where));
	}
}
