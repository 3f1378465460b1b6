package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow membership of a VRF (by name and router) in an RC (SH_RCMEMBERSHIP).
 */
public class Sh_RCMembership extends InventoryBean {

	/**
	 * The VRFs taking part in the RC, or null.
	 */
	public static Sh_RCMembership[] findByRcname(Connection con, String rcname) throws SQLException {
		// Ordered by VRF name and then router, so the entries of one VRF on different routers come
		// together.
		return find(con, Sh_RCMembership.class, "select * from SH_RCMEMBERSHIP where RCNAME = ? order by VRFNAME, NE_ID",
				rcname);
	}

	public void store(Connection con) throws SQLException {
		// One row for each VRF on a router in the RC; marker, uploadstatus and dbprimarykey are
		// stored even though this class only has getters for them.
		insert(con, "SH_RCMEMBERSHIP", "rcname", "vrfname", "ne_id", "marker", "uploadstatus", "dbprimarykey");
	}

	/**
	 * RC name, VRF name and router id, joined by "||".
	 */
	public String getPrimaryKey() { return getRcname() + "||" + getVrfname() + "||" + getNe_id(); }

	public String getRcname() { return get("rcname"); }
	public void setRcname(String rcname) { set("rcname", rcname); }

	public String getVrfname() { return get("vrfname"); }
	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("RCName", "Vrfname", "NE_ID", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
