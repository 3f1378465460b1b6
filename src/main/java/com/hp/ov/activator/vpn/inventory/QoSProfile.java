/*
 * Holds a QoS profile's compliance, layer, prefix and the names of its PE, inbound and outbound
 * profiles, and writes them to V_QOSPROFILE either as a new row (store) or over the row with the
 * same qosprofilename (update).
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A QoS profile and whether it complies with the provider's profiles (V_QOSPROFILE).
 */
public class QoSProfile extends InventoryBean {

	public void setQosprofilename(String qosprofilename) { set("qosprofilename", qosprofilename); }

	public String getCompliant() { return get("compliant"); }
	public void setCompliant(String compliant) { set("compliant", compliant); }

	public void setLayer(String layer) { set("layer", layer); }

	public void setPrefix(String prefix) { set("prefix", prefix); }

	public void setPeqosprofilename(String peqosprofilename) { set("peqosprofilename", peqosprofilename); }

	public void setProfilename_in(String profilename_in) { set("profilename_in", profilename_in); }

	public void setProfilename_out(String profilename_out) { set("profilename_out", profilename_out); }

	public void store(Connection con) throws SQLException {
		insert(con, "V_QOSPROFILE", "qosprofilename", "compliant", "layer", "prefix", "peqosprofilename",
				"profilename_in", "profilename_out");
	}

	/**
	 * The key column is also among the set columns, so it is rewritten with its own value; when no
	 * row has that name, nothing changes and no error is raised.
	 */
	public void update(Connection con) throws SQLException {
		update(con, "V_QOSPROFILE", "qosprofilename", "compliant", "layer", "prefix", "peqosprofilename",
				"profilename_in", "profilename_out");
	}

	public String toString() {
		return describe("Qosprofilename", "Compliant", "Layer", "Prefix", "Peqosprofilename", "Profilename_in",
				"Profilename_out");
	}
}
