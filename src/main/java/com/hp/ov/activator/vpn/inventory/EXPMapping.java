package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What an MPLS EXP value stands for: DSCP value, class position and name, and the Juniper
 * forwarding class (queue) with its loss priority (V_EXPMAPPING).
 */
public class EXPMapping extends InventoryBean {

	/**
	 * Finders append to this text, so any where or order clause goes after it.
	 */
	private static final String SELECT = "select expvalue, dscpvalue, position, queuename, plp, classname from V_EXPMAPPING";

	public String getExpvalue() { return get("expvalue"); }

	public String getDscpvalue() { return get("dscpvalue"); }

	public String getPosition() { return get("position"); }

	public String getQueuename() { return get("queuename"); }

	public String getPlp() { return get("plp"); }

	public String getClassname() { return get("classname"); }

	/**
	 * Every mapping, or null.
	 */
	public static EXPMapping[] findAll(Connection con) throws SQLException {
		return find(con, EXPMapping.class, SELECT + " order by expvalue");
	}

	/**
	 * The mapping of that forwarding class and loss priority, or null.
	 */
	public static EXPMapping findByQueuenameplp(Connection con, String queuename, String plp) throws SQLException {
		// Ordered by expvalue so that, when several EXP values share a queue and loss priority,
		// the first by expvalue is returned.
		return findOne(con, EXPMapping.class, SELECT + " where queuename = ? and plp = ? order by expvalue", queuename, plp);
	}
}
