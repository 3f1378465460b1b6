package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A layer 3 VPN: a V_SERVICE row and its V_L3VPN row.
 */
public class L3VPN extends InventoryBean {

	public String getServiceid() { return get("serviceid"); }
	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getServicename() { return get("servicename"); }
	public void setServicename(String servicename) { set("servicename", servicename); }

	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	/** Read for the CRM parameters; the upload finds no contact person, so it is null. */
	public String getContactperson() { return get("contactperson"); }

	public String getComments() { return get("comments"); }

	public String getVpntopologytype() { return get("vpntopologytype"); }
	public void setVpntopologytype(String vpntopologytype) { set("vpntopologytype", vpntopologytype); }

	public String getMulticast() { return get("multicast"); }
	public void setMulticast(String multicast) { set("multicast", multicast); }

	public String getQosprofile_pe() { return get("qosprofile_pe"); }
	public void setQosprofile_pe(String qosprofile_pe) { set("qosprofile_pe", qosprofile_pe); }

	/** Read for the CRM parameters; the upload finds no CE profile, so it is null. */
	public String getQosprofile_ce() { return get("qosprofile_ce"); }

	public void store(Connection con) throws SQLException {
		// The same V_SERVICE insert as L3AccessFlow; the V_L3VPN row shares its serviceid.
		insert(con, "V_SERVICE", "serviceid", "customerid", "servicename", "type", "state", "comments");
		// contactperson and qosprofile_ce are not written, so they stay null unless a find fills
		// them.
		insert(con, "V_L3VPN", "serviceid", "vpntopologytype", "multicast", "qosprofile_pe");
	}

	public String toString() {
		// The form Export reads.
		return describe("Serviceid", "Customerid", "Servicename", "Type", "State", "Vpntopologytype", "Multicast",
				"Qosprofile_pe");
	}
}
