/*
 * Collects a site's values through setters and writes them with store as two inserts. Unlike
 * Sh_Site, it has no marker, upload status, primary key or OSPF area, and its comments go to
 * V_SERVICE rather than to the site table.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A customer site: a V_SERVICE row and its V_SITE row.
 */
public class Site extends InventoryBean {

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
	public void setComments(String comments) { set("comments", comments); }

	/**
	 * Managed is kept and read as a boolean; every other property is a string.
	 */
	public boolean getManaged() { return getBoolean("managed"); }
	public void setManaged(boolean managed) { set("managed", managed); }

	public void setSiteoforigin(String siteoforigin) { set("siteoforigin", siteoforigin); }

	public String getRemoteasn() { return get("remoteasn"); }
	public void setRemoteasn(String remoteasn) { set("remoteasn", remoteasn); }

	public void store(Connection con) throws SQLException {
		// The service insert comes first and carries serviceid, the value the V_SITE row shares
		// with it; an exception here skips the V_SITE insert.
		insert(con, "V_SERVICE", "serviceid", "customerid", "servicename", "type", "state", "comments");
		insert(con, "V_SITE", "serviceid", "managed", "siteoforigin", "remoteasn");
	}

	public String toString() {
		return describe("Serviceid", "Customerid", "Servicename", "Type", "State", "Managed", "Siteoforigin", "Remoteasn");
	}
}
