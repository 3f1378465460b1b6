/*
 * Finds or creates the PE router row for one uploaded device and records its network element id.
 * The caller sets name and vendor and then calls uploadPEEquipment. Afterwards,
 * getNetworkelementid returns the id of the existing router with that name and vendor, or the id
 * of the one just stored.
 */
package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.util.EncryptDecryptCore;
import com.hp.ov.activator.util.EncryptDecryptException;
import com.hp.ov.activator.vpn.inventory.PERouter;

import java.sql.Connection;
import java.sql.SQLException;

public class EquipmentUploader {

	String networkelementid;
	String vendor;
	String role;
	String name;
	String description;
	String state;
	EquipmentLoadContext context = null;

	public String getNetworkelementid() {
		return networkelementid;
	}

	/**
	 * Role, description and admin state get fixed defaults here; of these, only role can be
	 * changed later through its setter.
	 */
	public EquipmentUploader(EquipmentLoadContext context) {
		this.setContext(context);
		this.role = "PE";
		this.description = "Uploaded Equipment";
		this.state = "Down";

	}

	public void setNetworkelementid(String networkelementid) {
		this.networkelementid = networkelementid;
	}

	public void uploadPEEquipment(Connection connection) throws SQLException {
		// Upload element details with hostname

		PERouter params = null;
		PERouter[] master_params_array = null;
		// quotes in the vendor are doubled so they stay inside the SQL literal
		String where = "vendor = '" + String.valueOf(vendor).replace("'", "''") + "'";

		// A match on both name and vendor reuses the first row found; only a null or empty result
		// leads to an insert.
		master_params_array = PERouter.findByName(connection, name, where);

		if (master_params_array == null || master_params_array.length == 0) {
			// initialization before adding new IP node

			params = new PERouter();

			params.setNetworkid("ISPNETWORK");

			params.setName(name);

			params.setDescription(description);

			params.setLocation("Unknown");

			params.setIp(null);

			params.setManagement_ip(null);

			params.setManagementinterface("telnet");

			params.setPassword(null);

			params.setEnablepassword(null);

			params.setVendor(vendor);

			params.setOsversion("UNKNOWN");

			params.setElementtype("UNKNOWN");

			params.setSerialnumber(null);

			params.setRole(role);

			params.setAdminstate(state);

			params.setLifecyclestate("planned");

			// SNMPcommunity Strings
			params.setRocommunity(null);

			params.setRwcommunity(null);

			params.set__count(1);

			params.set__uniqueid(0);

			params.setUsername(null);

			params.setBackup(false);

			params.setSchpolicyname("-none-");

			params.setBgpdiscovery(false);

			// encrypt passwords
			try {
				// Both passwords are set to encrypted blank values. If encryption fails, the error
				// is logged, the fields keep the null set above, and the row is still stored.
				params.setPassword(EncryptDecryptCore.encrypt(""));

				params.setEnablepassword(EncryptDecryptCore.encrypt(""));

			} catch (EncryptDecryptException e) {
				context.logError("Could not encryt the password for network element " + networkelementid
						+ e.getMessage());
			}

			// insert when initialization is complete
			params.store(connection);

			// In this branch, the id is taken from params after store(connection) has run.
			this.networkelementid = params.getNetworkelementid();
			context.logInfo2("New networkElement is created :" + "NetworkElementId: "
					+ params.getNetworkelementid() + " name :" + name + ",Vendor:" + vendor);

		} else {
			// The existing router's stored fields are not updated; only its id is taken.
			this.networkelementid = master_params_array[0].getNetworkelementid();

			context.logInfo2("Router with name " + name + "(Vendor " + vendor
					+ ") already exists in the Inventory");
		}

	}

	public EquipmentLoadContext getContext() {
		return context;
	}

	public void setContext(EquipmentLoadContext context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

}
