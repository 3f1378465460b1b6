/*
 * Holds one classifier's entry in a QoS profile, including its position, bandwidth share,
 * markings, queue and loss priority, and reads or writes it as a V_POLICYMAPPING row.
 * findByProfilename loads all entries of a profile, store inserts one, and toString gives the
 * "Name [value]" text.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The place of a traffic classifier in a QoS profile: its class position, bandwidth percentage
 * and EXP / DSCP marking (V_POLICYMAPPING).
 */
public class PolicyMapping extends InventoryBean {

	public void setTclassname(String tclassname) { set("tclassname", tclassname); }

	public String getProfilename() { return get("profilename"); }
	public void setProfilename(String profilename) { set("profilename", profilename); }

	public String getPosition() { return get("position"); }
	public void setPosition(String position) { set("position", position); }

	public String getPercentage() { return get("percentage"); }
	public void setPercentage(String percentage) { set("percentage", percentage); }

	public void setExp(String exp) { set("exp", exp); }

	public void setDscp(String dscp) { set("dscp", dscp); }

	public void setQueuename(String queuename) { set("queuename", queuename); }

	public void setPlp(String plp) { set("plp", plp); }

	public void setCosname(String cosname) { set("cosname", cosname); }

	/**
	 * The mappings of the profile, or null.
	 */
	public static PolicyMapping[] findByProfilename(Connection con, String profilename) throws SQLException {
		// Returns null rather than an empty array when the profile has no entries, so callers must
		// check before looping; with no order by, rows come back in whatever order the database
		// gives.
		return find(con, PolicyMapping.class, "select tclassname, profilename, position, percentage, exp, dscp, queuename, "
				+ "plp, cosname from V_POLICYMAPPING where profilename = ?", profilename);
	}

	/**
	 * Position and percentage are bound as the strings the setters stored; an unset column goes in
	 * as null.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "V_POLICYMAPPING", "tclassname", "profilename", "position", "percentage", "exp", "dscp", "queuename",
				"plp", "cosname");
	}

	public String toString() {
		return describe("Tclassname", "Profilename", "Position", "Percentage", "Exp", "Dscp", "Queuename", "Plp", "Cosname");
	}
}
