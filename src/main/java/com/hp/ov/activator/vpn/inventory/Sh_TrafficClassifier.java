/*
 * Keeps one shadow classifier's values under column names and moves them between SH_TCLASSIFIER
 * and memory: the marker count and findAll read the table, and store inserts one row with all
 * eight columns.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow traffic classifier (SH_TCLASSIFIER), keyed by its name: its filter (access list) and
 * DSCP values.
 */
public class Sh_TrafficClassifier extends InventoryBean {

	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		// Counts only the rows whose MARKER equals the argument.
		return count(con, "select count(*) from SH_TCLASSIFIER where MARKER = ?", marker);
	}

	public static Sh_TrafficClassifier[] findAll(Connection con) throws SQLException {
		// Rows are ordered by NAME, the classifier's key.
		return find(con, Sh_TrafficClassifier.class, "select * from SH_TCLASSIFIER order by NAME");
	}

	public void store(Connection con) throws SQLException {
		// Marker, upload status and primary key go into the row as the bean holds them; this class
		// offers getters but no setters for them.
		insert(con, "SH_TCLASSIFIER", "name", "filter", "dscps", "layer", "compliant", "marker", "uploadstatus",
				"dbprimarykey");
	}

	public String getName() { return get("name"); }
	public void setName(String name) { set("name", name); }

	public String getFilter() { return get("filter"); }
	public void setFilter(String filter) { set("filter", filter); }

	public String getDscps() { return get("dscps"); }
	public void setDscps(String dscps) { set("dscps", dscps); }

	public String getLayer() { return get("layer"); }
	public void setLayer(String layer) { set("layer", layer); }

	public String getCompliant() { return get("compliant"); }
	public void setCompliant(String compliant) { set("compliant", compliant); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Name", "Filter", "Dscps", "Layer", "Compliant", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
