package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The provider's management VPN: the VRF name and the route targets its VRFs carry
 * (V_ADMINVPN).
 */
public class AdminVPN extends InventoryBean {

	public String getAdminvrfname() { return get("adminvrfname"); }

	public String getRtexport() { return get("rtexport"); }

	public String getRtimport() { return get("rtimport"); }

	/**
	 * Every admin VPN, or null.
	 */
	public static AdminVPN[] findAll(Connection con) throws SQLException {
		// No filter or order: rows come in the database's order, and the result is null, not an
		// empty array, when the view is empty.
		return find(con, AdminVPN.class, "select adminvrfname, rtexport, rtimport from V_ADMINVPN");
	}
}
