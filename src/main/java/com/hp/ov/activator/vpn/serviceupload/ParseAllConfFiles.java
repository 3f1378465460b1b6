/*
 * Parses router configuration files stored in one subdirectory per vendor under a root directory,
 * handling only Cisco and Juniper, and gathers one RouterServices per file into an AnalysedData.
 * For each vendor directory, parseFiles loads that vendor's property file and then parses its
 * files. It then concatenates the Cisco results followed by the Juniper ones. setDBConnection
 * should be called first, because the held connection is passed to every parser. getAnalysedData
 * returns the object that parseFiles fills.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.serviceupload.juniper.JuniperServiceParser;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.List;

public class ParseAllConfFiles 
{
	Connection con= null;
	AnalysedData ad  =null;
	String log_part = "FileParser";
	public ParseAllConfFiles()
	{
		
		 ad = new AnalysedData();
	}
	
	public void setDBConnection( Connection con)
	{
		this.con = con;
	}
	
	public boolean parseFiles(String rootDirPath) throws IOException
    {
		File rootDir = new File(rootDirPath);
		RouterServices[] ciscoServices = null;
		RouterServices[] juniperServices = null;
		
		// Directory names are matched case-insensitively and any other name is ignored; if two
		// names match the same vendor, the later one's results replace the earlier ones.
		List vendorsList = Utils.getListOfDirectories(rootDir); 
		int vendorSize = vendorsList.size();
		for(int i=0; i<vendorSize;i++)
		{
			String vendor = (String)vendorsList.get(i);
			if(vendor.equalsIgnoreCase("Cisco"))
			{
				ServiceDiscoveryDriver.loadPropertyfile(ServiceDiscoveryDriver.sdCiscoPropertyFile);
				ciscoServices = getRouterService(rootDirPath, vendor);
			}
			else if(vendor.equalsIgnoreCase("Juniper"))
			{
				// The vendor's property file is loaded just before that vendor's files are parsed.
				ServiceDiscoveryDriver.loadPropertyfile(ServiceDiscoveryDriver.sdJuniperPropertyFile);
				juniperServices = getRouterService(rootDirPath, vendor);
			}
			
		}
		// Returns false when neither vendor directory held any configuration files, because
		// getRouterService returns null for an empty or unreadable directory.
		if(ciscoServices == null && juniperServices==null)
			return false;
		// Sized exactly to the combined count: for example, 3 Cisco and 2 Juniper files give 5
		// slots, with Cisco in slots 0 to 2 and Juniper in slots 3 and 4.
		if((ciscoServices !=null) && (juniperServices==null))
			ad.AllRouterServices = new RouterServices[ciscoServices.length];
		else if((ciscoServices ==null) && (juniperServices !=null))
			ad.AllRouterServices = new RouterServices[juniperServices.length];
		else ad.AllRouterServices = new RouterServices[ciscoServices.length + juniperServices.length];
		
		// Running write position shared by both copy loops, so Juniper entries start right after
		// the last Cisco entry.
		int i=0;
		if(ciscoServices != null && ciscoServices.length >0)
		{
			for(int k=0; k<ciscoServices.length;k++)
			{
				ad.AllRouterServices[i] = ciscoServices[k];
				
				i++;
			}
		}
		
		if(juniperServices != null && juniperServices.length >0)
		{
			for(int k=0; k<juniperServices.length;k++)
			{
				ad.AllRouterServices[i] = juniperServices[k];
				i++;
			}
		}
		return true;
    }
	
    /**
     * Lists the vendor subdirectory and returns one entry per file, at the same index as the file.
     * A listing error is logged and yields null. Every vendor other than Cisco is parsed with the
     * Juniper parser. One UploadLogModule is shared by all parsers of this call.
     */
    private RouterServices[] getRouterService(String rootDir, String vendor)
    {
    	ServiceParser parser = null;
    	File[] fileList = null;
    	RouterServices[] r_services = null;
    	UploadLogModule log_module = new UploadLogModule();
    	
		try
		{
			fileList = Utils.getConfFileList(rootDir +File.separator + vendor);
		}
		catch(IOException ex)
		{
			UploadLogModule.logError(ex.getMessage(), log_part);
			return null;
		}    					
		if (fileList != null && fileList.length != 0) 
		{
			r_services = new RouterServices[fileList.length];
			
			for (int j = 0; j < fileList.length; j++) 
			{
				File file2 = fileList[j];
				
				if(vendor.equalsIgnoreCase("Cisco"))
				{
					// A new parser is created per file, so no parse state carries over between
					// files.
					parser = new CiscoServiceParser(log_module);
				}
				else 
				{
					parser = new JuniperServiceParser(log_module, con);
				}
				// setConfFile must come before Parse, and GetL3Services is read only after Parse
				// has run.
				parser.setConfFile(file2, con);
                UploadLogModule.logInfo("\nStart parsing file : " +file2.getName(), log_part) ;
                
				parser.Parse();
				r_services[j] = parser.GetL3Services();
				
				
			}
		}
		return r_services;
    }
    
    public AnalysedData getAnalysedData()
    {
    	return ad;
    }
}
