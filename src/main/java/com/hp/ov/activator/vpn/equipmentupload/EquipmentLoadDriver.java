/*
 * Runs an equipment upload from command-line options. The constructor reads flag/value pairs.
 * drive() then sets up a per-session log directory, opens one database connection and passes each
 * vendor subdirectory of the configuration directory to a matching parser. Subdirectories named
 * cisco or juniper, in any letter case, get a CiscoConfFileParser or a JuniperConfFileParser, and
 * all others are skipped. All parsers share one EquipmentLoadContext and the same connection,
 * which drive() closes after the last directory.
 */
package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.vpn.equipmentupload.juniper.JuniperConfFileParser;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;
import com.hp.ov.activator.vpn.serviceupload.Utils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class EquipmentLoadDriver {
	public static final String CONFDIR = "confdir";

	public static final String URLNAME = "url";

	public static final String SESSIONID = "sessionid";

	public static final String USERNAME = "username";

	public static final String PASSWORD = "password";

	public static final String VERBOSE = "verbose";

	String conf_directory = "";

	String username = "";

	String password = "";

	String url = "";

	String sessionid = "";

	/**
	 * Holds the url, sessionid, username, password and verbose options as given; the configuration
	 * directory is kept only in conf_directory.
	 */
	HashMap<String, String> arguments = null;

	ConfFileParser configuration_parser = null;

	/**
	 * Each flag takes the next argument as its value, so a flag given last with nothing after it
	 * is ignored, and a repeated flag keeps its last value. The value is also checked as a flag:
	 * "-url -verbose" sets url to "-verbose" and also turns verbose on.
	 */
	public EquipmentLoadDriver(String[] args) {
		arguments = new HashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-" + CONFDIR) && i + 1 < args.length) {
				conf_directory = args[i + 1];
			}
			if (args[i].equals("-" + URLNAME) && i + 1 < args.length) {
				arguments.put(URLNAME, args[i + 1]);
				url = args[i + 1];
			}
			if (args[i].equals("-" + SESSIONID) && i + 1 < args.length) {
				arguments.put(SESSIONID, args[i + 1]);
				sessionid = args[i + 1];
			}
			if (args[i].equals("-" + USERNAME) && i + 1 < args.length) {
				arguments.put(USERNAME, args[i + 1]);
				username = args[i + 1];
			}
			if (args[i].equals("-" + PASSWORD) && i + 1 < args.length) {
				arguments.put(PASSWORD, args[i + 1]);
				password = args[i + 1];
			}
			if (args[i].equals("-" + VERBOSE)) {
				// drive() only checks that the key is present; the stored value is the flag text
				// itself.
				arguments.put(VERBOSE, args[i]);
			}
		}
	}

	public void drive() {
		long t0 = System.currentTimeMillis();
		String starttime = UploadLogModule.GetDateAndTimeString("standard");

		// Without a session id, the start time string becomes the id and is also put back into
		// arguments.
		if (sessionid.equals("")) {
			sessionid = starttime;
			arguments.put(SESSIONID, sessionid);
		}
		// Colons are replaced in the directory name, so a session id "12:30" gives
		// equipment-load_12_30.
		String log_directory = "log" + File.separator + "equipment-load_" + sessionid.trim().replace(':', '_');

		String hostname = UploadLogModule.getLocalHostName();

		if (hostname != null) {
			log_directory = "log" + File.separator + hostname + File.separator + "equipment-load_"
					+ sessionid.trim().replace(':', '_');
		}

		String activatorvar = "C:\\HP\\OpenView\\ServiceActivator" + "\\var//" + log_directory;

		String quantumvar = System.getProperty("EQUIPMENTLOAD_VAR");
		// The EQUIPMENTLOAD_VAR property replaces the fixed default base path only when the host
		// name is also known, so a path built from it always includes the host segment.
		if ((quantumvar != null) && (hostname != null))
			activatorvar = quantumvar + File.separator + log_directory;


		// set path to log file
		UploadLogModule.setLogFile(activatorvar, "log.xml");

		UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "Starting equipment upload for session " + sessionid
				+ " at : " + starttime, "Driver");

		boolean verbose = false;
		if (arguments.get(VERBOSE) != null) {
			verbose = true;
		}

		EquipmentLoadContext context = new EquipmentLoadContext();
		context.setVerbose(verbose);

		Connection dbconnection = DBConnection.getConnection(url, username, password);

		if (dbconnection == null) {
			UploadLogModule.logEntry(UploadLogModule.ERROR, "Could get db connection info", "Driver");
			return;
		}


		List list = null;
		try {
			// A failure to list the subdirectories ends the process with status 1, after the
			// connection is closed.
			list = Utils.getListOfDirectories(new File(conf_directory), true);

		} catch (IOException e) {
			UploadLogModule.logError(e.getMessage(), "FileParser");
			closeConnection(dbconnection);
			System.exit(1);
		}


		int nd = list.size();
		for (int i = 0; i < nd; i++) {
			String dirname = (String) list.get(i);
			if (dirname.equalsIgnoreCase("cisco")) {

				UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "\nPerforming EquipmentUpload for Cisco config files",
						"Driver");
				UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "--------------------------------------------------",
						"Driver");
				configuration_parser = new CiscoConfFileParser();

			} else if (dirname.equalsIgnoreCase("juniper")) {
				UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "\nPerforming EquipmentUpload for Juniper config files",
						"Driver");
				UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "--------------------------------------------------",
						"Driver");
				configuration_parser = new JuniperConfFileParser();
			} else {
				// a subdirectory named neither "cisco" nor "juniper" is not parsed
				continue;
			}

			// A failure inside one vendor's parsing is logged, and the loop moves on to the next
			// subdirectory, so one bad vendor does not stop the others.
			try {
				configuration_parser.setContext(context);
				configuration_parser.setDBConnection(dbconnection);

				configuration_parser.parseFiles(conf_directory + File.separator + dirname);

			} catch (Exception e) {
				e.printStackTrace();
				UploadLogModule.logEntry(UploadLogModule.ERROR, "Error in Equipment load ", "Driver");
				UploadLogModule.logEntry(UploadLogModule.ERROR, e.getMessage(), "Driver");
			}
		}

		closeConnection(dbconnection);
		UploadLogModule.logEntry(UploadLogModule.INFORMATIVE, "Equipment load Complete", "Driver");

		long t1 = System.currentTimeMillis();
		UploadLogModule.elapsedTime(t0, t1, "EquipmentLoad");
	}

	/**
	 * A close failure is only logged, never thrown.
	 */
	private static void closeConnection(Connection dbconnection) {
		try {
			dbconnection.close();
		} catch (SQLException e) {
			UploadLogModule.logError("Cannot close the db connection: " + e.getMessage(), "Driver");
		}
	}
}
