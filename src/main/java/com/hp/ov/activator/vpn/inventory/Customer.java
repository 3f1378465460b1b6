/*
 * Holds a customer's id and name in the inherited value map and writes them as one V_CUSTOMER row.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A customer of the VPN inventory (V_CUSTOMER).
 */
public class Customer extends InventoryBean {

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getCustomername() { return get("customername"); }
	public void setCustomername(String customername) { set("customername", customername); }

	/**
	 * Both values are bound as parameters; a column never set goes in as null.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "V_CUSTOMER", "customerid", "customername");
	}

	/**
	 * With id C1 and name Shop this gives "Customerid [C1] Customername [Shop]".
	 */
	public String toString() {
		return describe("Customerid", "Customername");
	}
}
