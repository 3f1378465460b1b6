/*
 * Holds one route-target pair of a layer-3 VPN and writes it as a single shadow row. The row
 * carries its RC name, export and import route targets, type, VPN id, and the marker, upload
 * status and primary-key columns. findByL3vpnid reads back all pairs of one VPN sorted by RC name.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow route-target pair (SH_RC) of a VPN: export and import route targets, the RC type (mesh,
 * hub, spoke) and the VPN it belongs to.
 */
public class Sh_RC extends InventoryBean {

	/**
	 * The RCs of the VPN, or null.
	 */
	public static Sh_RC[] findByL3vpnid(Connection con, String l3vpnid) throws SQLException {
		// Filters on the VPN id column only, so pairs of every marker and upload are returned.
		return find(con, Sh_RC.class, "select * from SH_RC where L3VPNID = ? order by RCNAME", l3vpnid);
	}

	public void store(Connection con) throws SQLException {
		// Export and import targets go in separate columns, so one row holds both directions of
		// the pair.
		insert(con, "SH_RC", "rcname", "rtexport", "rtimport", "type", "l3vpnid", "marker", "uploadstatus",
				"dbprimarykey");
	}

	public String getRcname() { return get("rcname"); }
	public void setRcname(String rcname) { set("rcname", rcname); }

	public String getRtexport() { return get("rtexport"); }
	public void setRtexport(String rtexport) { set("rtexport", rtexport); }

	public String getRtimport() { return get("rtimport"); }
	public void setRtimport(String rtimport) { set("rtimport", rtimport); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public String getL3vpnid() { return get("l3vpnid"); }
	public void setL3vpnid(String l3vpnid) { set("l3vpnid", l3vpnid); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }
	public void setUploadstatus(String uploadstatus) { set("uploadstatus", uploadstatus); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("RCName", "RTExport", "RTImport", "Type", "L3VPNId", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
