package com.hp.ov.activator.vpn.equipmentupload;

import java.sql.Connection;

/**
 ************************************************************
 * Parser for the equipment configuration files
 * of a directory.
 ************************************************************
 */
public interface ConfFileParser {
	
	/**
	 * Called before parseFiles; implementations use this connection for all lookups and uploads.
	 */
	public void setDBConnection(Connection con);
	/**
	 * Called before parseFiles; implementations log through this context.
	 */
	public void setContext(EquipmentLoadContext context); 
	
	/**
	 * Parse the configuration files for the given directory.<br>
	 * @param confDir A directory containing the configuration files
	 * @return true if each file is parsed successfully, false otherwise
	 */
	public boolean parseFiles(String confDir) throws Exception;
	
}
