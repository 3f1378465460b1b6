package com.hp.ov.activator.vpn.serviceupload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Cuts an export file into the files the commit loads: one per tag of Commit.tagList, named
 * "<loadOrder>_<tag>.xml" so that sorting the names gives the load order. Each holds the export's
 * elements of that tag with their attributes and their own field elements, without the objects
 * nested in them, and a document type that makes the whitespace between elements ignorable for
 * the commit's validating parser. Also finds the largest numeric customer and service ids of the
 * export, which the commit moves the id sequences past.
 */
public class Split {

	/** Element names holding customer ids. */
	private static final List<String> CUSTOMER_IDS = Arrays.asList("customerid");

	/** Element names holding service ids (VPNs, sites, attachments). */
	private static final List<String> SERVICE_IDS = Arrays.asList("serviceid", "siteid", "vpnid", "l3vpnid",
			"attachmentid");

	/**
	 * These are set by each splitFile call and hold only the last export's result. A false flag
	 * means no numeric id was found, and the value is then "0".
	 */
	public static boolean maxServiceIdFlag = false;

	public static String serviceValue = "0";

	public static boolean maxCustomerFlag = false;

	public static String customerValue = "0";

	/**
	 * Writes the split files into Commit's temp folder, made if missing and emptied of earlier
	 * files, and sets the max id flags and values. The export's DOCTYPE is not followed.
	 */
	public static void splitFile(String exportFile) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without this, a DOCTYPE that names an external DTD would be fetched while parsing, and
		// parsing fails when that file is absent.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory.newDocumentBuilder().parse(new File(exportFile));
		Element root = doc.getDocumentElement();

		File dir = new File(Commit.commit_tmp_dir);
		// A path that exists as a plain file is not a directory, and mkdirs fails on it, so this
		// throws.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create the temp folder " + dir.getPath());
		File[] old = dir.listFiles();
		// Only files are deleted; subdirectories stay. An unlistable folder gives null, and the
		// loop then does nothing.
		for (int i = 0; old != null && i < old.length; i++) {
			if (old[i].isFile() && !old[i].delete())
				throw new IOException("Cannot delete " + old[i].getPath());
		}

		// Keys are load orders and values are tags. Files load in the text order of the keys, so
		// the keys must sort as text the way they should load.
		for (Map.Entry<String, String> entry : Commit.tagList.entrySet()) {
			File file = new File(dir, entry.getKey() + "_" + entry.getValue() + ".xml");
			// getElementsByTagName finds the tag at any depth, in document order. This is how
			// objects nested under other objects reach their own file.
			writeFile(file, root.getTagName(), entry.getValue(), root.getElementsByTagName(entry.getValue()));
			UploadLogModule.logDebug("Split file written: " + file.getPath(), UploadLogModule.COMMIT);
		}

		// -1 means none found, since a matched id is never negative.
		long[] max = { -1, -1 };
		findMaxIds(root, max);
		maxCustomerFlag = max[0] >= 0;
		customerValue = Long.toString(Math.max(max[0], 0));
		maxServiceIdFlag = max[1] >= 0;
		serviceValue = Long.toString(Math.max(max[1], 0));
		UploadLogModule.logDebug("Largest ids in the export: customer " + customerValue + ", service " + serviceValue,
				UploadLogModule.COMMIT);
	}

	/**
	 * Writes the elements of one tag, each once: an object the export holds under several parents
	 * is stored once.
	 */
	private static void writeFile(File file, String root, String tag, NodeList elements) throws IOException {
		// Insertion-ordered sets keep the first-seen order of names and objects.
		Set<String> fieldNames = new LinkedHashSet<String>();
		Set<String> attributeNames = new LinkedHashSet<String>();
		Set<String> objects = new LinkedHashSet<String>();

		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			// Each object is built as complete text so the set drops exact repeats. Objects that
			// differ in any attribute or field are all kept.
			StringBuilder object = new StringBuilder("  <" + tag);
			NamedNodeMap attributes = element.getAttributes();
			for (int a = 0; a < attributes.getLength(); a++) {
				Node attribute = attributes.item(a);
				attributeNames.add(attribute.getNodeName());
				object.append(" ").append(attribute.getNodeName()).append("=\"")
						.append(Utils.escapeXml(attribute.getNodeValue())).append("\"");
			}
			List<Element> fields = getFields(element);
			// Self-closed objects still fit a "(a|b)*" content model, so objects of one tag may
			// mix both forms.
			if (fields.isEmpty()) {
				object.append("/>\n");
			} else {
				object.append(">\n");
				for (Element field : fields) {
					fieldNames.add(field.getTagName());
					object.append("    <").append(field.getTagName()).append(">")
							.append(Utils.escapeXml(field.getTextContent())).append("</").append(field.getTagName())
							.append(">\n");
				}
				object.append("  </").append(tag).append(">\n");
			}
			objects.add(object.toString());
		}

		// Written as UTF-8 to match the encoding that the next line declares.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			out.write("<!DOCTYPE " + root + " [\n");
			// Declaring element content is what lets a validating parser treat the newlines and
			// indents between objects as ignorable whitespace.
			out.write("<!ELEMENT " + root + " (" + tag + ")*>\n");
			// Any order and any repeat is allowed, because objects of one tag need not carry the
			// same fields.
			out.write("<!ELEMENT " + tag + (fieldNames.isEmpty() ? " EMPTY" : " (" + String.join("|", fieldNames) + ")*")
					+ ">\n");
			// Every attribute is #IMPLIED, since not every object has each one.
			for (String attribute : attributeNames)
				out.write("<!ATTLIST " + tag + " " + attribute + " CDATA #IMPLIED>\n");
			for (String field : fieldNames)
				out.write("<!ELEMENT " + field + " (#PCDATA)>\n");
			out.write("]>\n");
			out.write("<" + root + ">\n");
			for (String object : objects)
				out.write(object);
			out.write("</" + root + ">\n");
		} finally {
			// The writer is closed even when a write fails; the file is then left incomplete.
			out.close();
		}
	}

	/**
	 * The field elements of an object: its child elements that hold text only. A child holding
	 * elements, or only whitespace across lines, is a group of nested objects (empty when the
	 * export found none).
	 */
	private static List<Element> getFields(Element element) {
		List<Element> fields = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			boolean field = true;
			for (Node node = child.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE)
					field = false;
			}
			String text = child.getTextContent();
			// For example, "<x></x>" and "<x> </x>" stay fields with blank text, while "<x>" with
			// only a line break before "</x>" is taken as an empty group.
			if (text.indexOf('\n') >= 0 && text.trim().length() == 0)
				field = false;
			if (field)
				fields.add((Element) child);
		}
		return fields;
	}

	/**
	 * Keeps in max[0] the largest customer id and in max[1] the largest service id found under
	 * the element, counting only ids that are whole numbers.
	 */
	private static void findMaxIds(Element element, long[] max) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			// Names are lower-cased, so "CustomerId" counts as a customer id.
			String name = child.getNodeName().toLowerCase();
			String value = child.getTextContent().trim();
			// Eighteen digits at most, so parseLong cannot overflow a long. Text with any
			// non-digit, such as "VPN1", is skipped.
			if (value.matches("\\d{1,18}")) {
				if (CUSTOMER_IDS.contains(name))
					max[0] = Math.max(max[0], Long.parseLong(value));
				else if (SERVICE_IDS.contains(name))
					max[1] = Math.max(max[1], Long.parseLong(value));
			}
			// Recursion covers every depth of the export.
			findMaxIds((Element) child, max);
		}
	}
}
