// Stand-in for the CRM portal's service bean, which the service upload's commit fills by name.
package com.hp.ov.activator.crmportal.bean;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A service of the CRM portal: a VPN, a site or a site attachment (CRM_SERVICE).
 */
public class Service extends InventoryBean {

	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public void setParentserviceid(String parentserviceid) { set("parentserviceid", parentserviceid); }

	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public void setPresname(String presname) { set("presname", presname); }

	public void setType(String type) { set("type", type); }

	public void setState(String state) { set("state", state); }

	public void setSubmitdate(String submitdate) { set("submitdate", submitdate); }

	public void setModifydate(String modifydate) { set("modifydate", modifydate); }

	public void setNextoperationtime(String nextoperationtime) { set("nextoperationtime", nextoperationtime); }

	public void setLastupdatetime(String lastupdatetime) { set("lastupdatetime", lastupdatetime); }

	public void store(Connection con) throws SQLException {
		insert(con, "CRM_SERVICE", "serviceid", "parentserviceid", "customerid", "presname", "type", "state", "submitdate",
				"modifydate", "nextoperationtime", "lastupdatetime");
	}

	public String toString() {
		return describe("Serviceid", "Parentserviceid", "Customerid", "Presname", "Type", "State");
	}
}
