package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.equipmentupload.ConfigFileFilter;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Helpers shared by the equipment and service uploads: configuration folders and files, XML,
 * reflection and database messages.
 */
public class Utils {

	/**
	 * Names of the sub-directories of dir, sorted; none when dir cannot be listed.
	 */
	public static List<String> getListOfDirectories(File dir) throws IOException {
		// Without the check, a missing or unreadable dir gives an empty list instead of an error.
		return getListOfDirectories(dir, false);
	}

	/**
	 * With check set, a dir that is not a readable directory is an IOException.
	 */
	public static List<String> getListOfDirectories(File dir, boolean check) throws IOException {
		if (check && !dir.isDirectory())
			throw new IOException("Configuration directory " + dir.getPath() + " does not exist or is not a directory");
		List<String> names = new ArrayList<String>();
		// listFiles returns null when dir is not a directory or cannot be read.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					names.add(file.getName());
			}
		}
		// Sorting makes the order independent of how the file system lists entries.
		java.util.Collections.sort(names);
		return names;
	}

	/**
	 * The configuration files of the folder that ConfigFileFilter accepts, sorted by name.
	 */
	public static File[] getConfFileList(String folder) throws IOException {
		// Here, unlike getListOfDirectories, a folder that cannot be listed is an error.
		File[] files = new File(folder).listFiles(new ConfigFileFilter());
		if (files == null)
			throw new IOException("Cannot list the configuration files of " + folder);
		// File order is path order, which is case-insensitive on some platforms.
		Arrays.sort(files);
		return files;
	}

	public static Document parseXmlFile(String fileName) throws SAXException, ParserConfigurationException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
	}

	/**
	 * The text the element holds, or null.
	 */
	public static String getTextValue(Element element) {
		if (element == null)
			return null;
		Node child = element.getFirstChild();
		// Only the first child node is read and trimmed; an element with no children gives null.
		return child == null ? null : child.getNodeValue().trim();
	}

	public static String escapeXml(String text) {
		if (text == null)
			return null;
		// & is replaced first, so the entities added afterwards are not escaped again: "<" becomes
		// "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Calls the static findAll(Connection) of the named bean class.
	 */
	public static Object[] findAll(Connection con, String className) throws Exception {
		// The class must have a public static findAll(Connection); the null target makes it a
		// static call. Bean arrays such as Sh_VRF[] pass the Object[] cast. Errors thrown inside
		// findAll arrive wrapped in InvocationTargetException.
		return (Object[]) Class.forName(className).getMethod("findAll", Connection.class).invoke(null, con);
	}

	/**
	 * The first key that maps to the value, or null.
	 */
	public static String getKeyFromValue(HashMap<String, String> map, String value) {
		// value must not be null. HashMap order is unspecified, so when several keys share the
		// value, which one is returned is not fixed.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (value.equals(entry.getValue()))
				return entry.getKey();
		}
		return null;
	}

	/**
	 * The value converted to the type a setter takes.
	 */
	public static Object setParameterType(Class<?> type, String value) {
		// Any text but "true", in any case, gives false. Bad numbers throw NumberFormatException,
		// and every other type gets the string unchanged.
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(value);
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(value);
		if (type == long.class || type == Long.class)
			return Long.valueOf(value);
		return value;
	}

	/**
	 * The last number in an identifier, e.g. 1205 for "100:1205"; an exception when it has none.
	 */
	public static long extractId(String id) {
		// Matches the last run of digits with only non-digits after it: "vpn12a" gives 12. More
		// digits than a long holds throws NumberFormatException.
		Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(id);
		if (!m.find())
			throw new NumberFormatException("No number in " + id);
		return Long.parseLong(m.group(1));
	}

	/**
	 * The first column of every row the query returns, joined by the separator.
	 */
	public static String getQueryResultList(Connection con, String query, String separator) throws SQLException {
		StringBuilder list = new StringBuilder();
		PreparedStatement stmt = con.prepareStatement(query);
		try {
			ResultSet rs = stmt.executeQuery();
			// A null column value is appended as the text null.
			while (rs.next())
				list.append(list.length() == 0 ? "" : separator).append(rs.getString(1));
		} finally {
			// Closing the statement also closes its result set.
			stmt.close();
		}
		return list.toString();
	}

	/**
	 * Describes a failed statement on the given bean's table.
	 */
	public static String getErrorMessage(Connection con, SQLException e, String beanName) {
		return "Database error " + e.getErrorCode() + " (SQL state " + e.getSQLState() + ") on " + beanName + ": "
				+ e.getMessage();
	}
}
