/*
 * Holds a shadow CE flow point, which is the flow point columns plus ne_id, marker, uploadstatus
 * and dbprimarykey, and writes it as one SH_FLOWPOINT row. store writes that row and nothing more.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow CE flow point of a layer-3 attachment: a row of SH_FLOWPOINT with no SH_L3FLOWPOINT row
 * (Compare tells CE flow points from PE ones that way).
 */
public class Sh_CEFlowPoint extends InventoryBean {

	/**
	 * Marker, uploadstatus and dbprimarykey have no setters here, so they go in as null unless the
	 * map already holds them.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "SH_FLOWPOINT", "terminationpointid", "attachmentid", "ne_id", "qosprofile_in", "qosprofile_out",
				"ratelimit_in", "ratelimit_out", "marker", "uploadstatus", "dbprimarykey");
	}

	public String getTerminationpointid() { return get("terminationpointid"); }
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	public String getAttachmentid() { return get("attachmentid"); }
	public void setAttachmentid(String attachmentid) { set("attachmentid", attachmentid); }

	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public String getQosprofile_in() { return get("qosprofile_in"); }
	public void setQosprofile_in(String qosprofile_in) { set("qosprofile_in", qosprofile_in); }

	public String getQosprofile_out() { return get("qosprofile_out"); }
	public void setQosprofile_out(String qosprofile_out) { set("qosprofile_out", qosprofile_out); }

	public String getRatelimit_in() { return get("ratelimit_in"); }
	public void setRatelimit_in(String ratelimit_in) { set("ratelimit_in", ratelimit_in); }

	public String getRatelimit_out() { return get("ratelimit_out"); }
	public void setRatelimit_out(String ratelimit_out) { set("ratelimit_out", ratelimit_out); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	/**
	 * "UploadStatus" and "DBPrimaryKey" lower-case to uploadstatus and dbprimarykey, the keys
	 * store writes, so the mixed case still reads the right values.
	 */
	public String toString() {
		return describe("Terminationpointid", "Attachmentid", "Ne_id", "Qosprofile_in", "Qosprofile_out", "Ratelimit_in",
				"Ratelimit_out", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
