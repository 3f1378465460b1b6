/*
 * Collects a layer 3 site attachment in one value map and spreads it over three tables. Each row
 * carries the same serviceid: V_SERVICE takes the shared service columns, V_ACCESSFLOW the site
 * link, and V_L3ACCESSFLOW the status and addressing columns. The inserts run one after another on
 * the caller's connection, so whether all three land together depends on the caller's transaction.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A layer 3 site attachment: a V_SERVICE row, its V_ACCESSFLOW row (which site it attaches) and
 * its V_L3ACCESSFLOW row.
 */
public class L3AccessFlow extends InventoryBean {

	public String getServiceid() { return get("serviceid"); }
	public void setServiceid(String serviceid) { set("serviceid", serviceid); }

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	/**
	 * Servicename and comments have no setters here, yet store still writes both columns, as null
	 * while the map lacks them.
	 */
	public String getServicename() { return get("servicename"); }

	public void setType(String type) { set("type", type); }

	public String getState() { return get("state"); }
	public void setState(String state) { set("state", state); }

	/** Read for the CRM parameters; the upload finds no contact person, so it is null. */
	public String getContactperson() { return get("contactperson"); }

	public String getComments() { return get("comments"); }

	public String getSiteid() { return get("siteid"); }
	public void setSiteid(String siteid) { set("siteid", siteid); }

	public String getPe_status() { return get("pe_status"); }
	public void setPe_status(String pe_status) { set("pe_status", pe_status); }

	public String getCe_status() { return get("ce_status"); }
	public void setCe_status(String ce_status) { set("ce_status", ce_status); }

	public void setAccessnw_status(String accessnw_status) { set("accessnw_status", accessnw_status); }

	public void setAddressfamily(String addressfamily) { set("addressfamily", addressfamily); }

	/**
	 * The flag is stored as the string "true" or "false", because set calls toString on the boxed
	 * value.
	 */
	public void setCe_based_qos(boolean ce_based_qos) { set("ce_based_qos", ce_based_qos); }

	public void setDomain_id(String domain_id) { set("domain_id", domain_id); }

	public String getIpnet() { return get("ipnet"); }
	public void setIpnet(String ipnet) { set("ipnet", ipnet); }

	public void setNetmask(String netmask) { set("netmask", netmask); }

	/**
	 * V_SERVICE is written first, then the access flow, then the layer 3 row, all with the same
	 * serviceid value.
	 */
	public void store(Connection con) throws SQLException {
		insert(con, "V_SERVICE", "serviceid", "customerid", "servicename", "type", "state", "comments");
		insert(con, "V_ACCESSFLOW", "serviceid", "siteid");
		insert(con, "V_L3ACCESSFLOW", "serviceid", "pe_status", "ce_status", "accessnw_status", "addressfamily",
				"ce_based_qos", "domain_id", "ipnet", "netmask");
	}

	/**
	 * Comments, accessnw_status, addressfamily, ce_based_qos and domain_id are stored but not
	 * shown, so this text does not cover every written column.
	 */
	public String toString() {
		return describe("Serviceid", "Siteid", "Customerid", "Servicename", "Type", "State", "Pe_status", "Ce_status",
				"Ipnet", "Netmask");
	}
}
