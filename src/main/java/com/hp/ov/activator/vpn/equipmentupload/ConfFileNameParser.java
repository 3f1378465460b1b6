package com.hp.ov.activator.vpn.equipmentupload;

import java.io.File;

/**
 ***********************************************************
 * The ConfFileNameParser is used for parsing the path
 * of an equipment configuration file.
 *
 * This Parser returns the equipment name (file name without
 * the extension) and the vendor (name of the directory
 * containing the file).<br>
 *
 ***********************************************************
 */
public class ConfFileNameParser{

	File file           = null;

	/**
	 * A constructor for ConfFileNameParser, which initializes
	 * the new parser with the file. Methods
	 * are there to parse the <strong>name</strong> and the
	 * <strong>vendor</strong> of the equipment this
	 * configuration file belongs to.<br>
	 *
	 * @param confFile the configuration file
	 */
	public ConfFileNameParser(File confFile){
		this.file = confFile;
	}

	/**
	 * The file name without the extension<br>
	 * @return The parsed name(file name without the extension).
	 */
	public String getName(){
		// With no file this gives "Unknown Router", as that string has no dot.
		return getFileNamePrefix(getFilename());
	}
	
	/**
	 * The name of the directory containing the file<br>
	 * @return The vendor name, or an empty string if there is no file.
	 */
	public String getVendor(){
		String vendor ="";
		if(file !=null){			
			// A file with no parent directory in its path has a null parent here.
			vendor = file.getParentFile().getName();
		}	
		return vendor;
	}
	

	/**
	 * The name of the given file.
	 * @return  The filename
	 */
	public String getFilename(){
		if (file != null){
			return file.getName();
			}
		else{
		  	// Placeholder name used when no file was given.
		  	return "Unknown Router";
			}
	}


	/**
	 * This method parses the file name and returns file name without the extension.
	 * @param filename  File name.
	 * @return  Substring of the file name without the file extension.
	 */
	public String getFileNamePrefix(String filename){
		int index = filename.lastIndexOf('.');
		// A leading dot or a trailing dot is kept as part of the name: ".cfg" and "pe1." come back
		// unchanged, while "pe1.cfg" gives "pe1".
		if(index > 0 && index < filename.length() - 1) {
			return filename.substring(0, index);
		  }

		return filename;
	}

}//end of ConfFileNameParser Class
