package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A site taking part in a layer 3 VPN (V_VPNMEMBERSHIP).
 */
public class L3VPNMembership extends InventoryBean {

	public String getVpnid() { return get("vpnid"); }
	public void setVpnid(String vpnid) { set("vpnid", vpnid); }

	public String getSiteid() { return get("siteid"); }
	public void setSiteid(String siteid) { set("siteid", siteid); }

	/**
	 * The key "vpnid||siteid", split at its last "||".
	 */
	public void setPrimaryKey(String key) {
		// Example: "vpn1||site7" sets vpnid "vpn1" and siteid "site7".
		setKey(key, "vpnid", "siteid");
	}

	public void store(Connection con) throws SQLException {
		// Insert only: storing the same bean twice issues two inserts.
		insert(con, "V_VPNMEMBERSHIP", "vpnid", "siteid");
	}

	public String toString() {
		return describe("Vpnid", "Siteid");
	}
}
