package com.hp.ov.activator.vpn.equipmentupload.juniper;

import com.hp.ov.activator.cr.inventory.Interface;
import com.hp.ov.activator.cr.inventory.Vendor;
import com.hp.ov.activator.vpn.equipmentupload.ConfFileNameParser;
import com.hp.ov.activator.vpn.equipmentupload.ConfFileParser;
import com.hp.ov.activator.vpn.equipmentupload.EquipmentLoadContext;
import com.hp.ov.activator.vpn.equipmentupload.EquipmentUploader;
import com.hp.ov.activator.vpn.equipmentupload.InterfaceUploader;
import com.hp.ov.activator.vpn.serviceupload.ConfigBlock;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;
import com.hp.ov.activator.vpn.serviceupload.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is the main class for parsing Juniper config files. It validates
 * each config file and uploads the equipment and its interfaces.
 */
public class JuniperConfFileParser implements ConfFileParser {

	Connection con = null;

	EquipmentLoadContext context = null;

	/**
	 * This class name is handed to InterfaceUploader as its parser class, so it must stay a fully
	 * qualified class name.
	 */
	String parserClass = "com.hp.ov.activator.vpn.equipmentupload.juniper.JuniperEquipmentUpload";

	/**
	 * Sets the database connection
	 * 
	 * @param con
	 *            DB connection
	 */
	@Override
	public void setDBConnection(Connection con) {
		this.con = con;

	}

	
	/**
	 * This method will get directory as input and gets files from the
	 * directory and parses each file and uploads equipment data and interface data into database
	 * 
	 * @param folderPath		Directory where the config files are located
	 */
    @Override
    public boolean parseFiles(String folderPath) throws Exception {
        boolean uploadStatus = true;
        File files[] = null;
        try {
            files = Utils.getConfFileList(folderPath);
        } catch (IOException ie) {
            // This uses context, so setContext must be called before parseFiles.
            context.logError2(ie.getMessage());
            uploadStatus = false;
            return uploadStatus;
        }
        int count = 0;
        String networkelementid = null;
        if (files == null || files.length == 0) {
            return uploadStatus;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            context.logInfo2("\nStart parsing file : " + f.getName());
            // A file that fails validation is skipped without touching the database and does not
            // change the returned status.
            if (!validateConfFile(f)) {
                continue;
            }
            
            networkelementid = uploadEquipment(f);

			// upload interface information
            context.logInfo2("Start Interface upload for networkElement : " + networkelementid);
			uploadInterfaces(networkelementid, f);
			// This count covers every interface stored for the network element, including any
			// present before this upload.
			count = Interface.findByNe_idCount(con, networkelementid);
			context.logInfo2("End Interface upload for networkElement : " + networkelementid);
			context.logInfo2("Number of interfaces uploaded for networkelement " + networkelementid + " is " + count);

            context.logInfo2("End parsing file : " + f.getName());
        }
        // Once the file list is read, the result is always true, even if individual files were
        // skipped.
        return true;
    
    }
    
    private void uploadInterfaces(String networkelementid, File f) throws Exception {
        InterfaceUploader interfaceUploader = new InterfaceUploader(context);
        interfaceUploader.setNetworkelementid(networkelementid);
        interfaceUploader.setParserclass(parserClass);
        // A slot number of "-1" is passed for every Juniper interface upload.
        interfaceUploader.setSlotnumber("-1");
        interfaceUploader.uploadInterfaces(con, f);
    }
    

	
	
	
	/**
	 * This method validates vendor obtained from config file's name with list
	 * of existing vendors and if not found then
	 * it returns "juniper" as vendor name
	 * 
	 * @param vendor
	 *            vendor name
	 * @return the matching vendor name, or "juniper"
	 * @throws SQLException
	 */
	String ValidateVendor(String vendor) throws SQLException {
		
		
		Vendor v = null;
		
		Vendor[] vendors = Vendor.findAll(con);
		
		// An empty or null vendor table falls back to "juniper" without comparing names.
		if (vendors == null || vendors.length == 0)
			return "juniper";
		
		// The loop does not stop at the first case-insensitive match, so the last matching vendor
		// wins. Its stored spelling is returned, not the one from the file name.
		for (int i = 0; i < vendors.length; i++) {
			if (vendors[i].getVendorname().equalsIgnoreCase(vendor)) {
				v = vendors[i];
			}
		}
		if (v != null)
			return v.getVendorname();
		else
			return "juniper";
	}

	public boolean validateConfFile(File f) {
		StringBuffer buf = new StringBuffer();
		
		String line = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e) {
			UploadLogModule.logError("File not found: " + f,
					"Parse");
			return false;
		}

		// Lines are joined with "\r\n" whatever line ending the file used, so offsets in
		// totalContents need not match the file on disk. A read error rejects the file.
		try {
			while (true) {
				try {
					line = reader.readLine();
				} catch (IOException e) {
					UploadLogModule.logError("IO Exception on Buffered Read",
							"Parse");
					return false;
				}
				if (line == null)
					break;
				buf.append(line + "\r\n");
			}
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		String openBlockLabel = "\\{";
		String closeBlockLabel = "\\}";
		String totalContents = buf.toString();
		// Splitting on a brace gives one more piece than there are braces, so equal lengths mean
		// equal counts. Trailing empty pieces are dropped by split, so a file ending in '}' can
		// give an uneven result even when balanced.
		String[] totalOpenStrings = totalContents.split(openBlockLabel);
		String[] totalCloseStrings = totalContents.split(closeBlockLabel);
		String systemBlockLabel = "system {";
		// A config without a non-empty "system {" block is rejected before the brace check runs.
		java.util.Vector<ConfigBlock> blockData = ConfigBlock.getConfigBlock(systemBlockLabel, buf.toString());
		if (blockData == null || blockData.isEmpty()) {
			UploadLogModule
					.logError(
							"Upload will not be done for config file: "
									+ f.getAbsolutePath()
									+ ". It's an invalid file without having system information.",
							"Parse");
			return false;
		}
		// Only the totals of '{' and '}' are compared, not their nesting, so "} {" still passes.
		if (totalOpenStrings.length == totalCloseStrings.length) {
			return true;
		} else {
			UploadLogModule.logError("Upload will not be done for config file: "
							+ f.getAbsolutePath()
							+ " It's an invalid config file with unequal number of '{' and '}'.",
					"Parse");
			return false;
		}
	}
	
	/**
	 * This method uploads the equipment whose name and vendor are taken
	 * from the config file's name
	 * 
	 * @param f			config file
	 * @return	 returns network element id of the uploaded equipment
	 * @throws SQLException
	 */
	public String uploadEquipment(File f) throws SQLException {
		ConfFileNameParser confFileNameParser = new ConfFileNameParser(f);
		String vendor = confFileNameParser.getVendor();
		String name = confFileNameParser.getName();
		
			EquipmentUploader eq = new EquipmentUploader(context);
			eq.setName(name);
			// The vendor comes from the file name, but only a name found in the vendor table is
			// kept; any other name becomes "juniper".
			eq.setVendor(ValidateVendor(vendor));
			eq.uploadPEEquipment(con);
			return eq.getNetworkelementid();

	}

	public EquipmentLoadContext getContext() {
		return context;
	}

	@Override
	public void setContext(EquipmentLoadContext context) {
		this.context = context;
	}

}
