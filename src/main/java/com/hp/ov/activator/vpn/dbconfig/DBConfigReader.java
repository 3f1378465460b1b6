package com.hp.ov.activator.vpn.dbconfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Reads the datasource of the application server's configuration file (standalone.xml) named by
 * the system property DBCONFIG.
 */
public class DBConfigReader {

	/**
	 * Path read when the DBCONFIG system property is not set.
	 */
	static final String DEFAULT_DBCONFIG = "C:/HP/jboss/standalone/configuration/standalone.xml";

	/**
	 * Returns the connection-url and driver-class of the first datasource in the file.
	 */
	public static DBConfigFile getDBConfigFile() throws IOException {
		String path = System.getProperty("DBCONFIG", DEFAULT_DBCONFIG);
		File file = new File(path);
		// Checked first, so a missing path or a directory gives FileNotFoundException naming the
		// path rather than a parser error.
		if (!file.isFile())
			throw new FileNotFoundException(path);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			return new DBConfigFile(firstText(doc, "connection-url"), firstText(doc, "driver-class"));
		} catch (IOException e) {
			// Rethrown as is, so I/O failures keep their type; only parser and configuration
			// errors are wrapped below.
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Takes the first element of that tag anywhere in the document, so when several datasources
	 * are defined the later ones are ignored.
	 */
	private static String firstText(Document doc, String tag) throws IOException {
		NodeList nodes = doc.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			throw new IOException("No " + tag + " in the database configuration file");
		// The text is trimmed so line breaks around the value in the XML do not reach the URL or
		// class name.
		return nodes.item(0).getTextContent().trim();
	}
}
