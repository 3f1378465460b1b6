/*
 * Fills public int and String fields of an object from a Java properties file by reflection. The
 * four-argument overload that takes a key list does all the work. The other overloads either pass
 * a null prefix or build the key list from every public int or String field of the object's class,
 * then delegate. A missing, blank or unparseable value leaves the field as it was and is only
 * logged at debug level.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

public class PropertiesLoader 
{
	static String log_part = "Properties loader";
	
    /**
     * Each key is looked up as a field by its bare name, but read from the file as prefix plus
     * name: with prefix "x_" and field "port", the value comes from "x_port". A per-key failure is
     * logged and skipped, while file or class errors are rethrown as plain Exception.
     */
    public static void loadProperties(Object[] keys, String fileName, Object obj, String fileprefix) throws Exception
    {
    	//get the class and set each named public field from the property file
    	
    	try
    	{
    		// Resolves the class by the object's own class name, so the fields searched are those
    		// of the runtime class.
    		Class cls  = Class.forName(obj.getClass().getName()); 
    		
    		Properties prop = new Properties();
    		// The stream is closed by try-with-resources; a missing file surfaces as
    		// FileNotFoundException and is turned into the "not found" Exception below.
    		try (FileInputStream in = new FileInputStream(fileName)) {
    			prop.load(in);
    		}
    		
    		for (int i=0; i<keys.length; i++)
    		{
    			try
    			{
    				// getField sees only public fields, including inherited ones, and throws for
    				// an unknown name; that lands in the per-key catch, so the key is logged and
    				// skipped.
    				Field f = cls.getField( (String)keys[i]);
    				if(f != null)
    				{
    					String key = (String)keys[i];
    					if(fileprefix !=null)
    						key =fileprefix +keys[i];
    					String field_Value = prop.getProperty(key);
    					if (field_Value == null) 
						{
							UploadLogModule.logDebug2("Could not find key in property file  : " + key, log_part);
		    				continue;
						}
    					field_Value = field_Value.trim();
    					// A value that is empty after trimming counts as absent, so the field
    					// keeps its preset value.
    					if (field_Value.equalsIgnoreCase("")) 
						{
							UploadLogModule.logDebug2("Value is blank . so the defualt value set will be used   : " + key, log_part);
		    				continue;
						}
    					
    				
    					// A value such as " 42 " is trimmed to "42" and set as 42; a value such as
    					// "4x" throws NumberFormatException, which is caught per key, so the field
    					// keeps its value. Only int and String fields are written.
    					if(f.getType() == int.class)
						{
							f.setInt(obj, new Integer(field_Value).intValue());
							
						}
    					if(f.getType() == String.class )
						{							
							f.set(obj, field_Value);
							
						}
    					UploadLogModule.logDebug2("Property set : " + key + " = " + field_Value, log_part);
    				}
    			}
    			catch(Exception ex)
    			{
					UploadLogModule.logDebug2("Error setting Property " + keys[i], log_part);
    			   
    			}
    		}
    	}
    	catch (FileNotFoundException e)
		{
			throw new Exception("Properties File not found :" + fileName);
		}
		catch (IOException e)
		{
			throw new Exception("Error reading properties file :" + fileName);
		}
		catch (SecurityException e)
		{
			UploadLogModule.logDebug2("Error Reading fields of the object :Security Exception " +   e.getMessage(), log_part);
			throw new Exception("Error Reading fields of the object : Security Exception");
		}
		catch (ClassNotFoundException e)
		{
			UploadLogModule.logDebug2("Error Reading fields of the object : ClassNotFound Exception " +   e.getMessage(), log_part);
			throw new Exception("Error Reading fields of the object : ClassNotFound Exception");
		}
    }
    
	
    public static void loadProperties(Object[] keys, String fileName, Object obj) throws Exception
    {
    	loadProperties(keys, fileName, obj, null);
    }
    
	
    /**
     * Builds the key list from every public int or String field in getFields order; this includes
     * public static fields, which are then set on the class. Final ones fail in the per-key catch
     * and are skipped.
     */
    public static void loadProperties(String fileName, Object obj, String fileprefix) throws Exception
    {
    	ArrayList list = new ArrayList();
    	Class cls;
		try {
			cls = Class.forName(obj.getClass().getName());
			Field[] fields = cls.getFields();
			for (int counter =0; counter< fields.length; counter++)
	    	{
				try
				{
					if(fields[counter].getType() == int.class  || fields[counter].getType() == String.class)
					
					{
						String fieldName = fields[counter].getName();
						list.add(fieldName);
						UploadLogModule.logDebug2("Adding the field name to the keylist " +   fieldName, log_part);
					}
    			}
    			catch(Exception ex)
    			{
					UploadLogModule.logDebug2("Error Reading fields of the object " ,  log_part);
    			   
    			}
	    	}
		} 
    	catch (SecurityException e)
		{
			UploadLogModule.logDebug2("Error Reading fields of the object : Security Exception " +   e.getMessage(), log_part);
			throw new Exception("Error Reading fields of the object : Security Exception");
		}
		catch (ClassNotFoundException e)
		{
			UploadLogModule.logDebug2("Error Reading fields of the object : Security Exception " +   e.getMessage(), log_part);
			throw new Exception("Error Reading fields of the object : ClassNotFound Exception");
		}
		
		
		
		// The collected names become the key list, and the same prefix is prepended when each name
		// is looked up in the file.
		loadProperties( list.toArray(), fileName, obj, fileprefix);
    }
    
    public static void loadProperties(String fileName, Object obj) throws Exception
    {
    	loadProperties(fileName, obj, null);
    }
}
