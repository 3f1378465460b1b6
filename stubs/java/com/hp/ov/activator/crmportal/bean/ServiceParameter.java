// Stand-in for the CRM portal's service parameter bean, which the service upload's commit fills by name.
package com.hp.ov.activator.crmportal.bean;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One named parameter of a CRM portal service (CRM_SERVICEPARAM).
 */
public class ServiceParameter extends InventoryBean {

	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public void setAttribute(String attribute) { set("attribute", attribute); }

	public void setValue(String value) { set("paramvalue", value); }

	public void store(Connection con) throws SQLException {
		insert(con, "CRM_SERVICEPARAM", "serviceid", "attribute", "paramvalue");
	}

	public String toString() {
		return describe("Serviceid", "Attribute", "Paramvalue");
	}
}
