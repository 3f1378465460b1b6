/*
 * Holds one QoS profile and writes it as a single shadow row. The row carries the profile name,
 * the names of its PE, inbound and outbound profiles, a compliance value, prefix and layer, plus
 * the marker, upload status and primary-key columns. findAll returns every profile sorted by name,
 * and findByMarkerCount counts the profiles that carry one marker.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow QoS profile (SH_QOSPROFILE), keyed by its name, with the names of its PE, inbound and
 * outbound profiles and how far it complies with the service profiles.
 */
public class Sh_QoSProfile extends InventoryBean {

	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		// Counts without loading rows and binds the marker as a parameter.
		return count(con, "select count(*) from SH_QOSPROFILE where MARKER = ?", marker);
	}

	public static Sh_QoSProfile[] findAll(Connection con) throws SQLException {
		// Applies no marker filter, so profiles from every upload are returned.
		return find(con, Sh_QoSProfile.class, "select * from SH_QOSPROFILE order by QOSPROFILENAME");
	}

	public void store(Connection con) throws SQLException {
		// Compliant is written as whatever string setCompliant received; nothing here checks it.
		insert(con, "SH_QOSPROFILE", "qosprofilename", "peqosprofilename", "profilename_in", "profilename_out",
				"compliant", "prefix", "layer", "marker", "uploadstatus", "dbprimarykey");
	}

	/**
	 * The key is the profile name alone.
	 */
	public String getPrimaryKey() { return getQosprofilename(); }

	public String getQosprofilename() { return get("qosprofilename"); }
	public void setQosprofilename(String qosprofilename) { set("qosprofilename", qosprofilename); }

	public String getPeqosprofilename() { return get("peqosprofilename"); }
	public void setPeqosprofilename(String peqosprofilename) { set("peqosprofilename", peqosprofilename); }

	public String getProfilename_in() { return get("profilename_in"); }
	public void setProfilename_in(String profilename_in) { set("profilename_in", profilename_in); }

	public String getProfilename_out() { return get("profilename_out"); }
	public void setProfilename_out(String profilename_out) { set("profilename_out", profilename_out); }

	public String getCompliant() { return get("compliant"); }
	public void setCompliant(String compliant) { set("compliant", compliant); }

	public String getPrefix() { return get("prefix"); }
	public void setPrefix(String prefix) { set("prefix", prefix); }

	public String getLayer() { return get("layer"); }
	public void setLayer(String layer) { set("layer", layer); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Qosprofilename", "Peqosprofilename", "Profilename_in", "Profilename_out", "Compliant", "Prefix",
				"Layer", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
