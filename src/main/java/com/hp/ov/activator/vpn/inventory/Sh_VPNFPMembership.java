package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow membership of a PE flow point in a VPN (SH_VPNFPMEMBERSHIP), which Compare fills from the
 * site memberships once the flow points carry their inventory ids.
 */
public class Sh_VPNFPMembership extends InventoryBean {

	/**
	 * The flow point memberships of the VPN, or null.
	 */
	public static Sh_VPNFPMembership[] findByVpnid(Connection con, String vpnid) throws SQLException {
		// Ordered by FLOWPOINTID, so one VPN's rows come back in a fixed order.
		return find(con, Sh_VPNFPMembership.class, "select * from SH_VPNFPMEMBERSHIP where VPNID = ? order by FLOWPOINTID",
				vpnid);
	}

	/**
	 * This class has no setters and no store. Its values come only from rows read from
	 * SH_VPNFPMEMBERSHIP.
	 */
	public String getVpnid() { return get("vpnid"); }

	public String getFlowpointid() { return get("flowpointid"); }

	public String getMarker() { return get("marker"); }

	/** No column holds it: always null. */
	public String getUploadstatus() { return get("uploadstatus"); }

	/** No column holds it: always null. */
	public String getDbprimarykey() { return get("dbprimarykey"); }

	/**
	 * The two always-null fields are still printed so the output matches the other shadow beans.
	 */
	public String toString() {
		return describe("VPNId", "Flowpointid", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
