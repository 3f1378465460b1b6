/*
 * Collects the settings of one PE flow point of a layer-2 attachment: termination point id, VFI
 * name, and inbound and outbound QoS profiles and rate limits. No store or finder is defined, and
 * the termination point id is the only property with a getter.
 */
package com.hp.ov.activator.vpn.inventory;

/**
 * The PE flow point of a parsed layer-2 attachment. Kept in memory only.
 */
public class Sh_L2FlowPoint extends InventoryBean {

	public String getTerminationpointid() { return get("terminationpointid"); }
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	public void setVfiname(String vfiname) { set("vfiname", vfiname); }

	public void setQosprofile_in(String qosprofile_in) { set("qosprofile_in", qosprofile_in); }

	public void setQosprofile_out(String qosprofile_out) { set("qosprofile_out", qosprofile_out); }

	public void setRatelimit_in(String ratelimit_in) { set("ratelimit_in", ratelimit_in); }

	public void setRatelimit_out(String ratelimit_out) { set("ratelimit_out", ratelimit_out); }
}
