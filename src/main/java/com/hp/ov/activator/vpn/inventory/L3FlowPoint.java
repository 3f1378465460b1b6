/*
 * Adds the routing side of a PE flow point (VRF, protocol, interface addresses, static routes,
 * OSPF id and site-of-origin flag) to the FlowPoint columns. It reads both tables joined on
 * terminationpointid and writes both rows in store. Query results fill the map under the
 * lower-case column labels, so the getters inherited from FlowPoint work on found beans as well.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The PE end of a layer 3 site attachment: a V_FLOWPOINT row and its V_L3FLOWPOINT row.
 */
public class L3FlowPoint extends FlowPoint {

	/**
	 * The join already forms the where clause, so finders narrow it by appending " and ..."; a
	 * flow point without its V_L3FLOWPOINT row is never found.
	 */
	private static final String SELECT = "select f.terminationpointid, f.attachmentid, f.qosprofile_in, "
			+ "f.qosprofile_out, f.ratelimit_in, f.ratelimit_out, l.vrfname, l.protocol, l.pe_interfaceip, "
			+ "l.ce_interfaceip, l.staticroutes, l.ospf_id, l.soo_configured from V_FLOWPOINT f, V_L3FLOWPOINT l "
			+ "where f.terminationpointid = l.terminationpointid";

	public String getVrfname() { return get("vrfname"); }
	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public String getProtocol() { return get("protocol"); }
	public void setProtocol(String protocol) { set("protocol", protocol); }

	public void setPe_interfaceip(String pe_interfaceip) { set("pe_interfaceip", pe_interfaceip); }

	public void setCe_interfaceip(String ce_interfaceip) { set("ce_interfaceip", ce_interfaceip); }

	public String getStaticroutes() { return get("staticroutes"); }
	public void setStaticroutes(String staticroutes) { set("staticroutes", staticroutes); }

	public void setOspf_id(String ospf_id) { set("ospf_id", ospf_id); }

	public void setSoo_configured(boolean soo_configured) { set("soo_configured", soo_configured); }

	/**
	 * The flow points of the attachment, or null.
	 */
	public static L3FlowPoint[] findByAttachmentid(Connection con, String attachmentid) throws SQLException {
		return find(con, L3FlowPoint.class, SELECT + " and f.attachmentid = ?", attachmentid);
	}

	/**
	 * The flow points of the attachments of the site, or null.
	 */
	public static L3FlowPoint[] findBySiteid(Connection con, String siteid) throws SQLException {
		// The subquery matches attachment ids against the serviceid of the site's V_ACCESSFLOW
		// rows, so the attachment id of a flow point is the serviceid of its access flow.
		return find(con, L3FlowPoint.class, SELECT
				+ " and f.attachmentid in (select a.serviceid from V_ACCESSFLOW a where a.siteid = ?)", siteid);
	}

	/**
	 * The V_FLOWPOINT row goes in first, then the V_L3FLOWPOINT row with the same
	 * terminationpointid.
	 */
	public void store(Connection con) throws SQLException {
		super.store(con);
		insert(con, "V_L3FLOWPOINT", "terminationpointid", "vrfname", "protocol", "pe_interfaceip", "ce_interfaceip",
				"staticroutes", "ospf_id", "soo_configured");
	}

	/**
	 * This class's names follow FlowPoint's text after one space; soo_configured is stored but not
	 * shown.
	 */
	public String toString() {
		return super.toString() + " "
				+ describe("Vrfname", "Protocol", "Pe_interfaceip", "Ce_interfaceip", "Staticroutes", "Ospf_id");
	}
}
