// Stand-in for the core inventory's termination point bean: the CR_TERMINATIONPOINT table, the
// parent row of every interface.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A termination point of a network element, named as in its configuration.
 */
public class TerminationPoint extends InventoryBean {

	protected static final String TABLE = "CR_TERMINATIONPOINT";

	protected static final String[] COLUMNS = { "terminationpointid", "ne_id", "ec_id", "name", "type", "description",
			"state", "usagestate", "activationstate" };

	/**
	 * The termination point with that id, or null.
	 */
	public static TerminationPoint findByPrimaryKey(Connection con, String terminationpointid) throws SQLException {
		return findOne(con, TerminationPoint.class, "select * from " + TABLE + " where TERMINATIONPOINTID = ?",
				terminationpointid);
	}

	public String getTerminationpointid() { return get("terminationpointid"); }
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public String getEc_id() { return get("ec_id"); }
	public void setEc_id(String ec_id) { set("ec_id", ec_id); }

	public String getName() { return get("name"); }
	public void setName(String name) { set("name", name); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public void setDescription(String description) { set("description", description); }

	public void setState(String state) { set("state", state); }

	public String getUsagestate() { return get("usagestate"); }
	public void setUsagestate(String usagestate) { set("usagestate", usagestate); }

	public void setActivationstate(String activationstate) { set("activationstate", activationstate); }
}
