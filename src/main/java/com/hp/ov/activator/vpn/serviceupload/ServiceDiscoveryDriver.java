/*
 * Command-line driver for the service upload: the constructor turns options into the arguments
 * map, and drive then sets logging and file paths from system properties, opens one database
 * connection and runs the enabled phases in a fixed order (optional shadow-table cleanup, load
 * with parse, analyse and store, compare, export, commit, report) before closing it. Only which
 * flags were given matters, not their order on the command line. drive must follow construction,
 * since it reads the map the constructor fills.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.equipmentupload.DBConnection;
import com.hp.ov.activator.vpn.serviceupload.juniper.JuniperConstants;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class ServiceDiscoveryDriver{

  /**
   * Option names; each is matched on the command line with a leading dash, as in -load, and the
   * same strings are the keys of the arguments map.
   */
  public static final String CONFDIR = "confdir";
  public static final String NO_DBCLEANUP = "noDBCleanup";
  public static final String ALL = "all";
  public static final String COMMIT ="commit";
  public static final String EXPORT ="export";
  public static final String COMPARE ="compare";
  public static final String LOAD ="load";
  public static final String REPORT ="report";
  public static final String URL = "url";
  public static final String SESSIONID="sessionid";
  public static final String USERNAME="username";
  public static final String PASSWORD="password";
  public static final String EXPORTFILE="exportfile";
  public static final String EXPORTCONFIGFILE="configfile";
  public static final String IMPORTFILE="importfile";
  public static final String REPORTFILE="reportfile";
  /**
   * Directory of configuration files to parse, replaced by the -confdir value.
   */
  String conf_directory = "C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var\\service_upload\\cisco\\";
  String username="";
  String password="";
  String url="";
  String sessionid="";
  /**
   * Property file paths taken from system properties by drive; they stay null until drive has run,
   * and loadPropertyfile reads sdPropertyFile.
   */
  public static String sdPropertyFile=null;
  public static String sdJuniperPropertyFile=null;
  public static String sdCiscoPropertyFile=null;

  /**
   * Flags map to Boolean true, other options to their String values; a key is present only if its
   * option, -all, the cleanup rule or a drive default put it there.
   */
  HashMap<String,Object> arguments=null;

	/**
	 * Set only by the load phase, so getAnalysedData returns null until then.
	 */
	ParseAllConfFiles configuration_parser=null;

    Analyse analyse=null;



  /**
   * Scans every argument; a value option takes the next argument whatever it looks like, so
   * "-username -load" sets username to "-load" and the loop then turns on load as well. Arguments
   * matching no option, such as a file name after -report, are passed over.
   */
  ServiceDiscoveryDriver(String[] args){
    arguments=new HashMap<String,Object>();
    for( int i = 0; i < args.length; i++) {
      if ( args[i].equals("-"+CONFDIR) && ( ( i + 1 ) < args.length )) {
        conf_directory=args[i+1];
        try
        {
          // Checks the directory at once; an IOException is logged and ends the JVM with status 1
          // before any connection is opened.
          Utils.getListOfDirectories(new File(conf_directory),true);
        }catch(IOException ex)
        {
          UploadLogModule.logError(ex.getMessage(), "FileParser");
          System.exit(1);
        }
      }

      if ( args[i].equals("-"+URL) && ( ( i + 1 ) < args.length )) {
        arguments.put(URL, args[i + 1]);
        url=args[i+1];
      }

      if ( args[i].equals("-"+SESSIONID) && ( ( i + 1 ) < args.length )) {
        arguments.put(SESSIONID, args[i + 1]);
        sessionid=args[i + 1];
      }

      if ( args[i].equals("-"+USERNAME) && ( ( i + 1 ) < args.length )) {
        arguments.put(USERNAME, args[i + 1]);
        username=args[i + 1];
      }

      if ( args[i].equals("-"+PASSWORD) && ( ( i + 1 ) < args.length )) {
        arguments.put(PASSWORD, args[i + 1]);
        password=args[i + 1];
      }

      if ( args[i].equals("-"+NO_DBCLEANUP) )
        arguments.put(NO_DBCLEANUP, new Boolean(true));

      if ( args[i].equals("-"+LOAD))
          arguments.put(LOAD, new Boolean(true));

      if ( args[i].equals("-"+COMPARE) )
          arguments.put(COMPARE, new Boolean(true));

      // -export takes an optional file name: "-export out.xml" stores out.xml, "-export -report"
      // stores null, and -export as the last argument stores nothing; in the last two cases drive
      // fills in the default path.
      if ( args[i].equals("-"+EXPORT) ){
          arguments.put(EXPORT, new Boolean(true));

          if ( ( ( i + 1 ) < args.length )) {
              //do we have one more argument and that argument does not start with - lets suppose its a file name
              if (!args[i + 1].startsWith("-"))
                arguments.put(EXPORTFILE, args[i + 1]);
            else
                arguments.put(EXPORTFILE, null);
        }

      }

      if ( args[i].equals("-"+REPORT) ){
          arguments.put(REPORT, new Boolean(true));

          if ( ( ( i + 1 ) < args.length )) {
              //do we have one more argument and that argument does not start with - lets suppose its a file name
              if (!args[i + 1].startsWith("-"))
                arguments.put(REPORTFILE, args[i + 1]);
            else
                arguments.put(REPORTFILE, null);
        }

      }

        // -commit gets its file through IMPORTFILE, filled by the same rule as the export file.
        if ( args[i].equals("-"+COMMIT)){
            arguments.put(COMMIT, new Boolean(true));

            if ( ( ( i + 1 ) < args.length )) {
                //do we have one more argument and that argument does not start with - lets suppose its a file name
                if (!args[i + 1].startsWith("-"))
                    arguments.put(IMPORTFILE, args[i + 1]);
                else
                    arguments.put(IMPORTFILE, null);
            }
        }

      if ( args[i].equals("-"+EXPORTCONFIGFILE) && ( ( i + 1 ) < args.length )) {
        arguments.put(EXPORTCONFIGFILE, args[i + 1]);
      }

      // -all turns on load, compare, export and commit, but not report.
      if ( args[i].equals("-"+ALL) ){
        arguments.put(ALL, new Boolean(true));
        arguments.put(LOAD, new Boolean(true));
        arguments.put(COMPARE, new Boolean(true));
        arguments.put(EXPORT, new Boolean(true));
        arguments.put(COMMIT, new Boolean(true));
      }
    }

    // shadow tables are only emptied when loading without -noDBCleanup
    if(!arguments.containsKey(LOAD) || arguments.containsKey(NO_DBCLEANUP))
        arguments.put(NO_DBCLEANUP, new Boolean(true));
    

  }

    public AnalysedData getAnalysedData(){
    
     if(configuration_parser!=null)
    	return configuration_parser.getAnalysedData();
     else
       return null;

  }

  /**
   * Debug method used to display the memory usage.
   */
  private void memUsage()
  {
    // Two gc requests come before sampling to steady the free figure. Max, Total and Free are
    // bytes divided by 1048576 and rounded to two decimals: 268435456 bytes prints as 256.0 MB.
    Runtime r=Runtime.getRuntime();
    r.gc();
    r.gc();
    long mem=r.maxMemory();
    long total=r.totalMemory();
    long free=r.freeMemory();
    String memUsage= "Max=" +Math.round((double)mem/(1024*1024)*100)/100.0 +
      " MB Total= " + Math.round((double)total/(1024*1024)*100)/100.0 +
      " MB Free= "+Math.round((double)free/(1024*1024)*100)/100.0 +
       " MB Used="+Math.round((double)(total-free)/(1024*1024))*100/100.0;
    UploadLogModule.logDebug("MemUsage:"+memUsage, "Driver");


  }

  public void drive(){
    long startMs=System.currentTimeMillis();
    // Optional system properties override the log and output roots, log level and property files;
    // unset ones keep the built-in defaults.
    String UPLOAD_VAR = System.getProperty("SERVICE_UPLOAD_VAR");
    String UPLOAD_LOG = System.getProperty("SERVICE_UPLOAD_LOG");
    String logLevel = UploadLogModule.INFORMATIVE;
    if(System.getProperty("LOG_LEVEL")!=null)
              logLevel = System.getProperty("LOG_LEVEL");
    sdPropertyFile = System.getProperty("SERVICE_UPLOAD_PROPS");
    sdJuniperPropertyFile = System.getProperty("JUNIPER_SERVICE_UPLOAD_PROPS");
    sdCiscoPropertyFile = System.getProperty("CISCO_SERVICE_UPLOAD_PROPS");


    String timestamp = UploadLogModule.GetDateAndTimeString("standard");
    // Without -sessionid the session is named by the start timestamp, which is also stored in
    // arguments.
    if(sessionid.equals(""))
    {
      this.sessionid=timestamp;
      arguments.put(SESSIONID,this.sessionid);
    }
    // Colons become underscores for the directory name: session "run:1" gives discover_run_1,
    // placed under a host-named folder when the host name is known.
    String dirname = "log"+File.separator+"discover"+ "_"+sessionid.trim().replace(':','_');
    String hostname = UploadLogModule.getLocalHostName();
    if(hostname!=null)
      dirname = "log"+File.separator+hostname+File.separator+"discover"+ "_"+sessionid.trim().replace(':','_');

    String INSTALLDIR ="C:/HP/OpenView/ServiceActivator/var";
    String log_directory=INSTALLDIR+File.separator+dirname;

    // The output file name also turns spaces into underscores: session "a b:1" gives
    // services_a_b_1.xml.
    String file_out = "services"+ "_"+sessionid.trim().replace(':','_').replace(' ','_')+".xml";
    
    String export_file="C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var/service_upload/output/"+file_out;
    String config_file=System.getProperty("CONFIG_FILE");

    // Commit reads by default the same file export writes, so -export with -commit needs no file
    // names.
    String in_file=export_file;

    String report_file="C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var/service_upload/output/"+"services"+ "_"+sessionid.trim().replace(':','_').replace(' ','_')+"_report.csv";

    
    //Log::: set directory and logLevel
    if(UPLOAD_LOG!=null)
      log_directory=UPLOAD_LOG+File.separator+dirname;
    if(UPLOAD_VAR!=null)
    {
      export_file=UPLOAD_VAR+"//"+"/service_upload/output/"+file_out;
      in_file=UPLOAD_VAR+"//"+"/service_upload/output/"+file_out;
      report_file=UPLOAD_VAR+"//"+"/service_upload/output/"+"services"+ "_"+sessionid.trim().replace(':','_').replace(' ','_')+"_report.csv";
    }
    if(config_file ==null)
      config_file ="C:/HP/OpenView/ServiceActivator/solutions/SAVPN/etc/config/service_upload/ServiceUpload.xml";
    UploadLogModule.setLogFile(log_directory,"log.xml");
    UploadLogModule.setLogLevel(logLevel);

    // Defaults fill only keys that are missing or stored as null, so file names given on the
    // command line are kept.
    if( arguments.get(EXPORTFILE)==null ){
        arguments.put(EXPORTFILE, export_file);
      }
    if( arguments.get(EXPORTCONFIGFILE)==null ){
        arguments.put(EXPORTCONFIGFILE, config_file);
    }

    if( arguments.get(IMPORTFILE)==null ){
        arguments.put(IMPORTFILE, in_file);
    }

        if( arguments.get(REPORTFILE)==null ){
        arguments.put(REPORTFILE,report_file);
    }

    UploadLogModule.logInfo("Starting Serviceupload for session "+sessionid +" at : "+timestamp,"Driver");
    Connection con=DBConnection.getConnection(url,username,password);


    // Without a connection no phase runs, not even the cleanup, and nothing is closed.
    if(con==null){
      UploadLogModule.logError("Could get db connection info","Driver");
      return;
    }

    // The NO_DBCLEANUP key is absent only on a load run without -noDBCleanup, so shadow tables are
    // emptied only before a fresh load.
    if( !arguments.containsKey(NO_DBCLEANUP) || ! ((Boolean)arguments.get(NO_DBCLEANUP)).booleanValue() ){
      UploadLogModule.logInfo("Emptying shadow tables","Driver");
      ManageUploadDB.emptyShadowTables(con);
      UploadLogModule.logInfo("Emptying done","Driver");

    }
    // ok changes only in the load phase, and a failed parse returns before the later checks; when
    // load is skipped ok stays true and the other enabled phases run.
    boolean ok=true;

    if ( arguments.containsKey(LOAD) && ((Boolean)arguments.get(LOAD)).booleanValue() ){

      configuration_parser = new ParseAllConfFiles();
      configuration_parser.setDBConnection(con);
      try {
		// An IOException is handled like a false result: logged, the connection closed, and drive
		// returns before analysis.
		ok=configuration_parser.parseFiles(conf_directory);
	} catch (IOException ex) {
		UploadLogModule.logError(ex.getMessage(), "FileParser");
		ok=false;
	}
      UploadLogModule.logInfo("Parsing Done","Driver");
      
      if(!ok){
        UploadLogModule.logError("Parsing Failed","Driver");
        closeConnection(con);
        return;
      }

      // Analysis runs on the parsed data, and store runs only after it, through the same
      // connection.
      analyse=new Analyse(configuration_parser.getAnalysedData());
      analyse.analyse(con);

      UploadLogModule.logInfo("Analysis Done","Driver");
      memUsage();
      configuration_parser.getAnalysedData().store(con);

      UploadLogModule.logInfo("Load Done","Driver");
      memUsage();
      UploadLogModule.elapsedTime(startMs, System.currentTimeMillis(),"LOAD");
    }

    if(ok && arguments.containsKey(COMPARE) && ((Boolean)arguments.get(COMPARE)).booleanValue()){
    	long compareStartMs=System.currentTimeMillis();

    	Compare.compareTables(con);

      UploadLogModule.logInfo("Compare Done","Driver");
      memUsage();
      UploadLogModule.elapsedTime(compareStartMs, System.currentTimeMillis(),"COMPARE");
    }

    if(ok && arguments.containsKey(EXPORT) && ((Boolean)arguments.get(EXPORT)).booleanValue()){
        long exportStartMs=System.currentTimeMillis();
        Compare.markIgnoreObjects(con);
    	Export.export(con,(String)arguments.get(EXPORTFILE),(String)arguments.get(EXPORTCONFIGFILE));

      UploadLogModule.logInfo("XML Export Done","Driver");
      memUsage();
      UploadLogModule.elapsedTime(exportStartMs, System.currentTimeMillis(),"EXPORT");
    }
    if(ok && arguments.containsKey(COMMIT) && ((Boolean)arguments.get(COMMIT)).booleanValue()){
    	long commitStartMs=System.currentTimeMillis();
    	Commit.commit(con,(String)arguments.get(IMPORTFILE),(String)arguments.get(EXPORTCONFIGFILE));


      UploadLogModule.logInfo("Commit Done","Driver");
      memUsage();
      UploadLogModule.elapsedTime(commitStartMs, System.currentTimeMillis(),"COMMIT");
    }

    if(ok && arguments.containsKey(REPORT) && ((Boolean)arguments.get(REPORT)).booleanValue()){
        long reportStartMs=System.currentTimeMillis();
        // Report runs last, after commit, with the report path filled in above.
        Report.report(con,(String)arguments.get(REPORTFILE));

      UploadLogModule.logInfo("Report Done","Driver");
      memUsage();
      UploadLogModule.elapsedTime(reportStartMs, System.currentTimeMillis(),"REPORT");
    }
    // Reached on every path that opened a connection except the parse-failure return, which closes
    // the connection itself.
    closeConnection(con);
  }

  private static void closeConnection(Connection con){
    try {
      // drive checks con for null before any call here; a close failure is logged, not thrown.
      con.close();
    } catch (SQLException e) {
      UploadLogModule.logError("Cannot close the db connection: "+e.getMessage(),"Driver");
    }
  }

  /**
   * Loads the service upload and Juniper properties files
   */

	public static void loadPropertyfile(String vendorFile){

    // sdPropertyFile is null until drive has run; any Exception while loading is logged as a
    // warning and the method carries on.
    if(sdPropertyFile!=null){
        try {
            UploadLogModule.logDebug("Loading the properties file: " + sdPropertyFile, "Driver");
            new Constants(sdPropertyFile);
        } catch (Exception e) {
 
            UploadLogModule.logWarning("Could not load properties file " + sdPropertyFile + ". Default values are used ", "Driver");
        }
    }

    // vendorFile is always handed to JuniperConstants, whichever vendor it belongs to; null skips
    // this step.
    if(vendorFile!=null){
        try {
            UploadLogModule.logDebug("Loading the properties file: " + vendorFile, "Driver");
            new JuniperConstants(vendorFile);
        } catch (Exception e) {
            UploadLogModule.logWarning("Could not load properties file "+vendorFile+ ". Default values are used ", "Driver");
        }
    }
	}



}
