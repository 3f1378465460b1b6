// Stand-in for the core inventory's vendor bean: the CR_VENDOR table.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A vendor known to the inventory.
 */
public class Vendor extends InventoryBean {

	public static Vendor[] findAll(Connection con) throws SQLException {
		return find(con, Vendor.class, "select * from CR_VENDOR");
	}

	public String getVendorname() { return get("vendorname"); }
}
