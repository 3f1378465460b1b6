package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The provider network: its AS number (V_ISP).
 */
public class ISP extends InventoryBean {

	public String getAsn() { return get("asn"); }

	/**
	 * Every provider row, or null.
	 */
	public static ISP[] findAll(Connection con) throws SQLException {
		// Every row; null, not an empty array, when the table is empty.
		return find(con, ISP.class, "select asn from V_ISP");
	}
}
