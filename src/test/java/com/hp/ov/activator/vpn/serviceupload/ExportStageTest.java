/*
 * Runs the service discovery driver against a fresh test database with load, compare and export
 * flags, then parses the written XML with DOM and checks it against the shadow tables. run builds
 * the command line so that -export and its optional file name sit between -compare and
 * -configfile. parse reads the file without fetching its external DTD. fields, tree and object
 * walk the document and identify each object by the text of its first field element. setUp clears
 * the static Analyse.vecVpnMembership so that memberships stored by an earlier test in the same
 * JVM cannot reach this run's export.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The export stage (-export [F] -configfile etc/ServiceUpload.xml) after -load -compare of the
 * sample services: the XML file it writes, read back with an XML parser.
 */
public class ExportStageTest {

	/** The exported object types checked here, each with its shadow rows by the object's first field. */
	private static final String[][] TYPES = { { "Customer", "from SH_CUSTOMER where CUSTOMERID = ?" },
			{ "L3VPN", "from (select s.*, VPNTOPOLOGYTYPE, MULTICAST, QOSPROFILE_PE from SH_SERVICE s, SH_VPN v, SH_L3VPN l"
					+ " where s.SERVICEID = v.SERVICEID and v.SERVICEID = l.SERVICEID) where SERVICEID = ?" },
			{ "Site", "from (select s.*, MANAGED, SITEOFORIGIN, COMMENTS, OSPF_AREA, REMOTEASN from SH_SERVICE s, SH_SITE t"
					+ " where s.SERVICEID = t.SERVICEID) where SERVICEID = ?" },
			{ "L3AccessFlow", "from (select s.*, SITEID, PE_STATUS, CE_STATUS, IPNET, NETMASK, ADDRESSFAMILY, DOMAIN_ID,"
					+ " ACCESSNW_STATUS, CE_BASED_QOS from SH_SERVICE s, SH_ACCESSFLOW a, SH_L3ACCESSFLOW l"
					+ " where s.SERVICEID = a.SERVICEID and a.SERVICEID = l.SERVICEID) where SERVICEID = ?" },
			{ "L3FlowPoint", "from (select f.*, VRFNAME, PROTOCOL, PE_INTERFACEIP, CE_INTERFACEIP, STATICROUTES, OSPF_ID,"
					+ " SOO_CONFIGURED from SH_FLOWPOINT f, SH_L3FLOWPOINT l where f.TERMINATIONPOINTID = l.TERMINATIONPOINTID)"
					+ " where TERMINATIONPOINTID = ?" } };

	/**
	 * A new database for each test; its dir holds the output file and the log that the assertions
	 * read.
	 */
	private TestDatabase db;
	private File var;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		// The directory under the database folder where the second test looks for the default
		// export file.
		var = new File(db.dir, "var");
		Analyse.vecVpnMembership.clear();
	}

	private void run(String... flags) {
		List<String> args = new ArrayList<String>(Arrays.asList("-confdir", "src/test/resources/service", "-url", db.url,
				"-username", "sa", "-load", "-compare"));
		args.addAll(Arrays.asList(flags));
		// -configfile is appended after the extra flags, so a bare -export is always followed by a
		// flag, which the driver's constructor reads as no file name.
		args.addAll(Arrays.asList("-configfile", "etc/ServiceUpload.xml"));
		new ServiceDiscoveryDriver(args.toArray(new String[0])).drive();
	}

	private Document parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// the DOCTYPE names the DTD of SERVICE_UPLOAD_DTD, which is not set here
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(file);
	}

	/**
	 * The field elements of an object: its child elements that hold text only.
	 */
	private static List<Element> fields(Element object) {
		List<Element> fields = new ArrayList<Element>();
		// Only direct children are examined. A child counts as a field when it has no element
		// descendants and some non-blank text, so group wrappers and empty groups are skipped. The
		// first field returned serves as the object's id in the other helpers.
		for (Node child = object.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ((Element) child).getElementsByTagName("*").getLength() == 0
					&& child.getTextContent().trim().length() > 0)
				fields.add((Element) child);
		}
		return fields;
	}

	/**
	 * The objects of the checked types under the element, each as "Tag id (its objects)".
	 */
	private static String tree(Element element) {
		StringBuilder text = new StringBuilder();
		// An element of a checked type prints as its tag, the text of its first field and its
		// nested objects in parentheses. Any other element, such as a group wrapper, adds only
		// what its descendants print, so wrappers vanish from the string. For example, a Customer
		// 101 whose only checked descendant is L3VPN 2001 gives " Customer 101 ( L3VPN 2001 ( )
		// )".
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element))
				continue;
			String tag = ((Element) child).getTagName();
			if (Arrays.stream(TYPES).anyMatch(type -> type[0].equals(tag)))
				text.append(" ").append(tag).append(" ").append(fields((Element) child).get(0).getTextContent()).append(" (")
						.append(tree((Element) child)).append(" )");
			else
				text.append(tree((Element) child));
		}
		return text.toString();
	}

	/**
	 * The object of the tag whose first field holds the id.
	 */
	private static Element object(Document doc, String tag, String id) {
		// The first object in document order whose first field text equals the id exactly is
		// returned; if none matches, the test fails with an AssertionError naming the tag and id.
		NodeList objects = doc.getElementsByTagName(tag);
		for (int i = 0; i < objects.getLength(); i++) {
			if (fields((Element) objects.item(i)).get(0).getTextContent().equals(id))
				return (Element) objects.item(i);
		}
		throw new AssertionError("No " + tag + " " + id);
	}

	@Test
	public void eachCustomerIsExportedWithItsServicesAndTheirShadowValues() throws Exception {
		File out = new File(db.dir, "out.xml");
		// A named file in the test directory is given, so the default output path is not used
		// here.
		run("-export", out.getPath());

		String log = db.log("log");
		// The log counts come from the export itself: two customers and three flow points from the
		// samples.
		assertTrue(log.contains("XML Export Done"));
		assertTrue(log, log.contains("Number of Customer : 2"));
		assertTrue(log, log.contains("Number of L3FlowPoint : 3"));
		Document doc = parse(out);
		assertEquals("VPNServiceDiscovery", doc.getDocumentElement().getTagName());
		// each finder with a Key gets its parent object's value: a customer holds only its own objects
		assertEquals(" Customer 101 ( L3VPN 2001 ( ) Site 1101 ( L3AccessFlow 1201 ( L3FlowPoint pe-cisco-1,GigabitEthernet0/1 ( ) ) )"
				+ " Site 1102 ( L3AccessFlow 1202 ( L3FlowPoint pe-juniper-1,ge-0/0/1.100 ( ) ) ) )"
				+ " Customer 102 ( L3VPN 2002 ( ) Site 1103 ( L3AccessFlow 1203 ( L3FlowPoint pe-cisco-1,GigabitEthernet0/2.100 ( ) ) ) )",
				tree(doc.getDocumentElement()));
		// every field and the Marker and DBPrimaryKey attributes as in the object's shadow rows
		for (String[] type : TYPES) {
			// Each object's attributes and fields are compared with one value selected from its
			// type's shadow query, with the object's id bound to the query parameter.
			// String.valueOf turns a null database value into the text "null", which is what the
			// attribute is then expected to read.
			NodeList objects = doc.getElementsByTagName(type[0]);
			for (int i = 0; i < objects.getLength(); i++) {
				Element object = (Element) objects.item(i);
				String id = fields(object).get(0).getTextContent();
				assertEquals(db.value("select MARKER " + type[1], id), object.getAttribute("Marker"));
				assertEquals(String.valueOf(db.value("select DBPRIMARYKEY " + type[1], id)), object.getAttribute("DBPrimaryKey"));
				// The field's tag is used as the column name, so every exported field element must
				// match a column of its type's shadow query.
				for (Element field : fields(object))
					assertEquals(type[0] + " " + id + " " + field.getTagName(),
							String.valueOf(db.value("select " + field.getTagName() + " " + type[1], id)), field.getTextContent());
			}
		}
		// After compare, this sample flow point carries the ERROR marker.
		assertEquals("ERROR", object(doc, "L3FlowPoint", "pe-cisco-1,GigabitEthernet0/1").getAttribute("Marker"));
		assertEquals("AcmeParis", object(doc, "Site", "1101").getElementsByTagName("Servicename").item(0).getTextContent());
	}

	@Test
	public void existingObjectsCarryMarkerExistsAndTheirInventoryKeyInTheDefaultFile() throws Exception {
		// These inventory rows make compare mark the export's objects EXISTS. The customer's first
		// field then reads C77, the inventory id. The L3VPN and RC keep the sample ids 2001 and
		// 2001_m but carry 9001 and 9001_m as DBPrimaryKey.
		db.execute("insert into V_CUSTOMER (CUSTOMERID, CUSTOMERNAME) values ('C77', 'Acme')");
		db.execute("insert into V_SERVICE (SERVICEID, CUSTOMERID, TYPE) values ('9001', 'C77', 'L3VPN')");
		db.execute("insert into V_RC (RCNAME, L3VPNID, TYPE, RTEXPORT, RTIMPORT) values ('9001_m', '9001', 'mesh', '2001', '2001')");
		db.execute("insert into V_IPNET (IPNETADDR, COUNT__) values ('10.1.1.0', 0)");
		// no file name: SERVICE_UPLOAD_VAR/service_upload/output/services_<session>.xml
		run("-sessionid", "s1", "-export");

		Document doc = parse(new File(var, "service_upload/output/services_s1.xml"));
		Element customer = object(doc, "Customer", "C77");
		assertEquals("EXISTS C77", customer.getAttribute("Marker") + " " + customer.getAttribute("DBPrimaryKey"));
		Element vpn = object(doc, "L3VPN", "2001");
		assertEquals("EXISTS 9001", vpn.getAttribute("Marker") + " " + vpn.getAttribute("DBPrimaryKey"));
		assertEquals("9001_m", object(doc, "RC", "2001_m").getAttribute("DBPrimaryKey"));
		assertEquals("EXISTS 10.1.1.0", object(doc, "IPNet", "10.1.1.0").getAttribute("Marker") + " "
				+ object(doc, "IPNet", "10.1.1.0").getAttribute("DBPrimaryKey"));
		assertEquals("NEW null", object(doc, "IPNet", "10.2.2.0").getAttribute("Marker") + " "
				+ object(doc, "IPNet", "10.2.2.0").getAttribute("DBPrimaryKey"));
	}
}
