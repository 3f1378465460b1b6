/*
 * Holds a shadow site as named values read and written through get and set, and maps it onto two
 * tables. The finders read the inner join of SH_SITE and SH_SERVICE on SERVICEID, and store writes
 * the service part and the site part with separate inserts. Both inserts carry serviceid, which is
 * what ties the two rows together for the finders.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow layer-3 site: one row in SH_SERVICE (ids, name, markers) and one in SH_SITE, joined by
 * SERVICEID.
 */
public class Sh_Site extends InventoryBean {

	/**
	 * Counts only sites that have both rows, since the join is inner: a SH_SERVICE row with the
	 * marker but no SH_SITE row adds nothing.
	 */
	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		return count(con, "select count(*) from SH_SITE, SH_SERVICE where SH_SITE.SERVICEID = SH_SERVICE.SERVICEID"
				+ " and SH_SERVICE.MARKER = ?", marker);
	}

	/**
	 * The sites of the customer, or null.
	 */
	public static Sh_Site[] findByCustomerid(Connection con, String customerid) throws SQLException {
		// Sorting by SERVICEID returns the customer's sites in service id order.
		return find(con, Sh_Site.class, "select * from SH_SITE, SH_SERVICE where SH_SITE.SERVICEID = SH_SERVICE.SERVICEID"
				+ " and SH_SERVICE.CUSTOMERID = ? order by SH_SERVICE.SERVICEID", customerid);
	}

	public void store(Connection con) throws SQLException {
		// The SH_SERVICE insert runs first; if it throws, the SH_SITE insert is never attempted.
		insert(con, "SH_SERVICE", "serviceid", "customerid", "servicename", "type", "state", "marker", "uploadstatus",
				"dbprimarykey");
		// Comments, managed and the routing values go to SH_SITE, while marker, upload status and
		// primary key stay with SH_SERVICE.
		insert(con, "SH_SITE", "serviceid", "managed", "siteoforigin", "comments", "ospf_area", "remoteasn");
	}

	public String getServiceid() { return get("serviceid"); }
	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getServicename() { return get("servicename"); }
	public void setServicename(String servicename) { set("servicename", servicename); }

	public String getType() { return get("type"); }
	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	/**
	 * Managed is the only property read and set as a boolean; all the others are strings.
	 */
	public boolean getManaged() { return getBoolean("managed"); }
	public void setManaged(boolean managed) { set("managed", managed); }

	public String getSiteoforigin() { return get("siteoforigin"); }
	public void setSiteoforigin(String siteoforigin) { set("siteoforigin", siteoforigin); }

	public String getComments() { return get("comments"); }
	public void setComments(String comments) { set("comments", comments); }

	public String getOspf_area() { return get("ospf_area"); }
	public void setOspf_area(String ospf_area) { set("ospf_area", ospf_area); }

	public String getRemoteasn() { return get("remoteasn"); }
	public void setRemoteasn(String remoteasn) { set("remoteasn", remoteasn); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }
	public void setUploadstatus(String uploadstatus) { set("uploadstatus", uploadstatus); }

	public String getDbprimarykey() { return get("dbprimarykey"); }
	public void setDbprimarykey(String dbprimarykey) { set("dbprimarykey", dbprimarykey); }

	public String toString() {
		return describe("ServiceId", "CustomerId", "Servicename", "Type", "State", "Managed", "SiteOfOrigin", "Comments",
				"Ospf_area", "Remoteasn", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
