package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A VRF of a network element taking part in an RC (V_RCMEMBERSHIP).
 */
public class RCMembership extends InventoryBean {

	public String getRcname() { return get("rcname"); }
	public void setRcname(String rcname) { set("rcname", rcname); }

	public String getVrfname() { return get("vrfname"); }
	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	/**
	 * The key "rcname||vrfname", split at its last "||".
	 */
	public void setPrimaryKey(String key) {
		// Sets rcname and vrfname only; ne_id keeps whatever value it had.
		setKey(key, "rcname", "vrfname");
	}

	/**
	 * The membership of that VRF of that network element in that RC, or null.
	 */
	public static RCMembership findByRcnamevrfnamene_id(Connection con, String rcname, String vrfname, String ne_id)
			throws SQLException {
		// All three must match; a key set through setPrimaryKey alone carries no ne_id.
		return findOne(con, RCMembership.class,
				"select rcname, vrfname, ne_id from V_RCMEMBERSHIP where rcname = ? and vrfname = ? and ne_id = ?", rcname,
				vrfname, ne_id);
	}

	public void store(Connection con) throws SQLException {
		insert(con, "V_RCMEMBERSHIP", "rcname", "vrfname", "ne_id");
	}

	public String toString() {
		return describe("Rcname", "Vrfname", "Ne_id");
	}
}
