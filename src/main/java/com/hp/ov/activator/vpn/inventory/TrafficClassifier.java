/*
 * Collects a classifier's name, compliance, layer, filter and DSCP values and writes them to
 * V_TCLASSIFIER, either through store as a new row or through update.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A traffic classifier (class map or firewall term) and whether it complies with the provider's
 * classifiers (V_TCLASSIFIER).
 */
public class TrafficClassifier extends InventoryBean {

	public void setName(String name) { set("name", name); }

	public String getCompliant() { return get("compliant"); }
	public void setCompliant(String compliant) { set("compliant", compliant); }

	public void setLayer(String layer) { set("layer", layer); }

	public void setFilter(String filter) { set("filter", filter); }

	public void setDscps(String dscps) { set("dscps", dscps); }

	public void store(Connection con) throws SQLException {
		insert(con, "V_TCLASSIFIER", "name", "compliant", "layer", "filter", "dscps");
	}

	public void update(Connection con) throws SQLException {
		// Uses the same five columns in the same order as store, so both calls write the same
		// values.
		update(con, "V_TCLASSIFIER", "name", "compliant", "layer", "filter", "dscps");
	}

	public String toString() {
		return describe("Name", "Compliant", "Layer", "Filter", "Dscps");
	}
}
