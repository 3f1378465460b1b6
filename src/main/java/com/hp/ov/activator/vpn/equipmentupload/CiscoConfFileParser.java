package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.cr.inventory.Interface;
import com.hp.ov.activator.cr.inventory.Vendor;
import com.hp.ov.activator.vpn.serviceupload.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 ***********************************************************
 * The CiscoConfFileParser is used for parsing the Equipment
 * Configuration files for Cisco PE Routers and add the
 * information to the Activator Oracle database.
 * <br>
 * PE interfaces are loaded through this Parser. CE interfaces
 * may be loaded as well.<br>
 * Given a directory, parse the configuration files.
 ***********************************************************
 */
public class CiscoConfFileParser implements ConfFileParser{

	/**
	 * Shared by every call on this parser; setDBConnection must run before parseFiles, since the
	 * vendor lookup and interface count both use it.
	 */
	Connection con              = null;
	/**
	 * Must be set through setContext before parseFiles, because every log call goes through it and
	 * a null context fails on the first call.
	 */
	EquipmentLoadContext context= null;

	/**
	 * The defaut parser class. By default we use CiscoConfParser, which
	 * is a custom parser for Cisco PE Routers, which parses additional interface
	 * parameters like service policy etc., that are Cisco PE router specific.<br>
	 * 
	 */
	String parserClass ="com.hp.ov.activator.cr.parser.CiscoConfParser";

	/**
	 * Regular expression for interface commands that are to be
	 * saved to the Activator Database
	 */
	String regex = "(interface"			
		+"|description"
		+"|ip address"
		+"|encaps.*frame-relay"
		+"|mpls l2transport"
		+"|encaps.*"
		+"|xconnect vfi"
		+"|frame-.*"
		+"|switchport.*vlan"
		+"|channel-group.*mode"
		+"|frame-.*"
		+"|ppp chap hostname"
		+"|(ppp) multi.*group"
		+"|controller"
		+"|au-4"
		+"|tug-2"
		+"|channel-group"
		+").*";
	
	/**
	 * @see com.hp.ov.activator.vpn.equipmentupload.ConfFileParser#setDBConnection(java.sql.Connection)
	 */
	public void setDBConnection(Connection con){
		this.con = con;
	}


	/**
	 * Parse the configuration files for the given directory.<br>
	 * @param confDir A directory containing the configuration files
	 * @return true if each file is parsed successfully, false otherwise
	 */
	public boolean parseFiles(String confDir) throws Exception{
		String networkelementid        = null;
		File[] confFileList            = null;

		// A directory that cannot be listed is logged and reported as false, and no file is
		// parsed.
		try {
			confFileList = Utils.getConfFileList(confDir);
		} catch (IOException ex) {
			context.logError2(ex.getMessage());
			return false;
		}

		// An empty or missing listing counts as success: there is nothing to fail on.
		if((confFileList == null) || (confFileList.length == 0)){
			return true;
		}

		// Each file is taken as one network element: the equipment row is uploaded first, since
		// its id keys the interfaces that follow.
		for(int count = 0; count < confFileList.length; count++){
			File currentConfFile = confFileList[count];
			context.logInfo2("Start parsing file : " + currentConfFile.getName());


			//compose the network element of this configuration file
			networkelementid = uploadEquipment(currentConfFile);

			context.logInfo2("Start Interface upload for networkElement : " + networkelementid);

			//parse and save the interfaces.
			this.uploadInterfaces(networkelementid, currentConfFile);

			//get the number of interfaces uploaded for this networkelementid,
			int interfacecount = Interface.findByNe_idCount(con, networkelementid);
			context.logInfo2("End Interface upload for networkElement : " + networkelementid);
			context.logInfo2("Number of interfaces uploaded for networkelement " + networkelementid + " is " + interfacecount);

			context.logInfo2("End parsing file : " + currentConfFile.getName());
			
		}//end of for
		// Any exception from a single file ends the loop and propagates, so true is only returned
		// when every file got through.
		return true;
	}
	
 
	/**
	 * Uploads the interfaces found in the given configuration file.
	 * @param networkelementid
	 * @param interfacefile
	 */
	private void uploadInterfaces(String networkelementid, File interfacefile) throws Exception {

		//uploading interfaces for each network element.
		InterfaceUploader interfaceuploader = new InterfaceUploader(context);
		interfaceuploader.setNetworkelementid(networkelementid);
		interfaceuploader.setParserclass(parserClass);
		// The slot number is always "-1" for this parser.
		interfaceuploader.setSlotnumber("-1");

		// The regex limits which configuration commands the uploader stores.
		interfaceuploader.uploadInterfaces(con, interfacefile, regex);
	}//end of method


   /**
	* This method validates the <strong>vendorname</strong> specified in<br>
	* the configuration file against<br>
	* the Activator db table <strong>vendor</strong>.<br>
	* 
	* @param vendorname : vendorname to be validated.
	* @return vendorname : vendorname after validation.
	* @throws SQLException
	*/
	String ValidateVendor(String vendorname) throws SQLException {	    
		Vendor validvendor = null;
		// Every vendor row is read and compared without regard to case, so "cisco" in a directory
		// name matches a stored "Cisco".
		Vendor[] vendorset = Vendor.findAll(con);
		
		if((vendorset != null) && (vendorset.length != 0)){
			for(int count = 0; count < vendorset.length; count++){
				if(vendorset[count].getVendorname().equalsIgnoreCase(vendorname)){
					// With duplicate names the last match wins, and the stored spelling is
					// returned rather than the one given.
					validvendor = vendorset[count];
				}//end if
			}//end for
		}//end if

		// An unknown or empty vendor name falls back to "Cisco".
		return(validvendor != null ? validvendor.getVendorname() : "Cisco");
	}


   /**
	* This method uploads the PE Equipment Information to the<br>
	* Activator db table <strong>networkelement</strong>.<br>
	* 
	* @param file The configuration file of the equipment.
	* @return the id of the uploaded network element
	* @throws SQLException
	*/
	public String uploadEquipment(File file) throws SQLException{
		// The name is the file name without extension and the vendor is the parent directory name,
		// so "cisco/pe1.cfg" gives name "pe1" and vendor "cisco".
		String name   = new ConfFileNameParser(file).getName();
		String vendor = new ConfFileNameParser(file).getVendor();

		EquipmentUploader eu = new EquipmentUploader(context);
		eu.setName(name);
		eu.setVendor(ValidateVendor(vendor));
		eu.uploadPEEquipment(con);

		return eu.getNetworkelementid();
	}

    /**
     * @return the context
     */
    public EquipmentLoadContext getContext() {
        return context;
    }


    /**
     * @param context the context to set
     */
    public void setContext(EquipmentLoadContext context) {
        this.context = context;
    }

}
