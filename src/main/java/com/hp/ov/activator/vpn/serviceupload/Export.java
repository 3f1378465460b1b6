/*
 * Exports inventory objects to an XML file whose layout is set by an XML configuration file.
 * export opens the output file, parses the configuration and hands it to processDoc, which writes
 * the prolog and root tag and then calls processChildren recursively over the configuration tree.
 * A configuration element whose first child element is ClassName is turned into a list of objects
 * by processClassElement through reflection. Each object's toString text, held in the static
 * message field, becomes attributes through checkIfObjectExists and child elements through toXML,
 * and nested finders read their keys from that same text through extractKeyValue. Static fields
 * carry the connection, writer, current message and per-tag counts between these calls, so one
 * export must finish before another starts, and many failures end the process through System.exit.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.equipmentupload.DBConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Export {
	/**
	 * Connection used by the finder calls in processClassElement; export sets it, and
	 * processClassElement reads this field rather than a parameter.
	 */
	static Connection con = null;
	/**
	 * Writer for the output file, opened in export and closed at the end of processDoc; every
	 * method that emits XML writes through it.
	 */
	static BufferedWriter out = null;
	/**
	 * Key name and extracted value last passed to a finder; processChildren clears both before
	 * walking an element that has no object list.
	 */
	static String key = null;
	static String keyValue = null;
	/**
	 * toString text of the object whose element is being written. processChildren sets it per
	 * object and restores it after recursing, and processClassElement pulls Find-By key values out
	 * of it, so nested finders are filtered by their enclosing object.
	 */
	static String message = null;
	/**
	 * Number of elements written per output tag name, created fresh by each export call and logged
	 * by printObjectCount.
	 */
	static HashMap<String, Integer> countMap;
	/**
	 * Scratch value used only by setObjectCount.
	 */
	static int count = 0;

	public static void export(Connection con, String outputFile, String exportXML) {
		try {
			UploadLogModule.logInfo("Start Export. Please wait, this may take a while...\nExport File : " + outputFile, UploadLogModule.EXPORT);
			Export.con = con;

			// create a new bufferewriter
			try {
				// Any failure while creating the directory or file exits the process, so out is
				// open once this block completes.
				createOutputDir();
				File exportFile = new File(outputFile);
				exportFile.createNewFile();
				out = new BufferedWriter(new FileWriter(exportFile));
			} catch (Exception e) {
				UploadLogModule.logError("Error creating output file " + outputFile, UploadLogModule.EXPORT);
				System.exit(1);
			}

			countMap = new HashMap<>();

			Document doc = Utils.parseXmlFile(exportXML);
			processDoc(Export.con, doc);
			out.close();

			printObjectCount();
		} catch (Exception ex) {
			// Reached when parsing the configuration fails or a later step throws; the writer is
			// closed so buffered output is flushed.
			UploadLogModule.logError("Error processing the configuration file " + exportXML + ". Message = " + ex.getMessage(), UploadLogModule.EXPORT);
			try {
				out.close();
			} catch (IOException e) {
				UploadLogModule.logError("Error closing output file " + outputFile, UploadLogModule.EXPORT);
			}
		}
	}

	/**
	 * Uses SERVICE_UPLOAD_VAR as the base when that property is set, otherwise a fixed Windows
	 * default, and returns early if the directory already exists; mkdirs creates missing parents,
	 * and a false return or an exception exits the process.
	 */
	private static void createOutputDir() {
		String outputDir = "C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var/service_upload/output/";
		String varDir = System.getProperty("SERVICE_UPLOAD_VAR");
		try {
			if (varDir != null)
				outputDir = varDir + "//" + "/service_upload/output/";

			if (new File(outputDir).exists())
				return;

			if (new File(outputDir).mkdirs() == false) {
				UploadLogModule.logError("Error creating output directory, exit " + outputDir, UploadLogModule.EXPORT);
				System.exit(1);
			}
		} catch (Exception e) {
			UploadLogModule.logError("Error creating output directory " + outputDir, UploadLogModule.EXPORT);
			System.exit(1);
		}
	}

	private static void processDoc(Connection con, Document document) throws SAXException, ParserConfigurationException, IOException {
		try {
			String indent = "";
			String tag = document.getDocumentElement().getTagName();

			out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
			String DTDPath = System.getProperty("SERVICE_UPLOAD_DTD");
			UploadLogModule.logDebug("DTD File: " + DTDPath, UploadLogModule.EXPORT);
			// The DOCTYPE always names VPNServiceDiscovery as root and points at the path from
			// SERVICE_UPLOAD_DTD; if that property is unset, string concatenation puts the text
			// null in the reference.
			out.write("<!DOCTYPE VPNServiceDiscovery SYSTEM \"file:///" + DTDPath + "\">\n");
			UploadLogModule.logDebug2(indent + "<" + tag + " xml:space=\"preserve\" " + ">", UploadLogModule.EXPORT);
			// The output root copies the configuration root's tag name and adds
			// xml:space="preserve".
			out.write(indent + "<" + tag + " xml:space=\"preserve\" " + ">\n");

			// getElementsByTagName searches in document order, so item(0) is the root itself; its
			// children are written two levels in because processChildren adds two spaces to the
			// indent it receives.
			processChildren(con, document.getElementsByTagName(tag).item(0).getChildNodes(), "  ");

			UploadLogModule.logDebug2(indent + "<" + tag + ">", UploadLogModule.EXPORT);
			out.write(indent + "</" + tag + ">\n");
			// Closing here flushes the file; the second close in export has no effect on a closed
			// BufferedWriter.
			out.close();
		} catch (Exception ex) {
			UploadLogModule.logError("Error processing configuration file. " + "Please make sure that the configuration file is correct ",
					UploadLogModule.EXPORT);
			System.exit(1);
		}
	}

	/**
	 * Mirrors one level of the configuration tree into the output. Plain elements are copied as
	 * wrapper tags and recursed into, while class elements are expanded once per object their
	 * finder returns. indentSpace is deepened per child and reset to indentSpaceSave afterwards,
	 * and messageSave keeps the message in effect when this level was entered.
	 */
	private static void processChildren(Connection con, NodeList nodeList, String indent) throws IOException {
		String indentSpace = indent + "  ";
		String indentSpaceSave = indentSpace;
		String messageSave = message;

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String tag = node.getNodeName();

				// Text, comment and other non-element nodes are skipped, so text content of plain
				// configuration elements never reaches the output.
				if ((node.getNodeType() != node.ELEMENT_NODE) || (node.getNodeType() == node.TEXT_NODE)) {
					continue; // skip nono-elements
				}

				// process class
				if (classNameExists(node) == true) {
					out.write(indentSpace + "<" + tag + ">\n");
					UploadLogModule.logDebug2(indentSpace + "<" + tag + ">", UploadLogModule.EXPORT);
					// Restores the enclosing object's message before the finder runs, so a sibling
					// class element processed earlier cannot change the keys extracted here.
					message = messageSave;
					Object objList[] = processClassElement((Element) node);
					if (objList != null) {
						// For each object, every template child other than ClassName and Find-By
						// produces one output element, so two such children give two elements per
						// object.
						for (int j = 0; j < objList.length; j++) {
							NodeList children = node.getChildNodes();

							for (int k = 0; k < children.getLength(); k++) {
								Node tempNode = children.item(k);
								String tempTag = tempNode.getNodeName();

								if ((tempNode.getNodeType() == tempNode.ELEMENT_NODE) && (tempNode.getNodeType() != tempNode.TEXT_NODE)
										&& !(tempNode.getNodeName().equals("ClassName")) && !(tempNode.getNodeName().equals("Find-By"))) {
									setObjectCount(tempTag);
									indentSpace += "  ";
									// Each object's toString text is the source for its
									// attributes, its field elements and the keys of any nested
									// finders.
									message = objList[j].toString();

									// build the Marker/UploadStatus/DBPrimaryKey attributes from the message
									String objTag = checkIfObjectExists(message);

									if (objTag == null) {
										out.write(indentSpace + "<" + tempTag + ">\n");
										UploadLogModule.logDebug2(indentSpace + "<" + tempTag + ">", UploadLogModule.EXPORT);
									} else {
										out.write(indentSpace + "<" + tempTag + " " + objTag + " " + ">\n");
										UploadLogModule.logDebug2(indentSpace + "<" + tempTag + " " + objTag + " " + ">", UploadLogModule.EXPORT);
									}

									// process element for string of form Tag
									// [Value][Tag [....]]
									toXML((Element) node, message, indentSpace);
									String messageFirst = message;
									NodeList nodes = tempNode.getChildNodes();
									if (nodes != null) {
										// Recursing while message still holds this object lets
										// nested class elements look up their keys in it; message
										// is restored afterwards for the next object.
										processChildren(con, nodes, indentSpace);
									}
									message = messageFirst;

									UploadLogModule.logDebug2(indentSpace + "</" + tempTag + ">", UploadLogModule.EXPORT);
									out.write(indentSpace + "</" + tempTag + ">\n");
									indentSpace = indentSpaceSave;
								}
							}
						}
					} else {
						// No objects were returned: the template children are still walked without
						// writing their own tags, so plain and nested class elements beneath them
						// are emitted using the current message.
						key = null;
						keyValue = null;

						NodeList children = node.getChildNodes();

						for (int j = 0; j < children.getLength(); j++) {
							Node tempNode = children.item(j);

							if ((tempNode.getNodeType() == tempNode.ELEMENT_NODE) && (tempNode.getNodeType() != tempNode.TEXT_NODE)
									&& !(tempNode.getNodeName().equals("ClassName")) && !(tempNode.getNodeName().equals("Find-By"))) {
								indentSpace += "  ";
								NodeList nodes = tempNode.getChildNodes();
								if (nodes != null) {
									UploadLogModule.logDebug2("Processing children: " + nodes, UploadLogModule.EXPORT);
									processChildren(con, nodes, indentSpace);
								}
								indentSpace = indentSpaceSave;
							}
						}
					}

					UploadLogModule.logDebug2(indentSpace + "</" + tag + ">", UploadLogModule.EXPORT);
					out.write(indentSpace + "</" + tag + ">\n");
				} else {
					key = null;
					keyValue = null;
					UploadLogModule.logDebug2(indentSpace + "<" + tag + ">", UploadLogModule.EXPORT);
					out.write(indentSpace + "<" + tag + ">\n");
					NodeList children = node.getChildNodes();
					if (children != null) {
						processChildren(con, children, indentSpace);
					}

					UploadLogModule.logDebug2(indentSpace + "</" + tag + ">", UploadLogModule.EXPORT);
					out.write(indentSpace + "</" + tag + ">\n");
				}
			}
		} catch (Exception ex) {
			// Any failure during the walk prints the trace, logs the current message and ends the
			// process.
			ex.printStackTrace();
			UploadLogModule.logError("Error in processChildren. message =  " + message, UploadLogModule.EXPORT);
			System.exit(1);
		}
	}

	/**
	 * With Method findAll it delegates to Utils.findAll; otherwise it calls the named public
	 * method reflectively on a new instance built with the no-argument constructor, passing the
	 * connection followed by one String per Key element. Returns null when there is no ClassName
	 * descendant or the finder yields null.
	 */
	private static Object[] processClassElement(Element el) {
		NodeList className = null;
		String classNameStr = null;
		Object[] objList = null;
		Element findBy = null;
		String methodNameStr = null;
		NodeList keyList = null;
		Class[] methodArgs = null;
		Object[] argsVal = null;

		Object singleResult = null;

		UploadLogModule.logDebug2("Entering processClassElement", UploadLogModule.EXPORT);
		try {
			className = el.getElementsByTagName("ClassName");
			if (className.getLength() > 0) {
				classNameStr = Utils.getTextValue((Element) className.item(0));
				// Find-By and its Method must exist whenever ClassName does; a missing one throws
				// and the outer catch exits.
				findBy = (Element) el.getElementsByTagName("Find-By").item(0);
				methodNameStr = Utils.getTextValue((Element) findBy.getElementsByTagName("Method").item(0));

				UploadLogModule.logDebug2("Method Name: " + methodNameStr, UploadLogModule.EXPORT);
				UploadLogModule.logDebug2("Class Name: " + classNameStr, UploadLogModule.EXPORT);
				if (methodNameStr.equals("findAll")) {
					objList = Utils.findAll(con, classNameStr);
				} else {
					keyList = findBy.getElementsByTagName("Key");
					int keyListLen = keyList.getLength();
					// Slot 0 holds the connection, so the finder's signature must be exactly
					// (Connection, String, ...) with one String per key.
					argsVal = new Object[keyListLen + 1];
					methodArgs = new Class[keyListLen + 1];
					try {
						argsVal[0] = con;
						methodArgs[0] = Connection.class;

					} catch (Exception ex) {
						UploadLogModule.logError("Error accessing inventory, " + "className = " + classNameStr + ", method = " + methodNameStr
								+ "\n", UploadLogModule.EXPORT);
						System.exit(1);
					}

					if (keyList.getLength() > 0) {
						for (int i = 1; i <= keyList.getLength(); i++) {
							key = Utils.getTextValue((Element) keyList.item(i - 1));
							UploadLogModule.logDebug2("Key Name: " + key, UploadLogModule.EXPORT);
							UploadLogModule.logDebug2("Message: " + message, UploadLogModule.EXPORT);

							// When message is null the static keyValue is not recomputed, so the
							// value it last held is passed.
							if (message != null) {
								// Example: message "VPNID [V7] Name [Blue]" with key VPNID gives
								// "V7"; a key that is not found gives null.
								keyValue = extractKeyValue(message, key);
							}
							argsVal[i] = keyValue;
							methodArgs[i] = String.class;
						}
					} else {
						key = null;
					}

					try {
						objList = (Object[]) Class.forName(classNameStr).getMethod(methodNameStr, methodArgs)
								.invoke(Class.forName(classNameStr).newInstance(), argsVal);
					} catch (Exception ex) {
						// the finder returned a single object instead of an array
						try {
							// A non-array return makes the Object[] cast throw, so the finder is
							// invoked a second time without the cast and a non-null result is
							// wrapped in a one-element array; a failure here exits the process.
							singleResult = Class.forName(classNameStr).getMethod(methodNameStr, methodArgs)
									.invoke(Class.forName(classNameStr).newInstance(), argsVal);

							if (singleResult != null) {
								objList = new Object[1];
								objList[0] = singleResult;
							}
						} catch (Exception exe) {
							exe.printStackTrace();
							UploadLogModule.logError("Error getting methods for " + "className = " + classNameStr, UploadLogModule.EXPORT);
							System.exit(1);
						}
					}
				}
			}
		} catch (Exception ex) {
			UploadLogModule.logError("Error processing class element " + el.toString(), UploadLogModule.EXPORT);
			System.exit(1);
		}
		return objList;
	}

	/**
	 * Builds the attribute string for an object element. Example: "Name [A] Marker [M1]
	 * UploadStatus [Done] DBPrimaryKey [42]" yields Marker="M1" UploadStatus="Done"
	 * DBPrimaryKey="42", while UploadStatus [null] drops that attribute. A message with no
	 * UploadStatus entry throws inside and returns null, so the element gets no attributes; a
	 * missing Marker or DBPrimaryKey is written as the text null.
	 */
	private static String checkIfObjectExists(String message) {
		// Important Data;Name [NAME2],Description [DESCRIPTION2],VPNID [VPNID1121111],GUID[GUID]
		String objTag = null;
		String dbprimarykey = null;
		String uploadStatus = null;
		String marker = null;

		try {
			// Splits only at a space directly after a closing bracket, so each piece is one "Tag
			// [value]" entry.
			String eventIdPattern = "(?<=\\]) ";
			Pattern eventPattern = Pattern.compile(eventIdPattern);

			String[] metaArray = eventPattern.split(message);

			for (int i = 0; i < metaArray.length; i++) {
				// The character class matches '*', '[' or ']', so "Marker [M1]" splits into
				// "Marker " and "M1"; split drops trailing empty parts.
				String metaPattern = "[*\\[*\\]]";
				Pattern tempPattern = Pattern.compile(metaPattern);
				String[] tempArray = tempPattern.split(metaArray[i].trim());
				if (tempArray[0].trim().equals("DBPrimaryKey")) {
					dbprimarykey = tempArray[1];
				}

				if (tempArray[0].trim().equals("UploadStatus")) {
					uploadStatus = tempArray[1];
				}

				if (tempArray[0].trim().equals("Marker")) {
					marker = tempArray[1];
				}
			}

			if (uploadStatus.compareToIgnoreCase("null") == 0) {
				objTag = "Marker=" + "\"" + marker + "\"" + " DBPrimaryKey=" + "\"" + dbprimarykey + "\"";
			} else {
				objTag = "Marker=" + "\"" + marker + "\"" + " UploadStatus=" + "\"" + uploadStatus + "\"" + " DBPrimaryKey=" + "\""
						+ dbprimarykey + "\"";
			}
		} catch (Exception ex) {
			objTag = null;
		}
		return objTag;
	}

	// iterate through messnage and convert to xml
	private static void toXML(Element el, String message, String indentSpace) {
		// Writes one <Tag>value</Tag> line per object field, two spaces deeper than the object's
		// element, using the escaped text. A piece starts a new field only when the configured
		// class has a matching getter; otherwise its parts are appended to the previous value.
		// Marker, UploadStatus and DBPrimaryKey are never written as elements, since
		// checkIfObjectExists emits them as attributes.
		String escapedMessage = Utils.escapeXml(message);
		// Important Data;Name [NAME2],Description [DESCRIPTION1],VPNID [...],GUID[...]
		String oldTag = "";
		String oldValue = "";

		UploadLogModule.logDebug2("Converting string to XML = " + message, UploadLogModule.EXPORT);

		try {
			indentSpace += "  ";
			String eventIdPattern = "(?<=\\]) ";
			Pattern eventPattern = Pattern.compile(eventIdPattern);

			String[] metaArray = eventPattern.split(escapedMessage);

			for (int i = 0; i < metaArray.length; i++) {
				String metaPattern = "[*\\[*\\]]";
				Pattern tempPattern = Pattern.compile(metaPattern);
				String[] tempArray = tempPattern.split(metaArray[i].trim());

				// Each field is written only when the next field starts, or after the loop for the
				// last one, so continuation pieces can still be appended to it.
				if (verifyMethod(el, tempArray[0].trim())) {
					if ((i > 0) && !(oldTag.equalsIgnoreCase("Marker")) && !(oldTag.equalsIgnoreCase("UploadStatus"))
							&& !(oldTag.equalsIgnoreCase("DBPrimaryKey"))) {
						out.write(indentSpace + "<" + oldTag + ">" + oldValue + "</" + oldTag + ">\n");
						UploadLogModule.logDebug2(indentSpace + "<" + oldTag + ">" + oldValue + "</" + oldTag + ">", UploadLogModule.COMMIT);
					}

					oldTag = tempArray[0].trim();
					// With more than two parts the value keeps inner brackets: "Desc [x[y]z]"
					// gives x[y]z, taken from after the first '[' up to the last character; "Tag
					// []" gives an empty value.
					if (tempArray.length == 2) {
						oldValue = tempArray[1].trim();
					} else {
						oldValue = metaArray[i].substring(metaArray[i].indexOf("[") + 1, metaArray[i].length() - 1);
					}
				} else {
					// Example: "Note [a] b [c]" splits into "Note [a]" and "b [c]"; with no getter
					// named getb the value becomes "a, b, c".
					for (int k = 0; k < tempArray.length; k++) {
						oldValue = oldValue + ", " + tempArray[k].trim();
					}
				}
			}
			if (!(oldTag.equalsIgnoreCase("Marker")) && !(oldTag.equalsIgnoreCase("UploadStatus")) && !(oldTag.equalsIgnoreCase("DBPrimaryKey"))) {
				UploadLogModule.logDebug2(indentSpace + "<" + oldTag + ">" + oldValue + "</" + oldTag + ">", UploadLogModule.COMMIT);
				out.write(indentSpace + "<" + oldTag + ">" + oldValue + "</" + oldTag + ">\n");
			}
		} catch (Exception ex) {
			UploadLogModule.logError("Error forming XML chunk. String = " + message, UploadLogModule.EXPORT);
			System.exit(1);
		}
	}

	// true if the configured class has a getter named "get" + tag (case-insensitive)
	private static boolean verifyMethod(Element el, String tag) {
		// Matches the class named in ClassName against "get" plus tag, ignoring case, over its
		// public methods including inherited ones; an unloadable class exits the process. The
		// class is looked up again on every call.
		String className = "";
		boolean retVal = false;
		try {
			className = Utils.getTextValue((Element) el.getElementsByTagName("ClassName").item(0));

			Class objectClass = Class.forName(className);
			String methodNameStr = "get" + tag;

			Method methodArr[] = objectClass.getMethods();
			for (int i = 0; i < methodArr.length; i++) {
				if (methodArr[i].getName().compareToIgnoreCase(methodNameStr) == 0) {
					retVal = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			UploadLogModule.logError("Error verifying method: " + " for class " + className, UploadLogModule.COMMIT);
			System.exit(1);
		}
		return retVal;
	}

	/**
	 * Returns the bracketed value of the first entry whose tag equals key exactly, case included,
	 * or null if none matches. The scan stops at the first entry with fewer than two parts, so a
	 * key after an empty value such as "X []" is not found. The local keyValue shadows the static
	 * field.
	 */
	private static String extractKeyValue(String message, String key) {
		String keyValue = null;
		try {
			String eventIdPattern = "(?<=\\]) ";
			Pattern eventPattern = Pattern.compile(eventIdPattern);

			String metaArray[] = eventPattern.split(message);

			for (int i = 0; i < metaArray.length; i++) {
				String metaPattern = "[*\\[*\\]]";
				Pattern tempPattern = Pattern.compile(metaPattern);
				String tempArray[] = tempPattern.split(metaArray[i].trim());
				if (tempArray.length < 2)
					break;
				String tempKey = tempArray[0].trim();
				if (tempKey.compareTo(key) == 0) {
					keyValue = metaArray[i].substring(metaArray[i].indexOf("[") + 1, metaArray[i].length() - 1);
					break;
				}
			}
		} catch (Exception ex) {
			UploadLogModule.logError("Error extracting value... \nString = " + message + "\n" + "key = " + key, UploadLogModule.EXPORT);
			System.exit(1);
		}
		return keyValue;
	}

	/**
	 * Only the first element child is checked, so ClassName must precede all other child elements
	 * for the node to count as a class element.
	 */
	private static boolean classNameExists(Node node) {
		boolean found = false;
		NodeList nodes = node.getChildNodes();
		Element el = null;

		for (int i = 0; i < nodes.getLength(); i++) {
			Node tempNode = nodes.item(i);
			if (tempNode.getNodeType() == tempNode.ELEMENT_NODE) {
				el = (Element) tempNode;
				break;
			}
		}

		if (el != null && el.getTagName().equals("ClassName")) {
			found = true;
		}
		return found;
	}

	/**
	 * Increments the count for an output tag name, starting at 1 on first sight; the key is the
	 * element tag, not a Java class name.
	 */
	private static void setObjectCount(String className) {
		try {
			if (countMap.containsKey(className)) {
				count = Integer.parseInt(countMap.get(className).toString());
				count++;
				countMap.put(className, new Integer(count));
			} else {
				count = 1;
				countMap.put(className, new Integer(count));
			}
		} catch (Exception ex) {
			UploadLogModule.logError("Error updating the count for " + className, UploadLogModule.EXPORT);
		}
	}

	/**
	 * Logs one line per tag in countMap; HashMap iteration order is unspecified.
	 */
	private static void printObjectCount() {
		try {
			for (Iterator i = countMap.keySet().iterator(); i.hasNext();) {
				Object key = i.next();
				Object value = countMap.get(key);
				UploadLogModule.logInfo("Number of " + key + " : " + value, UploadLogModule.EXPORT);
			}
		} catch (Exception ex) {
			UploadLogModule.logError("Error printing object count", UploadLogModule.EXPORT);
		}
	}

	/**
	 * Runs an export with fixed input and output paths and debug logging, then closes the
	 * connection; errors are logged rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			con = DBConnection.getConnection("", "", "");

			UploadLogModule.setLogLevel(UploadLogModule.DEBUG);
			export(con,
					"C:\\Temp\\sample_export.xml",
					"C:/HP/OpenView/ServiceActivator/solutions/SAVPN/etc/config/service_upload/ServiceUpload.xml");
			con.close();
		} catch (Exception ex) {
			UploadLogModule.logEntry(UploadLogModule.ERROR, "Error in main: " + ex, UploadLogModule.COMMIT);
		}
	}
}
