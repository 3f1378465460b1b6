/*
 * Keeps a flow point's termination point, attachment, QoS profiles and rate limits in the
 * inherited value map and writes them as one V_FLOWPOINT row. L3FlowPoint extends it, so store and
 * toString here form the first half of that subclass's row pair and text.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The end of a site attachment on a termination point of the core inventory (V_FLOWPOINT).
 */
public class FlowPoint extends InventoryBean {

	public String getTerminationpointid() { return get("terminationpointid"); }
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	public String getAttachmentid() { return get("attachmentid"); }
	public void setAttachmentid(String attachmentid) { set("attachmentid", attachmentid); }

	public String getQosprofile_in() { return get("qosprofile_in"); }
	public void setQosprofile_in(String qosprofile_in) { set("qosprofile_in", qosprofile_in); }

	/**
	 * Only a setter exists, yet the value still reaches the row through store and appears in
	 * toString.
	 */
	public void setQosprofile_out(String qosprofile_out) { set("qosprofile_out", qosprofile_out); }

	public void setRatelimit_in(String ratelimit_in) { set("ratelimit_in", ratelimit_in); }

	public String getRatelimit_out() { return get("ratelimit_out"); }
	public void setRatelimit_out(String ratelimit_out) { set("ratelimit_out", ratelimit_out); }

	/**
	 * Values go in as the strings the setters stored, and a column left unset is passed as null.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "V_FLOWPOINT", "terminationpointid", "attachmentid", "qosprofile_in", "qosprofile_out",
				"ratelimit_in", "ratelimit_out");
	}

	/**
	 * Each name is lower-cased to find its value, so "Qosprofile_in" reads qosprofile_in; an unset
	 * value prints as [null].
	 */
	public String toString() {
		return describe("Terminationpointid", "Attachmentid", "Qosprofile_in", "Qosprofile_out", "Ratelimit_in",
				"Ratelimit_out");
	}
}
