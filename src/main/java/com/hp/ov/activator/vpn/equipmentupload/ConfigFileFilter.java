package com.hp.ov.activator.vpn.equipmentupload;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

/**
 ************************************************************
 * The Filter class to filter out
 * the files with particular extensions  
 ************************************************************
 */
public class ConfigFileFilter implements FileFilter{

	
	/**
	 * list of extensions supported to avoid unwanted
	 * file parsing.
	 */
	public String extension_list="cfg,conf,shrun,txt,cnf,shr,config";
	
	/**
	 * List of filters to find out the extension of the file
	 * filter name as key and object of this class as value.
	 */
	private HashMap<String,ConfigFileFilter> filter=null;
	
	/**
	 * Uses the built-in extension list unless UPLOAD_FILE_EXTENSIONS is set.
	 */
	public ConfigFileFilter()
	{
		filter = new HashMap<String,ConfigFileFilter>();
		setFilter();
	}

	/**
	 * The given list is still replaced by UPLOAD_FILE_EXTENSIONS when that property is set.
	 */
	public ConfigFileFilter(String extension_list)
	{
		this.extension_list=extension_list;
		filter = new HashMap<String,ConfigFileFilter>();
		setFilter();
	}
	
	
	/**
	 * Accepts visible files whose extension is listed.
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
	    if (f != null){
		  if (f.isFile()&&!f.isHidden()) {
			 // A file with no extension yields null here and is then accepted only through "*".
			 String extension = getExtension(f);
		     //if find * in list, accept all files
		     if(filter.get("*") != null )
		    	 return true;
		     else if (isValidExtension(extension)){
		    	return true;
		    	}
		    }	    
	      }
	    return false;
}

	/**
	 * To get the extension of the file
	 * @param f : file object
	 * @return : extension of the file.
	 */
	public String getExtension(File f) {
	    String ext = null;
	    if (f != null) {
	        String s = f.getName();
	        int i = s.lastIndexOf('.');

	        // Names like ".hidden" or "pe1." have no extension; "pe1.CFG" gives "cfg".
	        if (i > 0 &&  i < s.length() - 1) {
	            ext = s.substring(i+1).toLowerCase();
	        }
	    }
	    return ext;
	}
	

    /**
	 * To set the extension list
	 * @return : void
	 */
	private void setFilter()
	{
		String[] extensions = null;
		// The system property takes precedence over both the default and the constructor argument.
		if(System.getProperty("UPLOAD_FILE_EXTENSIONS") !=null)
			extension_list = System.getProperty("UPLOAD_FILE_EXTENSIONS");
			
		extensions = extension_list.split(",");		
		if (extensions != null) {
			 for (int i = 0; i < extensions.length; i++) {
		     // Entries are lower-cased but not trimmed, so "cfg, txt" stores " txt" and files
		     // ending in txt are not matched.
		     filter.put(extensions[i].toLowerCase(),this);
			  }
			}
	}
	/**
	 * To check extension is listed or not
	 *
	 * @param extension of the file
	 * @return : boolean True/False
	 */
	public boolean isValidExtension(String extension)
	{
		  boolean result = false;
		  if( extension!=null){
			  // A list entry written with a leading dot, such as ".cfg", matches as well.
			  String dotextension = "."+extension;
			  if (filter.get(extension) != null || filter.get(dotextension) != null)
			   result = true;
			  }
		  return result;
	}
}
