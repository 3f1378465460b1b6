// Stand-in for the CRM portal's VPN membership bean, which the service upload's commit fills by name.
package com.hp.ov.activator.crmportal.bean;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A site attachment taking part in a VPN in the CRM portal (CRM_VPNMEMBERSHIP).
 */
public class VPNMembership extends InventoryBean {

	public void setVpnid(String vpnid) { set("vpnid", vpnid); }

	public void setSiteattachmentid(String siteattachmentid) { set("siteattachmentid", siteattachmentid); }

	public void setConnectivitytype(String connectivitytype) { set("connectivitytype", connectivitytype); }

	/**
	 * The inventory membership key "vpnid||siteid": only its VPN id applies here, the attachment
	 * is set on its own.
	 */
	public void setPrimaryKey(String key) {
		set("vpnid", key.substring(0, key.lastIndexOf("||")));
	}

	public void store(Connection con) throws SQLException {
		insert(con, "CRM_VPNMEMBERSHIP", "vpnid", "siteattachmentid", "connectivitytype");
	}

	public String toString() {
		return describe("Vpnid", "Siteattachmentid", "Connectivitytype");
	}
}
