package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A flow point taking part in a VPN (V_VPNFPMEMBERSHIP).
 */
public class VPNFPMembership extends InventoryBean {

	public String getVpnid() { return get("vpnid"); }
	public void setVpnid(String vpnid) { set("vpnid", vpnid); }

	public String getFlowpointid() { return get("flowpointid"); }
	public void setFlowpointid(String flowpointid) { set("flowpointid", flowpointid); }

	/**
	 * The key "vpnid||flowpointid", split at its last "||".
	 */
	public void setPrimaryKey(String key) {
		// For example, "100||FP_7" gives vpnid 100 and flowpointid FP_7. Because the split is at
		// the last "||", a vpnid that itself holds "||" stays whole.
		setKey(key, "vpnid", "flowpointid");
	}

	public void store(Connection con) throws SQLException {
		insert(con, "V_VPNFPMEMBERSHIP", "vpnid", "flowpointid");
	}

	public String toString() {
		return describe("Vpnid", "Flowpointid");
	}
}
