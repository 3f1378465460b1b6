/*
 * Holds one CE router as named properties and writes it to two shadow tables. store first inserts
 * the network element row, carrying name, network, role, location, lifecycle state, management
 * address and the marker, upload status and primary-key columns. It then inserts the router row,
 * which repeats only the element id and adds the managed flag. Set the element id before store,
 * because it is the only column both rows carry and so is what joins them.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow CE router made for an attachment: one row in SH_NETWORKELEMENT (name, network, markers)
 * and one in SH_CEROUTER, joined by NETWORKELEMENTID.
 */
public class Sh_CERouter extends InventoryBean {

	public void store(Connection con) throws SQLException {
		insert(con, "SH_NETWORKELEMENT", "networkelementid", "name", "networkid", "role", "location", "lifecyclestate",
				"management_ip", "marker", "uploadstatus", "dbprimarykey");
		// Runs only after the network element insert has returned normally. If this insert throws,
		// the element row stays written unless the caller rolls back the connection's transaction.
		insert(con, "SH_CEROUTER", "networkelementid", "managed");
	}

	public String getNetworkelementid() { return get("networkelementid"); }
	public void setNetworkelementid(String networkelementid) { set("networkelementid", networkelementid); }

	public String getName() { return get("name"); }
	public void setName(String name) { set("name", name); }

	public String getNetworkid() { return get("networkid"); }
	public void setNetworkid(String networkid) { set("networkid", networkid); }

	public String getRole() { return get("role"); }
	public void setRole(String role) { set("role", role); }

	public String getLocation() { return get("location"); }
	public void setLocation(String location) { set("location", location); }

	public String getLifecyclestate() { return get("lifecyclestate"); }
	public void setLifecyclestate(String lifecyclestate) { set("lifecyclestate", lifecyclestate); }

	public String getManagement_ip() { return get("management_ip"); }
	public void setManagement_ip(String management_ip) { set("management_ip", management_ip); }

	/**
	 * "true" or "false", as text.
	 */
	public String getManaged() { return get("managed"); }
	public void setManaged(String managed) { set("managed", managed); }

	/**
	 * Marker, upload status and primary key have no setters in this class, although store names
	 * them as columns.
	 */
	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		// The labels follow the column order of the two inserts, with the managed flag placed
		// before the marker columns.
		return describe("Networkelementid", "Name", "Networkid", "Role", "Location", "Lifecyclestate", "Management_ip",
				"Managed", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
