/*
 * Holds one CE interface and writes it to two shadow tables. store first inserts the termination
 * point row: id, owning router id, name, and the marker, upload status and primary-key columns. It
 * then inserts the interface row with the same id plus type, state and address. The termination
 * point id is the only column the two rows share.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow CE interface made for an attachment: one row in SH_TERMINATIONPOINT (router, name,
 * markers) and one in SH_INTERFACE, joined by TERMINATIONPOINTID.
 */
public class Sh_Interface extends InventoryBean {

	public void store(Connection con) throws SQLException {
		insert(con, "SH_TERMINATIONPOINT", "terminationpointid", "ne_id", "name", "marker", "uploadstatus",
				"dbprimarykey");
		// Runs only if the termination point insert returned normally. The in-memory count from
		// set__count appears in neither column list.
		insert(con, "SH_INTERFACE", "terminationpointid", "type", "state", "ipaddr");
	}

	public String getTerminationpointid() { return get("terminationpointid"); }
	public void setTerminationpointid(String terminationpointid) { set("terminationpointid", terminationpointid); }

	/**
	 * Id of the network element that owns this interface, written to the NE_ID column.
	 */
	public String getNe_id() { return get("ne_id"); }
	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public String getName() { return get("name"); }
	public void setName(String name) { set("name", name); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	public String getIpaddr() { return get("ipaddr"); }
	public void setIpaddr(String ipaddr) { set("ipaddr", ipaddr); }

	/**
	 * Kept in memory only; no column holds it.
	 */
	public void set__count(int count) { set("count__", count); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Terminationpointid", "Ne_id", "Name", "Type", "State", "Ipaddr", "Marker", "UploadStatus",
				"DBPrimaryKey");
	}
}
