/*
 * Feeds a device configuration text to a parser class chosen by name, and that parser writes
 * interface data through the given connection. The text comes from a whole file, from only the
 * file lines that match a regular expression, or from text set earlier with setConfiguration_text.
 * Each run passes the network element id and the slot number to the parser as its first and second
 * parameters, then calls parseConf with the text.
 */
package com.hp.ov.activator.vpn.equipmentupload;

import com.hp.ov.activator.cr.parser.BeanHelper;
import com.hp.ov.activator.cr.parser.ExecParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;

public class InterfaceUploader {	
	private String networkelementid;	
	private String configuration_text = null;
	private File configuration_file;
	private String parserclass;
	/**
	 * Passed to the parser as its second parameter; "-1" is used unless a slot is set.
	 */
	private String slotnumber = "-1";
	EquipmentLoadContext context;


	public String getParserclass() {
		return parserclass;
	}


	public void setParserclass(String parserclass) {
		this.parserclass = parserclass;
	}


	public String getSlotnumber() {
		return slotnumber;
	}


	public void setSlotnumber(String slotnumber) {
		this.slotnumber = slotnumber;
	}


	public static void main(String[] args) {

	}

	public InterfaceUploader(EquipmentLoadContext context) {
		this.context = context;
	}

	public String getConfiguration_text() {
		return configuration_text;
	}


	public void setConfiguration_text(String configuration_text) {
		this.configuration_text = configuration_text;
	}


	public EquipmentLoadContext getContext() {
		return context;
	}


	public void setContext(EquipmentLoadContext context) {
		this.context = context;
	}


	public String getNetworkelementid() {
		return networkelementid;
	}


	public void setNetworkelementid(String networkelementid) {
		this.networkelementid = networkelementid;
	}
	public void uploadInterfaces(Connection connection, File configuration_file) throws Exception {
		uploadInterfaces(connection, configuration_file, null );
	}

	/**
	 * A null filter reads the whole file; otherwise only matching lines are kept. The text read is
	 * also stored in configuration_text, so a later uploadInterfaces(connection) reuses it.
	 */
	public void uploadInterfaces(Connection connection, File configuration_file, String intf_filter) throws Exception {
		HashMap parser_args = new HashMap();
		parser_args.put("param0", networkelementid);
		parser_args.put("param1", slotnumber);

		StringBuffer confbuff;
		if (intf_filter == null) {		
			confbuff = readConfFile(configuration_file);
		} else {
			confbuff = readAndFilterConfFile(configuration_file, intf_filter);
		}

		configuration_text = confbuff.toString();

		_doParsing(connection, parserclass, parser_args, configuration_text);
	}

	public void uploadInterfaces(Connection connection) throws Exception {

		// Reuses text read by an earlier upload or set directly; with no text, it throws instead
		// of parsing.
		if (configuration_text != null) {
			HashMap parser_args = new HashMap();
			parser_args.put("param0", networkelementid);
			parser_args.put("param1", slotnumber);

			_doParsing(connection, parserclass, parser_args, configuration_text);
		} else {
			throw new Exception("Configuration text not set");
		}
	}

	StringBuffer readAndFilterConfFile(File configuration_file, String intf_filter) throws IOException {
		StringBuffer confbuff = new StringBuffer();
		String line = null;

		try (BufferedReader bufferedreader = new BufferedReader(new FileReader(configuration_file))) {
			// add the matching lines into the string buffer
			while ((line = bufferedreader.readLine()) != null) {
				// The trimmed line must match the whole regular expression, but the untrimmed line
				// is kept: with filter "interface .*", the line "  interface ge-0/0/0" is kept
				// with its leading spaces.
				if (line.trim().matches(intf_filter)) {
					confbuff.append(line);
					confbuff.append("\n");
				}
			}
		} catch (IOException e) {
			// The read error is logged, then rethrown with the file path in place of the original
			// message.
			context.logError2("Interface Uploading: error reading the " + " file"
					+ configuration_file.getAbsolutePath());
			throw new IOException("Interface Uploading: error reading the " + " file"
					+ configuration_file.getAbsolutePath());
		}
		return confbuff;
	}


	public StringBuffer readConfFile(File configuration_file) throws IOException {
		StringBuffer confbuff = new StringBuffer();
		String line = null;

		try (BufferedReader bufferedreader = new BufferedReader(new FileReader(configuration_file))) {
			// add the file into the string buffer
			while ((line = bufferedreader.readLine()) != null) {
				// Every line, the last one included, ends with a newline in the buffer, whatever
				// line ending the file used.
				confbuff.append(line);
				confbuff.append("\n");
			}
		} catch (IOException e) {
			context.logError2("Interface Uploading: error reading the " + " file"
					+ configuration_file.getAbsolutePath());
			throw new IOException("Interface Uploading: error reading the " + " file"
					+ configuration_file.getAbsolutePath());
		}
		return confbuff;
	}

	/**
	 * Creates a new parser through its no-argument constructor on each call. It then calls
	 * setParam0, setParam1 and so on through BeanHelper, reading keys param0 up to one less than
	 * the map size.
	 */
	void _doParsing(Connection connection, String parser_class, HashMap parser_args, String configuration_text) throws Exception {
		try {
			// Load the parser class by name to upload interfaces.	
			Class clazz = Class.forName(parser_class);		
			// create the parserclass
			ExecParser parser = (ExecParser) clazz.newInstance();
			parser.setContext(context);
			BeanHelper beanhelper = new BeanHelper(clazz, parser);
			String param[] = new String[1];

			// Set the parameters to the parser class
			for (int i = 0; i < parser_args.size(); i++) {
				String method = "setParam" + i;			
				param[0] = (String) parser_args.get("param" + i);
				try {
					// A failing setter is logged and skipped, and parsing still runs with the
					// parameters that were set.
					beanhelper.invoca(method, connection, param);
				} catch (Exception e) {
					context.logError2("_doParsing: error invoking parameter " + i + " from the class " + parser_class
							+ ". Exception: " + e.getMessage());					
				}
			}

			parser.parseConf(configuration_text, connection);
		} catch (Exception e) {
			context.logError2("_doParsing: error in parser: " + e.getMessage());			
			e.printStackTrace();
			throw new Exception("Error in parser: " + e.getMessage());
		}
	}


	public File getConfiguration_file() {
		return configuration_file;
	}


	public void setConfiguration_file(File configuration_file) {
		this.configuration_file = configuration_file;
	}

}
