package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow membership of a site in a layer-3 VPN: one row in SH_VPNMEMBERSHIP (ids, markers) and
 * one in SH_L3VPNMEMBERSHIP (names), joined by VPNID and SITEID.
 */
public class Sh_L3VPNMembership extends InventoryBean {

	/**
	 * The site memberships of the VPN, or null.
	 */
	public static Sh_L3VPNMembership[] findByVpnid(Connection con, String vpnid) throws SQLException {
		// Rows are joined on the pair of VPN id and site id, not on either alone; results come
		// ordered by site id.
		return find(con, Sh_L3VPNMembership.class, "select * from SH_L3VPNMEMBERSHIP, SH_VPNMEMBERSHIP"
				+ " where SH_L3VPNMEMBERSHIP.VPNID = SH_VPNMEMBERSHIP.VPNID and SH_L3VPNMEMBERSHIP.SITEID = SH_VPNMEMBERSHIP.SITEID"
				+ " and SH_VPNMEMBERSHIP.VPNID = ? order by SH_VPNMEMBERSHIP.SITEID", vpnid);
	}

	/**
	 * Writes SH_VPNMEMBERSHIP first, then SH_L3VPNMEMBERSHIP with the same vpnid and siteid; the
	 * VPN, site and customer names are copied into the second row next to the ids.
	 */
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
		return describe("VPNId", "SiteId", "Vpnname", "Sitename", "Customername", "Marker", "UploadStatus",
				"DBPrimaryKey");
	}
}
