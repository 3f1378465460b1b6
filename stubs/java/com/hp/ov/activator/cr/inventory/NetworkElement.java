// Stand-in for the core inventory's network element bean: the CR_NETWORKELEMENT table, the parent
// row of PE and CE routers.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A router or other device of the inventory.
 */
public class NetworkElement extends InventoryBean {

	protected static final String TABLE = "CR_NETWORKELEMENT";

	private static final String[] COLUMNS = { "networkelementid", "networkid", "name", "description", "location", "ip",
			"management_ip", "managementinterface", "username", "password", "enablepassword", "vendor", "osversion",
			"elementtype", "serialnumber", "role", "adminstate", "lifecyclestate", "rocommunity", "rwcommunity",
			"backup", "schpolicyname" };

	/**
	 * Inserts the element under a new id from CR_NETWORKELEMENT_SEQ.
	 */
	public void store(Connection con) throws SQLException {
		setNetworkelementid(nextValue(con, "CR_NETWORKELEMENT_SEQ"));
		insert(con, TABLE, COLUMNS);
	}

	public String getNetworkelementid() { return get("networkelementid"); }
	public void setNetworkelementid(String networkelementid) { set("networkelementid", networkelementid); }

	public String getNetworkid() { return get("networkid"); }
	public void setNetworkid(String networkid) { set("networkid", networkid); }

	public void setName(String name) { set("name", name); }

	public void setDescription(String description) { set("description", description); }

	public String getLocation() { return get("location"); }
	public void setLocation(String location) { set("location", location); }

	public void setIp(String ip) { set("ip", ip); }

	public void setManagement_ip(String management_ip) { set("management_ip", management_ip); }

	public void setManagementinterface(String managementinterface) { set("managementinterface", managementinterface); }

	public void setUsername(String username) { set("username", username); }

	public void setPassword(String password) { set("password", password); }

	public void setEnablepassword(String enablepassword) { set("enablepassword", enablepassword); }

	public void setVendor(String vendor) { set("vendor", vendor); }

	public void setOsversion(String osversion) { set("osversion", osversion); }

	public void setElementtype(String elementtype) { set("elementtype", elementtype); }

	public void setSerialnumber(String serialnumber) { set("serialnumber", serialnumber); }

	public void setRole(String role) { set("role", role); }

	public void setAdminstate(String adminstate) { set("adminstate", adminstate); }

	public void setLifecyclestate(String lifecyclestate) { set("lifecyclestate", lifecyclestate); }

	public void setRocommunity(String rocommunity) { set("rocommunity", rocommunity); }

	public void setRwcommunity(String rwcommunity) { set("rwcommunity", rwcommunity); }

	public void setBackup(boolean backup) { set("backup", backup); }

	public void setSchpolicyname(String schpolicyname) { set("schpolicyname", schpolicyname); }
}
