/*
 * Carries the two highest ids an upload found, each set as a string. store writes them as one row
 * of the identifiers table, and no getter or finder here reads them back.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The highest service and customer ids an upload found (SH_IDENTIFIERS).
 */
public class Sh_Identifiers extends InventoryBean {

	public void store(Connection con) throws SQLException {
		insert(con, "SH_IDENTIFIERS", "max_serviceid", "max_customerid");
	}

	public void setMax_serviceid(String max_serviceid) { set("max_serviceid", max_serviceid); }

	public void setMax_customerid(String max_customerid) { set("max_customerid", max_customerid); }
}
