package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Maps an uploaded customer id (SH_CUSTOMERID) to the inventory customer id that Compare found
 * for it (SH_CUSTOMERMAPPING).
 */
public class Sh_CustomerMapping extends InventoryBean {

	/**
	 * Looks up by the uploaded customer id; getCustomerid then gives the inventory id mapped to
	 * it.
	 */
	public static Sh_CustomerMapping findByPrimaryKey(Connection con, String sh_customerid) throws SQLException {
		return findOne(con, Sh_CustomerMapping.class, "select * from SH_CUSTOMERMAPPING where SH_CUSTOMERID = ?",
				sh_customerid);
	}

	public String getCustomerid() { return get("customerid"); }
}
