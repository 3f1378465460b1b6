package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.NetworkElement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A PE router: a CR_NETWORKELEMENT row with its V_PEROUTER row (same NETWORKELEMENTID).
 */
public class PERouter extends NetworkElement {

	private static final String PE_TABLE = "V_PEROUTER";

	/**
	 * TABLE comes from NetworkElement. select * returns both tables' columns into one lower-cased
	 * map, so a name found in both keeps the value read later.
	 */
	private static final String SELECT = "select * from " + TABLE + " n, " + PE_TABLE
			+ " p where p.NETWORKELEMENTID = n.NETWORKELEMENTID";

	/**
	 * The PE routers of that name that also meet the given where clause, or null.
	 */
	public static PERouter[] findByName(Connection con, String name, String where) throws SQLException {
		// The name is bound as a parameter; the caller's clause is appended as text after it.
		return find(con, PERouter.class, SELECT + " and n.NAME = ?" + and(where), name);
	}

	/**
	 * The PE router with that id, or null.
	 */
	public static PERouter findByNetworkelementid(Connection con, String networkelementid) throws SQLException {
		return findOne(con, PERouter.class, SELECT + " and n.NETWORKELEMENTID = ?", networkelementid);
	}

	/**
	 * Inserts both rows; the network element id comes from CR_NETWORKELEMENT_SEQ.
	 */
	public void store(Connection con) throws SQLException {
		// The NetworkElement row goes first so V_PEROUTER can reuse its networkelementid.
		super.store(con);
		insert(con, PE_TABLE, "networkelementid", "bgpdiscovery");
	}

	/**
	 * Stored as the text "true" or "false".
	 */
	public void setBgpdiscovery(boolean bgpdiscovery) { set("bgpdiscovery", bgpdiscovery); }

	/**
	 * Kept with the bean only: the schema has no column for the row version count.
	 */
	public void set__count(int __count) { set("__count", __count); }

	/**
	 * Kept with the bean only: the schema has no column for the unique id.
	 */
	public void set__uniqueid(long __uniqueid) { set("__uniqueid", __uniqueid); }
}
