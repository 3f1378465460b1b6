// Stand-in for the core inventory's interface bean: a CR_TERMINATIONPOINT row with its
// CR_INTERFACE row (same TERMINATIONPOINTID).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An interface of a network element: a port, a sub-interface ("<port>.<unit>") or a bundle.
 */
public class Interface extends TerminationPoint {

	private static final String IF_TABLE = "CR_INTERFACE";

	private static final String[] IF_COLUMNS = { "terminationpointid", "ipaddr", "encapsulation", "bandwidth", "vlanid",
			"dlci", "parentif", "bundleid", "bundlekey", "timeslots", "numberofslots", "lmitype", "subtype" };

	private static final String SELECT = "select * from " + TABLE + " t, " + IF_TABLE
			+ " i where i.TERMINATIONPOINTID = t.TERMINATIONPOINTID";

	/**
	 * The interfaces of the network element that also meet the given where clause, or null.
	 */
	public static Interface[] findByNe_id(Connection con, String ne_id, String where) throws SQLException {
		return find(con, Interface.class, SELECT + " and t.NE_ID = ?" + and(where), ne_id);
	}

	/**
	 * The interfaces of that name that also meet the given where clause, or null.
	 */
	public static Interface[] findByName(Connection con, String name, String where) throws SQLException {
		return find(con, Interface.class, SELECT + " and t.NAME = ?" + and(where), name);
	}

	public static int findByNe_idCount(Connection con, String ne_id) throws SQLException {
		return count(con, "select count(*) from " + TABLE + " t, " + IF_TABLE
				+ " i where i.TERMINATIONPOINTID = t.TERMINATIONPOINTID and t.NE_ID = ?", ne_id);
	}

	/**
	 * The interface with that id, or null.
	 */
	public static Interface findByTerminationpointid(Connection con, String terminationpointid) throws SQLException {
		return findOne(con, Interface.class, SELECT + " and t.TERMINATIONPOINTID = ?", terminationpointid);
	}

	/**
	 * The interface with that id, its rows locked until the transaction ends; null if none.
	 */
	public static Interface reserveResourceByPrimaryKey(Connection con, String terminationpointid) throws SQLException {
		return findOne(con, Interface.class, SELECT + " and t.TERMINATIONPOINTID = ? for update", terminationpointid);
	}

	/**
	 * Inserts both rows under a new id from CR_TERMINATIONPOINT_SEQ.
	 */
	public void store(Connection con) throws SQLException {
		setTerminationpointid(nextValue(con, "CR_TERMINATIONPOINT_SEQ"));
		insert(con, TABLE, COLUMNS);
		insert(con, IF_TABLE, IF_COLUMNS);
	}

	public void update(Connection con) throws SQLException {
		update(con, TABLE, "terminationpointid", COLUMNS);
		update(con, IF_TABLE, "terminationpointid", IF_COLUMNS);
	}

	public void setIpaddr(String ipaddr) { set("ipaddr", ipaddr); }

	public String getEncapsulation() { return get("encapsulation"); }
	public void setEncapsulation(String encapsulation) { set("encapsulation", encapsulation); }

	public String getBandwidth() { return get("bandwidth"); }
	public void setBandwidth(String bandwidth) { set("bandwidth", bandwidth); }

	public void setVlanid(String vlanid) { set("vlanid", vlanid); }

	public void setDlci(String dlci) { set("dlci", dlci); }

	public void setParentif(String parentif) { set("parentif", parentif); }

	public String getBundleid() { return get("bundleid"); }
	public void setBundleid(String bundleid) { set("bundleid", bundleid); }

	public String getBundlekey() { return get("bundlekey"); }
	public void setBundlekey(String bundlekey) { set("bundlekey", bundlekey); }

	public void setTimeslots(String timeslots) { set("timeslots", timeslots); }

	public void setNumberofslots(String numberofslots) { set("numberofslots", numberofslots); }

	public void setLmitype(String lmitype) { set("lmitype", lmitype); }

	public void setSubtype(String subtype) { set("subtype", subtype); }

	public String toString() {
		return describe("Terminationpointid", "Ne_id", "Name", "Type", "Usagestate", "Ipaddr", "Encapsulation",
				"Vlanid", "Dlci", "Parentif");
	}
}
