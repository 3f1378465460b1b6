/*
 * Represents one PE flow point of a layer-3 attachment across two shadow tables keyed by the
 * termination point id. store writes the flow point row first: termination point, attachment,
 * inbound and outbound QoS profiles and rate limits, and markers. It then writes the layer-3 row:
 * VRF, routing protocol, PE and CE interface addresses, static routes, OSPF id and the
 * soo_configured flag. findByAttachmentid and findByMarkerCount both join the two tables on that
 * id, and they take the attachment id and marker from the flow point row.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow PE flow point of a layer-3 attachment: one row in SH_FLOWPOINT (attachment, QoS, markers)
 * and one in SH_L3FLOWPOINT (VRF, routing, addresses), joined by TERMINATIONPOINTID, which holds
 * "router,interface" until Compare replaces it by the inventory termination point id.
 */
public class Sh_L3FlowPoint extends InventoryBean {

	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		// Counts only flow points that have both rows. The marker is checked on SH_FLOWPOINT, the
		// only one of the two tables that carries it.
		return count(con, "select count(*) from SH_L3FLOWPOINT, SH_FLOWPOINT"
				+ " where SH_L3FLOWPOINT.TERMINATIONPOINTID = SH_FLOWPOINT.TERMINATIONPOINTID and SH_FLOWPOINT.MARKER = ?",
				marker);
	}

	/**
	 * The PE flow points of the attachment, or null.
	 */
	public static Sh_L3FlowPoint[] findByAttachmentid(Connection con, String attachmentid) throws SQLException {
		// Returns the flow points of one attachment sorted by termination point id. A flow point
		// without its layer-3 row is left out by the join.
		return find(con, Sh_L3FlowPoint.class, "select * from SH_L3FLOWPOINT, SH_FLOWPOINT"
				+ " where SH_L3FLOWPOINT.TERMINATIONPOINTID = SH_FLOWPOINT.TERMINATIONPOINTID and SH_FLOWPOINT.ATTACHMENTID = ?"
				+ " order by SH_FLOWPOINT.TERMINATIONPOINTID", attachmentid);
	}

	/**
	 * The two inserts run in order. If the second throws, the flow point row is already written
	 * unless the caller rolls back.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "SH_FLOWPOINT", "terminationpointid", "attachmentid", "qosprofile_in", "qosprofile_out",
				"ratelimit_in", "ratelimit_out", "marker", "uploadstatus", "dbprimarykey");
		insert(con, "SH_L3FLOWPOINT", "terminationpointid", "vrfname", "protocol", "pe_interfaceip", "ce_interfaceip",
				"staticroutes", "ospf_id", "soo_configured");
	}

	/**
	 * The key is the termination point id alone; the attachment id is not part of it.
	 */
	public String getPrimaryKey() { return getTerminationpointid(); }

	public String getTerminationpointid() { return get("terminationpointid"); }
	/**
	 * Set this before store, because both inserts take it and it is the join column the finders
	 * use.
	 */
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	public String getAttachmentid() { return get("attachmentid"); }
	public void setAttachmentid(String attachmentid) { set("attachmentid", attachmentid); }

	public String getVrfname() { return get("vrfname"); }
	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public String getProtocol() { return get("protocol"); }
	public void setProtocol(String protocol) { set("protocol", protocol); }

	public String getPe_interfaceip() { return get("pe_interfaceip"); }
	public void setPe_interfaceip(String pe_interfaceip) { set("pe_interfaceip", pe_interfaceip); }

	public String getCe_interfaceip() { return get("ce_interfaceip"); }
	public void setCe_interfaceip(String ce_interfaceip) { set("ce_interfaceip", ce_interfaceip); }

	public String getStaticroutes() { return get("staticroutes"); }
	public void setStaticroutes(String staticroutes) { set("staticroutes", staticroutes); }

	public String getOspf_id() { return get("ospf_id"); }
	public void setOspf_id(String ospf_id) { set("ospf_id", ospf_id); }

	/**
	 * Set as a boolean and read through getBoolean, unlike the string-valued properties of this
	 * class.
	 */
	public boolean getSoo_configured() { return getBoolean("soo_configured"); }
	public void setSoo_configured(boolean soo_configured) { set("soo_configured", soo_configured); }

	public String getQosprofile_in() { return get("qosprofile_in"); }
	public void setQosprofile_in(String qosprofile_in) { set("qosprofile_in", qosprofile_in); }

	public String getQosprofile_out() { return get("qosprofile_out"); }
	public void setQosprofile_out(String qosprofile_out) { set("qosprofile_out", qosprofile_out); }

	public String getRatelimit_in() { return get("ratelimit_in"); }
	public void setRatelimit_in(String ratelimit_in) { set("ratelimit_in", ratelimit_in); }

	public String getRatelimit_out() { return get("ratelimit_out"); }
	public void setRatelimit_out(String ratelimit_out) { set("ratelimit_out", ratelimit_out); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }
	public void setUploadstatus(String uploadstatus) { set("uploadstatus", uploadstatus); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("TerminationPointID", "AttachmentId", "Vrfname", "Protocol", "Pe_interfaceip", "Ce_interfaceip",
				"Staticroutes", "Ospf_id", "Soo_configured", "Qosprofile_in", "Qosprofile_out", "Ratelimit_in",
				"Ratelimit_out", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
