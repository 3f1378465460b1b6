/*
 * Collects a VRF's name, router id and route distinguisher through setters and writes them as one
 * V_VRF row with store.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A VRF of a PE router (V_VRF).
 */
public class VRF extends InventoryBean {

	public void setVrfname(String vrfname) { set("vrfname", vrfname); }

	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public void setRd(String rd) { set("rd", rd); }

	public void store(Connection con) throws SQLException {
		insert(con, "V_VRF", "vrfname", "ne_id", "rd");
	}

	public String toString() {
		return describe("Vrfname", "Ne_id", "Rd");
	}
}
