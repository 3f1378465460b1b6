package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.vpn.dbconfig.DBConfigFile;
import com.hp.ov.activator.vpn.dbconfig.DBConfigReader;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 ***************************************************************
 * This class returns the database connection. It
 * reads the dbconfigfile for obtaining the database connection
 * info.
 *
 ***************************************************************
 */
public class DBConnection {

  /**
   * This will return the connection object to the database.
   * @param dburl      url used to connect to the database.
   * @param dbusername username of the database
   * @param dbpassword password of the database
   * @return conn database connection
   */
   public static Connection getConnection(String dburl, String dbusername, String dbpassword){
       Connection conn = null;
       try {

           // The configuration file is read and the driver loaded even when a URL is given.
           DBConfigFile dbConfigFile = DBConfigReader.getDBConfigFile();
           Class.forName(dbConfigFile.getDriverClass());
           // DBCONFIG is set only when no URL is given and the property is unset; the URL then
           // comes from the configuration file.
           if (dburl == null || dburl.equals("")) {
		   if( System.getProperty("DBCONFIG") == null )
		   {
			 //default location unless a deploy directory is given
			 if( System.getProperty("JBOSS_SAR_DEPLOY") == null )
			 {
				System.setProperty("DBCONFIG","C:/HP/jboss/standalone/configuration/standalone.xml");
			 }
			else                 
			{
				String home = System.getProperty("JBOSS_SAR_DEPLOY");
				// The deploy directory is joined directly, so it must end with a separator.
				System.setProperty("DBCONFIG",home+"../standalone.xml");
			 }//else
                     }//if                 
                dburl = dbConfigFile.getDbURL();
		}
                   // Any failure below is logged and null is returned, so callers must check for a
                   // null connection.
                   conn = DriverManager.getConnection(dburl,dbusername,dbpassword);
                   return conn;
           }
           catch (FileNotFoundException fe) {
                  UploadLogModule.logEntry(UploadLogModule.ERROR,"File not found. " + fe.getMessage(), "Driver");
               }
           catch(IOException ie){
                UploadLogModule.logEntry(UploadLogModule.ERROR, ie.getMessage(),"EquipmentLoad");
              }
           catch(ClassNotFoundException cnfe){
        	   UploadLogModule.logEntry(UploadLogModule.ERROR, cnfe.getMessage(),"EquipmentLoad");
             }
           catch (SQLException se){
        	   UploadLogModule.logEntry(UploadLogModule.ERROR, se.getMessage(),"EquipmentLoad");
             }
       return null;
       }
}
