package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow membership of a site in a layer-3 VPN: one row in SH_VPNMEMBERSHIP (ids, markers) and
 * one in SH_L3VPNMEMBERSHIP (names), joined by VPNID and SITEID.
 */
public class Sh_L3VPNMembership extends InventoryBean {

	public void store(Connection con) throws SQLException {
		insert(con, "SH_VPNMEMBERSHIP", "vpnid", "siteid", "marker", "uploadstatus", "dbprimarykey");
		insert(con, "SH_L3VPNMEMBERSHIP", "vpnid", "siteid", "vpnname", "sitename", "customername");
	}

	/**
	 * VPN id and site id, joined by "||".
	 */
	public String getPrimaryKey() { return getVpnid() + "||" + getSiteid(); }

	public String getVpnid() { return get("vpnid"); }
	public void setVpnid(String vpnid) { set("vpnid", vpnid); }

	public String getSiteid() { return get("siteid"); }
	public void setSiteid(String siteid) { set("siteid", siteid); }

	public String getVpnname() { return get("vpnname"); }
	public void setVpnname(String vpnname) { set("vpnname", vpnname); }

	public String getSitename() { return get("sitename"); }
	public void setSitename(String sitename) { set("sitename", sitename); }

	public String getCustomername() { return get("customername"); }
	public void setCustomername(String customername) { set("customername", customername); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Vpnid", "Siteid", "Vpnname", "Sitename", "Customername", "Marker", "UploadStatus",
				"DBPrimaryKey");
	}
}
