// Stand-in for the CRM portal's customer bean, which the service upload's commit fills by name.
package com.hp.ov.activator.crmportal.bean;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A customer of the CRM portal (CRM_CUSTOMER).
 */
public class Customer extends InventoryBean {

	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public void setCompanyname(String companyname) { set("companyname", companyname); }

	public void setStatus(String status) { set("status", status); }

	public void setCreationtime(String creationtime) { set("creationtime", creationtime); }

	public void store(Connection con) throws SQLException {
		insert(con, "CRM_CUSTOMER", "customerid", "companyname", "status", "creationtime");
	}

	public String toString() {
		return describe("Customerid", "Companyname", "Status", "Creationtime");
	}
}
