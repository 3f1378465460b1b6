package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A route target pair of a VPN: its connectivity type (hub, spoke, mesh) and export / import
 * route targets (V_RC).
 */
public class RC extends InventoryBean {

	public String getRcname() { return get("rcname"); }
	public void setRcname(String rcname) { set("rcname", rcname); }

	public String getL3vpnid() { return get("l3vpnid"); }
	public void setL3vpnid(String l3vpnid) { set("l3vpnid", l3vpnid); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public void setRtexport(String rtexport) { set("rtexport", rtexport); }

	public void setRtimport(String rtimport) { set("rtimport", rtimport); }

	/**
	 * The RC of that name, or null.
	 */
	public static RC findByRcname(Connection con, String rcname) throws SQLException {
		// When several rows share the rcname, findOne returns the first one the query gives.
		return findOne(con, RC.class, "select rcname, l3vpnid, type, rtexport, rtimport from V_RC where rcname = ?", rcname);
	}

	public void store(Connection con) throws SQLException {
		// Insert only: storing the same bean twice issues two inserts.
		insert(con, "V_RC", "rcname", "l3vpnid", "type", "rtexport", "rtimport");
	}

	public String toString() {
		return describe("Rcname", "L3vpnid", "Type", "Rtexport", "Rtimport");
	}
}
