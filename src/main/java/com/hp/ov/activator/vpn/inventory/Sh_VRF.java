/*
 * Carries one shadow VRF row between SH_VRF and memory: findAll reads every row, store inserts
 * one, and getPrimaryKey builds the composite key from the VRF name and router id.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow VRF (SH_VRF) of one router, with its route distinguisher.
 */
public class Sh_VRF extends InventoryBean {

	public static Sh_VRF[] findAll(Connection con) throws SQLException {
		// Ordering by VRFNAME, then NE_ID, puts the rows of one VRF name next to each other,
		// router by router.
		return find(con, Sh_VRF.class, "select * from SH_VRF order by VRFNAME, NE_ID");
	}

	public void store(Connection con) throws SQLException {
		// The insert writes six columns: the three VRF values, then marker, upload status and
		// primary key.
		insert(con, "SH_VRF", "vrfname", "ne_id", "rd", "marker", "uploadstatus", "dbprimarykey");
	}

	/**
	 * VRF name and router id, joined by "||".
	 */
	public String getPrimaryKey() { return getVrfname() + "||" + getNe_id(); }

	public String getVrfname() { return get("vrfname"); }
	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public String getRd() { return get("rd"); }
	public void setRd(String rd) { set("rd", rd); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }
	public void setUploadstatus(String uploadstatus) { set("uploadstatus", uploadstatus); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Vrfname", "NE_ID", "RD", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
