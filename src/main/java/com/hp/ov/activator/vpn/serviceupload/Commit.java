/*
 * Loads an exported service XML file into the inventory database and the CRM portal tables as one
 * transaction. commit checks the export for unresolved ids and reads the load order from the
 * config file. It then parses, in file-name order, every non-.dtd file in the temp directory with
 * a fresh SAX handler per file. Each handler gathers the text of a bean's child elements, turns
 * placeholder ids into sequence numbers, stores the bean by reflection and writes matching CRM
 * customer, service, membership and parameter rows. Static maps carry generated ids and relations
 * from earlier beans to later ones, so beans that others refer to must come in earlier files. Any
 * error clears commitFlag, and terminate rolls back and exits; otherwise terminate commits,
 * updates termination point and IPNet states with their own commits, and the export file is
 * renamed.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.cr.inventory.Interface;
import com.hp.ov.activator.cr.inventory.Network;
import com.hp.ov.activator.cr.inventory.NetworkElement;
import com.hp.ov.activator.cr.inventory.TerminationPoint;
import com.hp.ov.activator.vpn.inventory.CERouter;
import com.hp.ov.activator.vpn.inventory.FlowPoint;
import com.hp.ov.activator.vpn.inventory.IPNet;
import com.hp.ov.activator.vpn.inventory.L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.L3VPNMembership;
import com.hp.ov.activator.vpn.inventory.PERouter;
import com.hp.ov.activator.vpn.inventory.PolicyMapping;
import com.hp.ov.activator.vpn.inventory.QoSProfile;
import com.hp.ov.activator.vpn.inventory.RC;
import com.hp.ov.activator.vpn.inventory.RCMembership;
import com.hp.ov.activator.vpn.inventory.TrafficClassifier;
import com.hp.ov.activator.vpn.inventory.VPNFPMembership;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose instance fields (beanFlag, markerValue) last for one file, while the static
 * fields hold the state of the whole run across all files.
 */
public class Commit extends DefaultHandler
{
	/**
	 * Attribute names that setSequence checks to choose how a placeholder value is resolved; the
	 * network element and termination point names make it return the value unchanged.
	 */
	private static final String CUSTOMERID = "CustomerId";

	private static final String SERVICEID = "ServiceId";

	private static final String SITEID = "SiteId";

	private static final String VPNID = "VPNId";

	private static final String L3VPNID = "L3VPNId";

	private static final String ATTACHMENTID = "AttachmentId";

	private static final String NEID = "NetworkElementID";

	private static final String NE_ID = "NE_ID";

	private static final String NE1 = "NE1";

	private static final String NE2 = "NE2";

	private static final String TPID = "TerminationPointID";

	private static final String TP1 = "TP1";

	private static final String TP2 = "TP2";

	private static final String RTEXPORT = "RTExport";

	private static final String RTIMPORT = "RTImport";

	private static final String SITEOFORIGIN = "SiteOfOrigin";

	private static final String RD = "RD";

	/**
	 * Source of new customer and service ids, built in initialize from the run's connection.
	 */
	static IdGenerator idGen;

	/**
	 * startCount is set back to 0 before each file, so the first startElement of a file takes the
	 * root element; count is scratch space for setObjectCount.
	 */
	static int count = 0, startCount = 0;

	static String rootElement, className, beanClassName, beanName, attrName;

	/**
	 * Class and instance of the bean type chosen for the current file; crmCls and crmObj hold the
	 * last CRM bean built by crmBeanStore.
	 */
	static Class cls = null, crmCls = null;

	static Object obj = null, crmObj = null;

	/**
	 * Set once the file's bean class is chosen; each file gets a new handler, so it starts false
	 * again for the next file.
	 */
	boolean beanFlag = false;

	/**
	 * Turns false on any recorded error, after which terminate rolls back instead of committing;
	 * nothing sets it back to true.
	 */
	static boolean commitFlag = true;

	/**
	 * Run-wide lookup tables: customerMap and serviceMap map placeholder text to generated ids,
	 * and tmpServiceMap maps a generated id back; neMap and tpMap map element and termination
	 * point ids from before a store to after it; peTPMap, peTPVrfMap and ceTPMap map termination
	 * points to attachment or VRF; peSiteMap maps attachment to site; attachmentMap is keyed by
	 * attachment::site; ipnetMap maps address to pool; tmpCustomerMap maps customer id to company
	 * name; qosAttachMentMap maps attachment to QoS profile.
	 */
	static HashMap<String, String> attrMap, customerMap, serviceMap, neMap,
			tpMap, conMap, ipnetMap, peTPMap, peSiteMap, peTPVrfMap, ceTPMap,
			classList, crmMap, crmParamMap, tmpCustomerMap, tmpServiceMap,
			attachmentMap, connectivityMap, qosAttachMentMap;

	/**
	 * Number of stored objects per short class name, logged after a successful commit.
	 */
	static HashMap<String, Integer> countMap;

	/**
	 * tagList maps a config loadOrder value to its tag name; map is scratch space for attachment
	 * connectivity parameters and is cleared before each use.
	 */
	public static HashMap<String, String> tagList, map;

	static Connection con;

	/**
	 * Text of the current element, built up across characters calls and cleared at every end tag.
	 */
	static String chunkVal = "";

	/**
	 * Managed flag, the CE QoS flag derived from it, and the customer ASN of the last Site bean
	 * processed; later access flow parameters reuse them.
	 */
	static String m_ce_router, ce_qos, customer_asn;

	boolean moreCharacters = true;

	/**
	 * Marker attribute of the current bean; NEW, UPDATE and RESERVE decide what endElement does
	 * with the bean.
	 */
	String markerValue = "";

	/**
	 * DBPrimaryKey attribute of the current bean, used to build membership primary keys in
	 * setAttributes.
	 */
	static String dbPrimKey = "";

	/**
	 * Bean classes are looked up in this package, except Interface, which comes from
	 * corepackageName; CRM rows use classes from crmPackage.
	 */
	static String packageName = "com.hp.ov.activator.vpn.inventory";

	static String corepackageName = "com.hp.ov.activator.cr.inventory";

	static String crmPackage = "com.hp.ov.activator.crmportal.bean";

	/**
	 * rcMap maps RC name to type; rcMembershipMap is keyed by vrf::rc::ne; policyMap keeps the
	 * first position||percentage per profile; vpnMap and vpnFPMap map a site or flow point to its
	 * VPN id.
	 */
	static HashMap<String, String> rcMap, rcMembershipMap, policyMap, vpnMap, vpnFPMap;

	/**
	 * Lists that stop repeated writes: VPN||attachment pairs already given a membership row, VPNs
	 * already given a QoS profile, serviceid||attribute parameter rows written, and sites already
	 * given flow point or address pool parameters.
	 */
	static Vector<String> serviceIdVec, vpnMemberShipVector, qosVPNVec, crmServiceVec,
			siteVec, addressPoolVec;

	static long startTime;

	/**
	 * Directory whose files are parsed; a SERVICE_UPLOAD_VAR system property replaces it with that
	 * directory followed by service_upload/temp/.
	 */
	static String commit_tmp_dir = "C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var/service_upload/temp/";

	/**
	 * Runs the whole upload and always ends the JVM: with status 0 after the commit and rename,
	 * and with status 1 on any failure path.
	 */
	public static void commit(Connection con, String exportFile, String configFile)
	{
		try
		{
			String varDir = System.getProperty("SERVICE_UPLOAD_VAR");
			if (varDir != null)
				commit_tmp_dir = varDir + "//" + "/service_upload/temp/";
			// Start of the run, used by every elapsed-time log line, including those on error
			// exits.
			startTime = System.currentTimeMillis();

			UploadLogModule.logInfo("Start Commit. Please wait, this may take a while...", UploadLogModule.COMMIT);
			UploadLogModule.logDebug2("Config file is " + configFile, UploadLogModule.COMMIT);
			UploadLogModule.logDebug2("import files is  " + exportFile, UploadLogModule.COMMIT);

			// Pre-validate file
			validateFile(exportFile);

			// Parse the user configurable part of the code
			Commit.con = con;
			// The config must be read before any file is parsed, because startElement chooses bean
			// classes from tagList and classList.
			parseConfigFile(configFile);
			Split.splitFile(exportFile);
			// Needs Commit.con set above, because it builds the IdGenerator and turns off
			// auto-commit.
			initialize();

			// Raising the sequences before parsing keeps the ids generated for placeholders above
			// the largest id Split recorded from the export.
			if (Split.maxServiceIdFlag)
			{
				setMaxServiceId();
			}

			if (Split.maxCustomerFlag)
			{
				setMaxCustomerId();
			}

			File dirName = new File(commit_tmp_dir);
			// Process all .xml files in the directory
			if (dirName.isDirectory())
			{
				// Sorting makes processing follow file names, so files whose beans fill the static
				// maps must sort before the files that read those maps.
				String[] urlList = dirName.list();
				String[] tmp = null;
				if (urlList != null)
					Arrays.sort(urlList);

				for (int i = 0; i < urlList.length; i++)
				{
					if ((urlList[i].indexOf(".dtd")) > 0)
					{
						// Skip the file
					}
					else
					{
						// The logged name is the text between the first underscore and .xml; for
						// example, 03_Site.xml logs Loading Site.
						tmp = urlList[i].split("_")[1].split(".xml");
						UploadLogModule.logInfo("Loading " + tmp[0] + "...", UploadLogModule.COMMIT);
						// Each file has its own root element, so root detection in startElement
						// starts over.
						startCount = 0;
						parseXmlFileSAX(commit_tmp_dir + urlList[i]);
					}
				}
			}
			else
			{
				UploadLogModule.logError("ERROR: Invalid directoryName", UploadLogModule.COMMIT);
				UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
				System.exit(1);
			}

			// Commits and runs the follow-up state updates, or, if an error was recorded, rolls
			// back and exits.
			terminate();
			// Renamed only after the database commit, so a file still carrying its old name means
			// the data may not be committed.
			renameOutputFile(exportFile);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(0);
		}
		catch (Exception e)
		{
			// Config, split and other failures not handled deeper end here; the message names both
			// files whatever the failure was.
			UploadLogModule.logError(e.getMessage(), UploadLogModule.COMMIT);
			UploadLogModule.logError("ERROR Cannot find the config file and/or output file : " + "\nconfig file = "
					+ configFile + "\n" + "export file = " + exportFile + "", UploadLogModule.COMMIT);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(1);
		}
	}

	/**
	 * Scans the raw export line by line and collects every problem before exiting with 1, so a
	 * single run reports all unresolved ids.
	 */
	private static void validateFile(String expFile) throws RuntimeException
	{

		try
		{
			BufferedReader in = new BufferedReader(new FileReader(expFile));
			String str;
			String errMsgs = "";
			int lineNo = 1;
			int cid;
			int sid;
			boolean customer = false;
			while ((str = in.readLine()) != null)
			{

				// Since the tests below use indexOf > 0, a match at the very start of a line is
				// not counted.
				cid = str.indexOf("CustomerId"); // look for existence of
				// CustomerId
				if (str.matches(".*Marker.*=.*NEW.*") && customer == false)
				{
					// A NEW marker turns the id checks on; only ids that follow it are tested.
					customer = true;
				}
				// Check Customer
				if (cid > 0)
				{
					// an unresolved id still contains the service separator outside escaped brackets
					if ((str.lastIndexOf(GetIdentifiers.SERVICE_SEPARATOR) > 0)
							&& (str.lastIndexOf("lt;") < 0) && (str.lastIndexOf("gt;") < 0)
							&& (customer == true))
					{
						errMsgs += "ERROR: Line No. " + lineNo + ": CustomerId must be resolved.\n";
					}

					// Every CustomerId line turns the checks off again, so the next check needs
					// another NEW marker.
					customer = false;
				}

				// Check PoolName
				if ((str.indexOf("PoolName")) > 0) // check for existance of
					// PoolName
				{
					// Checked on every line, whatever the marker state.
					if ((str.indexOf("Unknown")) > 0) // validate whether
						// PoolName is unknown
					{
						errMsgs += "ERROR: Line No. " + lineNo + ": Unknown PoolName is not supported.\n";
					}
				}

				// Check ServiceId
				sid = str.indexOf("ServiceId"); // look for existence of
				// ServiceId
				if (sid > 0)
				{
					// ServiceId, VPNId and RCName use the same test as CustomerId, but they turn
					// the checks off only when they report an error.
					if ((str.lastIndexOf(GetIdentifiers.SERVICE_SEPARATOR) > 0)
							&& (str.lastIndexOf("lt;") < 0)
							&& (str.lastIndexOf("gt;") < 0)
							&& customer == true)
					{
						errMsgs += "ERROR: Line No. " + lineNo + ": Service Id must be resolved.\n";
						customer = false;
					}
				}

				int vid = str.indexOf("VPNId"); // look for existence of VPN Id
				if (vid > 0)
				{
					if ((str.lastIndexOf(GetIdentifiers.SERVICE_SEPARATOR) > 0)
							&& (str.lastIndexOf("lt;") < 0)
							&& (str.lastIndexOf("gt;") < 0)
							&& customer == true)
					{
						errMsgs += "ERROR: Line No. " + lineNo + ": VPN Id must be resolved.\n";
						customer = false;
					}
				}

				int rcid = str.indexOf("RCName");
				if (rcid > 0)
				{
					if ((str.lastIndexOf(GetIdentifiers.SERVICE_SEPARATOR) > 0)
							&& (str.lastIndexOf("lt;") < 0)
							&& (str.lastIndexOf("gt;") < 0)
							&& customer == true)
					{
						errMsgs += "ERROR: Line No. " + lineNo + ": RC Name must be resolved.\n";
						customer = false;
					}
				}

				lineNo++;
			}
			in.close();
			// Any collected message stops the run before the database is touched.
			if (errMsgs.length() > 0)
			{
				UploadLogModule.logError("ERROR: MANUAL AUDIT OF EXPORT FILE NOT DONE CORRECTLY \n"
						+ "Please correct the following objects and run commit again\n" + errMsgs,
						UploadLogModule.COMMIT);
				UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
				System.exit(1);
			}

		}
		catch (IOException e)
		{
			UploadLogModule.logError("ERROR validating the export file " + expFile, UploadLogModule.COMMIT);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(1);
		}
	}

	/**
	 * Creates empty lookup tables for the run.
	 */
	private static void initialize()
	{
		customerMap = new HashMap<String, String>();
		serviceMap = new HashMap<String, String>();
		neMap = new HashMap<String, String>();
		tpMap = new HashMap<String, String>();
		conMap = new HashMap<String, String>();
		tmpServiceMap = new HashMap<String, String>();
		tmpCustomerMap = new HashMap<String, String>();
		countMap = new HashMap<String, Integer>();
		ipnetMap = new HashMap<String, String>();
		peTPMap = new HashMap<String, String>();
		peSiteMap = new HashMap<String, String>();
		attachmentMap = new HashMap<String, String>();
		idGen = new IdGenerator(con);
		map = new HashMap<String, String>();
		peTPVrfMap = new HashMap<String, String>();
		ceTPMap = new HashMap<String, String>();
		rcMap = new HashMap<String, String>();
		rcMembershipMap = new HashMap<String, String>();
		policyMap = new HashMap<String, String>();
		vpnMap = new HashMap<String, String>();
		vpnFPMap = new HashMap<String, String>();
		connectivityMap = new HashMap<String, String>();
		qosAttachMentMap = new HashMap<String, String>();
		siteVec = new Vector<String>();
		addressPoolVec = new Vector<String>();
		vpnMemberShipVector = new Vector<String>();
		qosVPNVec = new Vector<String>();
		crmServiceVec = new Vector<String>();

		try
		{
			// With auto-commit off, every store up to terminate belongs to one transaction; a
			// failure here is only logged.
			con.setAutoCommit(false);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error: Initialization problem", UploadLogModule.COMMIT);
		}
	}

	/**
	 * With no recorded error it commits, runs the follow-up updates and returns; otherwise it
	 * rolls back and exits with 1. Error handlers call it after clearing commitFlag, so none of
	 * them returns to its caller.
	 */
	private static void terminate()
	{
		if (commitFlag)
		{
			try
			{
				con.commit();
				UploadLogModule.logInfo("No errors found, commit done", UploadLogModule.COMMIT);
				// These run after the main commit, so their failures are logged but never undo the
				// uploaded beans.
				setPETPState();
				setTPState();
				reserveNewIpNet();
				printObjectCount();
			}
			catch (SQLException e)
			{
				UploadLogModule.logError("Error: Commit failed : " + (e.getCause() != null ? e.getCause() : e),
						UploadLogModule.COMMIT);
				UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
				System.exit(1);
			}

		}
		else
		{
			UploadLogModule.logError("ERRORS FOUND, ROLLING BACK.", UploadLogModule.COMMIT);
			try
			{
				con.rollback();
				UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
				System.exit(1);
			}
			catch (SQLException e)
			{
				UploadLogModule.logError("ERRORS DOING ROLLBACK. " + (e.getCause() != null ? e.getCause() : e), UploadLogModule.COMMIT);
				UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
				System.exit(1);
			}
		}
	}

	/**
	 * Raises the service id sequence when the export holds larger ids; for example, a current
	 * value of 100 and a largest export id of 250 recreate the sequence to start at 251.
	 */
	private static void setMaxServiceId()
	{
		int currentId, maxId;

		try
		{
			currentId = (new Integer(idGen.getServiceId())).intValue();
			maxId = (new Integer(Split.serviceValue)).intValue();
			if (currentId < maxId)
			{
				setServiceId(maxId + 1);
				UploadLogModule.logInfo("Max Service id sequence set. Current=" + currentId + ", New=" + maxId,
						UploadLogModule.COMMIT);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR: Cannot set MAX SERVICE ID " + e.getMessage(), UploadLogModule.COMMIT);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(1);
		}
	}

	/**
	 * Replaces the sequence by dropping it and creating it again with increment 1 starting at max;
	 * any failure becomes a RuntimeException, which setMaxServiceId reports before exiting.
	 */
	private static void setServiceId(int max) throws SQLException
	{
		Statement stmt = null;

		if (con != null)
		{
			try
			{
				stmt = con.createStatement();
				stmt.executeUpdate("drop sequence " + IdGenerator.SERVICE_ID_SEQUENCE);
				stmt.executeUpdate("create sequence " + IdGenerator.SERVICE_ID_SEQUENCE + " increment by 1 start with "
						+ max);
			}
			catch (Exception e)
			{
				throw new RuntimeException("Error altering service sequence");
			}
			finally
			{
				if (stmt != null)
					stmt.close();
			}
		}
		else
		{
			throw new RuntimeException("The database connection is not established");
		}
	}

	/**
	 * Same rule as setMaxServiceId, applied to the customer id sequence and the largest customer
	 * id Split recorded.
	 */
	private static void setMaxCustomerId()
	{
		int currentId, maxId;

		try
		{
			currentId = (new Integer(idGen.getCustomerId())).intValue();
			maxId = (new Integer(Split.customerValue)).intValue();
			if (currentId < maxId)
			{
				setCustomerId(maxId + 1);
				UploadLogModule.logInfo("Max Customer id sequence set. Current=" + currentId + ", New=" + maxId,
						UploadLogModule.COMMIT);
			}

		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR: Cannot set MAX CUSTOMER ID", UploadLogModule.COMMIT);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(1);
		}
	}

	/**
	 * Same drop-and-create step as setServiceId, applied to the customer sequence.
	 */
	private static void setCustomerId(int max) throws SQLException
	{
		Statement stmt = null;

		if (con != null)
		{
			try
			{
				stmt = con.createStatement();
				stmt.executeUpdate("drop sequence " + IdGenerator.CUSTOMER_ID_SEQUENCE);
				stmt.executeUpdate("create sequence " + IdGenerator.CUSTOMER_ID_SEQUENCE + " increment by 1 start with "
						+ max);
			}
			catch (Exception e)
			{
				throw new RuntimeException("Error altering customer sequence");
			}
			finally
			{
				if (stmt != null)
					stmt.close();
			}
		}
		else
		{
			throw new RuntimeException("The database connection is not established");
		}
	}

	/**
	 * Rebuilds tagList and classList from the config file; a repeated loadOrder value overwrites
	 * the earlier entry.
	 */
	private static void parseConfigFile(String xmlUrl) throws SAXException, ParserConfigurationException, IOException
	{
		Element root;
		tagList = new HashMap<String, String>();
		classList = new HashMap<String, String>();

		Document doc = Utils.parseXmlFile(xmlUrl);
		root = doc.getDocumentElement();

		// Used to get the Tag contents from the XML info
		getLoadOrder(root);

	}

	/**
	 * Walks all elements depth first. Each child that has attributes maps its loadOrder to its tag
	 * name and to a class name taken from its parent; FlowPoint tags use their own name as the
	 * class.
	 */
	private static void getLoadOrder(Element element)
	{
		Element e;
		Node node;
		NodeList nl = element.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++)
		{
			node = nl.item(i);

			if (node.hasAttributes())
			{
				String tagName = node.getNodeName();
				// The class comes from the first ClassName element found under the parent,
				// searching all descendants.
				String className = getClassName(node.getParentNode());
				if (tagName.equalsIgnoreCase("FlowPoint"))
				{
					className = tagName;
				}
				String loadOrder = ((Element) node).getAttribute("loadOrder");
				tagList.put(loadOrder, tagName);
				classList.put(loadOrder, className);
			}

			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeType() != Node.TEXT_NODE)
			{
				// recurse
				e = (Element) node;
				getLoadOrder(e);
			}
		}
	}

	/**
	 * Returns the text after the first underscore of the ClassName, up to the next one; for
	 * example, X_Customer gives Customer. Text without an underscore throws.
	 */
	private static String getClassName(Node element)
	{
		Element e = null;
		NodeList nl = null;

		e = (Element) element;
		nl = e.getElementsByTagName("ClassName");
		String className = Utils.getTextValue((Element) nl.item(0));
		String tmp[] = className.split("_");
		return tmp[1];
	}

	/** Parse the input with the event-oriented parsing method. * */
	private static void parseXmlFileSAX(String xmlUrl) throws SAXException, ParserConfigurationException, IOException
	{
		// A new handler per file resets beanFlag and markerValue, while the static fields keep the
		// state of the run.
		Commit saxImport = new Commit();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// A validating parser reports whitespace between elements as ignorable, so that whitespace
		// never reaches characters or chunkVal.
		spf.setValidating(true);
		SAXParser saxParser;

		try
		{
			// External general entities are not expanded into the parsed text.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser = spf.newSAXParser();
			saxParser.parse(new File(xmlUrl), saxImport);
		}
		catch (Throwable t)
		{
			// Any parse failure marks the run failed, and terminate rolls back and exits.
			t.printStackTrace();
			commitFlag = false;
			UploadLogModule.logError("Error parsing the file " + xmlUrl + ": " + (t.getCause() != null ? t.getCause() : t),
					UploadLogModule.COMMIT);
			terminate();
		}
	}

	/**
	 * Sorts each element into the root, a bean tag or an attribute tag.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
	{
		// Save root element
		if (startCount == 0)
		{
			// The first element of each file is only recorded, so that endElement can recognize
			// the root's end tag.
			rootElement = qName;
			startCount++;
			return;
		}

		moreCharacters = true;
		// Nothing resets beanFlag, so one file holds beans of a single class.
		if (!beanFlag)
		{
			// These are cleared only before the bean class is chosen; after that, each bean tag
			// sets them again.
			markerValue = null;
			dbPrimKey = null;
			// Look for bean class
			if (0 < tagList.size())
			{
				// A tag is a bean tag when it appears as a value in tagList; its loadOrder key
				// then selects the class name from classList.
				if (tagList.containsValue(qName))
				{
					beanName = qName;
					String tKey = Utils.getKeyFromValue(tagList, qName);
					className = classList.get(tKey);
					beanClassName = packageName + "." + className;
					// Interface comes from the core inventory package; every other class comes
					// from the VPN one.
					if (className.equals("Interface"))
					{
						beanClassName = corepackageName + "." + className;
					}
					beanFlag = true;
					try
					{
						cls = Class.forName(beanClassName);
						// This single instance is reused for every bean of the file, so
						// setAttributes overwrites only the attributes that each bean supplies.
						obj = cls.newInstance();
					}
					catch (Exception e)
					{
						commitFlag = false;
						UploadLogModule.logError("Error finding the bean for tag " + beanClassName, UploadLogModule.COMMIT);
						terminate();
					}
				}
			}
		}

		// A case-insensitive match on the class name starts one bean, with a fresh attrMap and its
		// Marker and DBPrimaryKey attributes; any other tag names the attribute whose text
		// follows.
		if (qName.equalsIgnoreCase(className))
		{
			// Construct a new HashMap to save all of the attributes of
			// the bean.
			attrMap = new HashMap<String, String>();

			// Read the marker and the DB primary key of the bean.
			if (attrs != null)
			{
				markerValue = attrs.getValue("Marker");
				dbPrimKey = attrs.getValue("DBPrimaryKey");
			}
		}
		else
		{
			// Save the attribute name
			attrName = qName;
		}

	}

	/**
	 * Every end tag first files the collected text under the current attribute name. At a bean's
	 * end tag, NEW, UPDATE and RESERVE copy attrMap into the bean. NEW then stores it and updates
	 * the lookup maps and CRM rows, RESERVE reserves an IPNet, and UPDATE writes QoS compliance.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
	{
		try
		{
			// store the collected character data
			if (!markerValue.equals("ERROR"))
			{
				// Skipped for beans marked ERROR; no branch below handles ERROR either, so such
				// beans are dropped.
				processCharacterData();
			}
			// Cleared at every end tag, so text from one element never carries into the next.
			chunkVal = "";
			if (qName.equals(rootElement))
			{
				// End of Document
			}
			else if (qName.equals(attrName))
			{
				// End of an attribute
			}
			else if (qName.equals(beanName))
			{
				if (markerValue.equals("NEW") || markerValue.equals("UPDATE") || markerValue.equals("RESERVE"))
				{
					setAttributes(cls, obj, attrMap);
				}

				if (markerValue.equals("NEW"))
				{
					beanStore(cls, obj);

					// Classes are matched by substring of cls.toString(), which begins with the
					// word class and the package name.
					if ((cls.toString()).indexOf("IPNet") > 0)
					{
						setIpNetMap((IPNet) obj);
					}

					if ((cls.toString()).indexOf("L3FlowPoint") > 0)
					{
						setPeTpMap((L3FlowPoint) obj);
					}

					if ((cls.toString()).indexOf("CEFlowPoint") > 0)
					{
						setCeTpMap((FlowPoint) obj);
					}

					if ((cls.toString()).indexOf("L3AccessFlow") > 0)
					{
						setAttachmentMap((L3AccessFlow) obj);
						setPeSiteMap((L3AccessFlow) obj);
					}

					if ((cls.toString()).indexOf("RCMembership") > 0)
					{
						setRCMembershipMap((RCMembership) obj);
					}

					// RC is compared in full, because the substring RC also appears in
					// RCMembership.
					if ((cls.toString()).equals("class com.hp.ov.activator.vpn.inventory.RC"))
					{
						setRCMap((RC) obj);
					}

					if ((cls.toString()).indexOf("PolicyMap") > 0)
					{
						setPolicyMap((PolicyMapping) obj);
					}

					if ((cls.toString()).indexOf("L3VPNMembership") > 0)
					{
						setVPNMap((L3VPNMembership) obj);
					}

					if ((cls.toString()).indexOf("VPNFPMembership") > 0)
					{
						setVPNFPMap((VPNFPMembership) obj);
					}

					// CRM rows are written after the inventory bean is stored and the maps are
					// updated, because they read the bean's getters and those maps.
					loadCRMTables();

					if ((cls.toString()).indexOf("L3VPNMembership") > 0)
					{
						// The connectivity parameters use the attachments recorded by
						// setAttachmentMap when the site's access flows were loaded.
						addCRMServiceParamForAccessFlow((L3VPNMembership) obj);
					}
				}
				else if (markerValue.equals("RESERVE"))
				{
					reserveResource();
				}
				else if (markerValue.equals("UPDATE"))
				{
					setQoSCompliance();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			commitFlag = false;
			UploadLogModule.logError((e.getCause() != null ? e.getCause() : e).toString(), UploadLogModule.COMMIT);
			terminate();
		}
	}

	/**
	 * One text node may arrive in several calls, so the pieces are joined until the end tag.
	 */
	public void characters(char buf[], int offset, int len)
	{
		String tmpStr;
		// Get characters
		tmpStr = new String(buf, offset, len);

		if (tmpStr.equals(""))
		{
			return;
		}
		chunkVal += tmpStr;
	}

	/**
	 * Whitespace that the validating parser reports as ignorable is dropped.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		// ignored
	}

	private void processCharacterData()
	{
		String val = "", valTmp[];
		// Values containing next_ or the RC separator are placeholders. Names are kept as text;
		// for RCName, the first underscore-separated piece is resolved and the second piece is
		// added after an underscore; any other attribute is resolved whole by setSequence
		// according to its name.
		if ((chunkVal.indexOf("next_") != -1)
				|| (chunkVal.indexOf(Constants.RC_SEPARATOR) != -1))
		{
			if ((attrName.equalsIgnoreCase("ServiceName"))
					|| (attrName.equalsIgnoreCase("CustomerName")
							|| (attrName.equalsIgnoreCase("CompanyName"))))
			{
				val = chunkVal;
			}
			else if (attrName.equalsIgnoreCase("RCName"))
			{
				valTmp = chunkVal.split("_");
				val = setSequence(attrName, valTmp[0]) + "_" + valTmp[1];
			}
			else
			{
				val = setSequence(attrName, chunkVal);
			}
		}
		else
		{
			val = chunkVal;
		}

		// An empty result is not stored, so the attribute stays absent from attrMap.
		if (!(val.equals("")))
		{
			attrMap.put(attrName, val);
		}
	}

	/**
	 * Chooses the CRM rows for the current bean class. Customer gives a customer row; L3VPN, Site
	 * and L3AccessFlow give a service row plus parameter rows; L3FlowPoint gives parameter rows;
	 * L3VPNMembership gives one membership row per attachment of the site. Classes with no branch
	 * here write nothing.
	 */
	private void loadCRMTables()
	{
		String ctableName = null;
		int isBean = 0;
		boolean flag = false;
		int vpnFlag = 0;

		// Fresh maps for each bean, so no values leak from the previous bean.
		crmMap = new HashMap<String, String>();
		crmParamMap = new HashMap<String, String>();

		if (className.equalsIgnoreCase("Customer"))
		{
			ctableName = crmPackage + ".Customer";
			isBean = 1;
			loadCRMCustomer();
		}
		else if (className.equalsIgnoreCase("L3VPNMembership"))
		{
			ctableName = crmPackage + ".VPNMembership";
			isBean = 1;
			vpnFlag = 1;
		}
		else if (className.equalsIgnoreCase("L3VPN") || className.equalsIgnoreCase("Site")
				|| className.equalsIgnoreCase("L3AccessFlow"))
		{
			String sTableName = crmPackage + ".Service";
			loadCRMService();
			// The service row is stored at once; ctableName then switches to the parameter class
			// for the store below.
			crmBeanStore(sTableName, false);
			ctableName = crmPackage + ".ServiceParameter";
			if (className.equalsIgnoreCase("L3VPN"))
			{
				loadCRMServiceParamsforVPN();
			}
			else if (className.equalsIgnoreCase("Site"))
			{
				loadCRMServiceParamsforSite();
			}
			else if (className.equalsIgnoreCase("L3AccessFlow"))
			{
				loadCRMServiceParamsforAccessFlow();
			}

			isBean = 1;
			flag = true;
		}
		else if (className.equalsIgnoreCase("L3FlowPoint"))
		{
			ctableName = crmPackage + ".ServiceParameter";
			isBean = 1;
			flag = true;
			loadCRMServiceParamsforL3FlowPoint();
		}
		else if (className.equalsIgnoreCase("CEFlowPoint"))
		{
			isBean = 1;
		}

		// Most classes get one store; VPN membership gets one store per site attachment.
		if (isBean != 0 && vpnFlag == 0)
		{
			crmBeanStore(ctableName, flag);
		}

		if (isBean != 0 && vpnFlag != 0)
		{
			// Attachments come from peSiteMap, so the site's access flows must have been stored
			// earlier in the run; with none, no membership row is written.
			Vector vec = getsiteAttachmentId();
			String attachId = null;
			if (vec.size() > 0)
			{
				for (int i = 0; i < vec.size(); i++)
				{
					attachId = (String) vec.get(i);
					loadCRM_VPNMembership(attachId);
					crmBeanStore(ctableName, flag);
				}
			}
		}
	}

	/**
	 * Creates a new bean of the named CRM class. Parameter beans are written as one row per
	 * crmParamMap entry, keyed by the bean's Serviceid, or by its Attachmentid for L3FlowPoint;
	 * other beans get crmMap through setAttributes and are stored once.
	 */
	private void crmBeanStore(String tableName, boolean isServiceParam)
	{
		crmCls = null;
		crmObj = null;

		try
		{
			crmCls = Class.forName(tableName);
			crmObj = crmCls.newInstance();
			// set the attribute value
			if (isServiceParam)
			{
				if (className.equals("L3FlowPoint"))
				{
					setCRMServiceParamAttrs(crmCls, crmObj, crmParamMap, invokeGetMethod("Attachmentid"));
				}
				else
				{
					setCRMServiceParamAttrs(crmCls, crmObj, crmParamMap, invokeGetMethod("Serviceid"));
				}
			}
			else
			{
				setAttributes(crmCls, crmObj, crmMap);
				beanStore(crmCls, crmObj);
			}
		}
		catch (Exception e)
		{
			commitFlag = false;
			UploadLogModule.logError("ERROR storing the bean for class - " + tableName + "\n" + e.getCause().toString(),
					UploadLogModule.COMMIT);
			terminate();
		}
	}

	/**
	 * Fills an active customer row from the stored bean and records customer id to company name,
	 * which later services use for Customer_name and PresName.
	 */
	private void loadCRMCustomer()
	{
		String customerid = null, companyname = null;
		customerid = invokeGetMethod("Customerid");
		companyname = invokeGetMethod("Customername");
		try
		{
			crmMap.put("CustomerId", customerid);
			crmMap.put("CompanyName", companyname);
			crmMap.put("Status", "Active");
			crmMap.put("CreationTime", UploadLogModule.GetDateAndTimeString("CreationTime"));
			tmpCustomerMap.put(customerid, companyname);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR setting crm_customer attributes\n " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Builds the service row: Enabled becomes Ok and any other state becomes Disabled. Access
	 * flows instead take their state from the PE and CE status and get their site as parent
	 * service.
	 */
	private void loadCRMService()
	{
		String type = null;
		String state = null;
		String preservicename = null;
		String servicename = null;

		try
		{
			servicename = invokeGetMethod("Servicename");
			if ((invokeGetMethod("State")).equalsIgnoreCase("Enabled"))
			{
				state = "Ok";
			}
			else
			{
				state = "Disabled";
			}
			if (className.equalsIgnoreCase("L3VPN"))
			{
				type = "layer3-VPN";
			}
			else if (className.equalsIgnoreCase("Site"))
			{
				type = "Site";
			}
			else if (className.equalsIgnoreCase("L3AccessFlow"))
			{
				type = "layer3-Attachment";
				state = getSiteAttachmentState(invokeGetMethod("Pe_status"), invokeGetMethod("Ce_status"));
				crmMap.put("ParentServiceId", invokeGetMethod("Siteid"));
			}

			crmMap.put("CustomerId", invokeGetMethod("Customerid"));
			crmMap.put("ServiceId", invokeGetMethod("Serviceid"));
			// type is always set here, because loadCRMTables calls this method only for L3VPN,
			// Site and L3AccessFlow.
			if (type.equals("layer3-Attachment"))
			{
				String id = invokeGetMethod("Customerid");
				// PresName is the customer name followed by layer3-Attachment, so Acme gives
				// Acmelayer3-Attachment; a customer not loaded earlier in the run gives
				// nulllayer3-Attachment.
				String customername = tmpCustomerMap.get(id);
				preservicename = customername + "layer3-Attachment";
				crmMap.put("PresName", preservicename);
			}
			else if (servicename != null)
			{
				crmMap.put("PresName", servicename);
			}
			crmMap.put("SubmitDate", UploadLogModule.GetDateAndTimeString("SubmitDate"));
			crmMap.put("ModifyDate", UploadLogModule.GetDateAndTimeString("ModifyDate"));
			crmMap.put("State", state);
			crmMap.put("NextOperationTime", "0");
			// LastUpdateTime is stored as epoch milliseconds in text form.
			crmMap.put("LastUpdateTime", Long.toString(System.currentTimeMillis()));
			crmMap.put("Type", type);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR loading crm_service: " + e.getCause().toString(), UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Fills crmMap for one VPN and attachment pair, the first time that pair is seen, with the
	 * site's connectivity type in the VPN. If the attachment has a recorded QoS profile, the VPN
	 * gets it as its QOS_PROFILE parameter, once per VPN.
	 */
	private void loadCRM_VPNMembership(String attachId)
	{
		String key = null;
		String siteid = null, ctype = null;
		String siteattachmentid = null;
		String serviceid = null;
		try
		{
			siteattachmentid = attachId;
			siteid = invokeGetMethod("Siteid");
			L3VPNMembership obj1 = (L3VPNMembership) obj;
			serviceid = invokeGetMethod("Vpnid");
			// For example, VPN 42 and attachment 57 give the key 42||57.
			key = serviceid + "||" + siteattachmentid;
			if (!vpnMemberShipVector.contains(key))
			{
				vpnMemberShipVector.addElement(key);
				crmMap.put("VPNId", serviceid);
				crmMap.put("siteAttachmentId", siteattachmentid);
				ctype = getConnectivityType(siteid, obj1.getVpnid());
				crmMap.put("ConnectivityType", ctype);
				if (qosAttachMentMap.containsKey(siteattachmentid))
				{
					String qosprof = qosAttachMentMap.get(siteattachmentid);
					if (!qosVPNVec.contains(serviceid))
					{
						qosVPNVec.addElement(serviceid);
						setCRMServiceParamforSite("QOS_PROFILE", qosprof, serviceid);
					}
				}
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR setting crm_vpnmembership attributes: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Collects every attachment whose recorded site equals this bean's Siteid, ignoring case; the
	 * order follows HashMap iteration and is not fixed.
	 */
	private Vector<String> getsiteAttachmentId()
	{

		String siteid = invokeGetMethod("Siteid");
		Iterator it = (peSiteMap.keySet()).iterator();
		Vector vec = new Vector();
		while (it.hasNext())
		{
			String attachmentid = (String) it.next();
			String site = peSiteMap.get(attachmentid);
			if (site.equalsIgnoreCase(siteid))
			{
				vec.add(attachmentid);
			}
		}
		return vec;
	}

	/**
	 * Takes the first attachment of the membership's site that has no connectivity entry yet. It
	 * writes that attachment's ConnectivityType and vpnserviceid, writes the site's
	 * ConnectivityType, records attachment::site and returns.
	 */
	private void addCRMServiceParamForAccessFlow(L3VPNMembership obj)
	{
		String str = "";
		try
		{
			L3VPNMembership obj1 = (L3VPNMembership) Commit.obj;
			String vpnserviceid = obj.getVpnid();
			String siteid = obj.getSiteid();
			String paramClassName = crmPackage + ".ServiceParameter";
			String ctype = getConnectivityType(siteid, obj1.getVpnid());
			Class cls = Class.forName(paramClassName);
			// One ServiceParameter instance is reused; setCRMServiceParamAttrs sets the service
			// id, attribute and value before each store.
			Object obje = cls.newInstance();
			Iterator it = (attachmentMap.keySet()).iterator();
			while (it.hasNext())
			{
				String keyVal[] = ((String) it.next()).split("::");
				String attachid = keyVal[0];
				str = attachid;
				String siteval = keyVal[1];
				String key = keyVal[0] + "::" + siteid;
				if (siteval.equals(siteid))
				{
					if (!connectivityMap.containsKey(key))
					{
						map.clear();
						map.put("ConnectivityType", ctype);
						map.put("vpnserviceid", vpnserviceid);
						setCRMServiceParamAttrs(cls, obje, map, attachid);
						if (!connectivityMap.containsKey(key))
						{
							setCRMServiceParamforSite("ConnectivityType", ctype, siteid);
							connectivityMap.put(key, siteid);
						}
						// only the first unprocessed attachment of the site is handled
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error creating VPN_MEMBERSHIP objects for attachment " + str,
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	private void loadCRMServiceParamsforVPN()
	{
		String contactperson = null, multicast = null, qosProfile = null, vpntopologytype = null;
		try
		{
			// Fixed defaults, plus multicast status, contact, topology, comment and customer name
			// taken from the VPN bean.
			crmParamMap.put("request_synchronisation", "true");
			crmParamMap.put("Default_Activation_Scope", "PE_ONLY");
			crmParamMap.put("CE_Routers_managed_per_default", "false");
			multicast = invokeGetMethod("Multicast");
			crmParamMap.put("MulticastStatus", multicast);
			contactperson = invokeGetMethod("Contactperson");
			crmParamMap.put("Contact_person", contactperson);
			qosProfile = invokeGetMethod("Qosprofile_ce");
			if ((qosProfile == null) || (qosProfile.equals("null")) || (qosProfile.equals("")))
			{
				qosProfile = invokeGetMethod("Qosprofile_pe");
			}

			vpntopologytype = invokeGetMethod("Vpntopologytype");
			crmParamMap.put("VPNTopology", vpntopologytype);
			crmParamMap.put("Comment", invokeGetMethod("Comments"));
			crmParamMap.put("Customer_name", tmpCustomerMap.get(invokeGetMethod("Customerid")));

		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR setting crm_serviceparams for VPN: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	private void loadCRMServiceParamsforSite()
	{
		try
		{
			// Besides the site's own parameters, keeps its Managed flag and ASN in static fields
			// for the access flows that follow. CE_based_QoS is false only when Managed is false.
			m_ce_router = invokeGetMethod("Managed");
			customer_asn = invokeGetMethod("Remoteasn");
			crmParamMap.put("vpnserviceid", "null");
			crmParamMap.put("request_synchronisation", "true");
			crmParamMap.put("Activation_Scope", "PE_ONLY");
			crmParamMap.put("CE_Routers_managed_per_default", "false");
			crmParamMap.put("StartTime", "");
			crmParamMap.put("EndTime", "");
			crmParamMap.put("Attachmenttype", "initial");
			crmParamMap.put("Contact_person", invokeGetMethod("Contactperson"));
			crmParamMap.put("Comment", invokeGetMethod("Comments"));
			crmParamMap.put("Managed_CE_Router", m_ce_router);
			crmParamMap.put("Customer_ASN", customer_asn);
			crmParamMap.put("ServiceMultiplexing", "false");
			String id = invokeGetMethod("Customerid");
			crmParamMap.put("Customer_name", tmpCustomerMap.get(id));

			if (m_ce_router.equalsIgnoreCase("false"))
			{
				ce_qos = "false";
			}
			else
			{
				ce_qos = "true";
			}
			crmParamMap.put("CE_based_QoS", ce_qos);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR setting crm_serviceparams for Site: \n" + obj.toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	private void loadCRMServiceParamsforAccessFlow()
	{
		String siteid = null;
		siteid = invokeGetMethod("Siteid");
		// Managed_CE_Router and Customer_ASN below come from the last Site processed, not from a
		// lookup of this flow's site.
		crmParamMap.put("request_synchronisation", "true");
		crmParamMap.put("Activation_Scope", "PE_ONLY");
		crmParamMap.put("CE_Routers_managed_per_default", "false");
		crmParamMap.put("Attachmenttype", "initial");
		crmParamMap.put("StartTime", "");
		crmParamMap.put("EndTime", "");
		crmParamMap.put("Contact_person", invokeGetMethod("Contactperson"));
		crmParamMap.put("Comment", invokeGetMethod("Comments"));
		crmParamMap.put("Site_Service_id", siteid);
		crmParamMap.put("Managed_CE_Router", m_ce_router);
		crmParamMap.put("Customer_ASN", customer_asn);

		String id = invokeGetMethod("Customerid");
		crmParamMap.put("Customer_name", tmpCustomerMap.get(id));

		setIpAddressPool(invokeGetMethod("Ipnet"));

		if (!addressPoolVec.contains(siteid))
		{
			// The resolved address pool is also written to the site, once per site.
			setCRMServiceParamforSite("AddressPool", crmParamMap.get("AddressPool"), siteid);
			addressPoolVec.add(siteid);
		}
	}

	private void loadCRMServiceParamsforL3FlowPoint()
	{
		try
		{
			// Collects routing protocol, rate limit, QoS, location and static routes as parameters
			// of the attachment. The first time an attachment of a given site is seen, five of
			// them are copied to the site as well.
			crmParamMap.put("RoutingProtocol", invokeGetMethod("Protocol"));
			crmParamMap.put("CAR", invokeGetMethod("Ratelimit_out"));
			setQosProfileParameters(invokeGetMethod("Qosprofile_in"));

			setLocationRegion(invokeGetMethod("Terminationpointid"));

			String staticnetwork = null;
			staticnetwork = invokeGetMethod("Staticroutes");
			// Static routes are skipped when absent, empty or the text null.
			if ((staticnetwork != null) && !staticnetwork.equals("null") && !staticnetwork.equals(""))
				crmParamMap.put("STATIC_Routes", staticnetwork);

			Iterator keys = (attachmentMap.keySet()).iterator();
			while (keys.hasNext())
			{
				String keyVal = (String) keys.next();
				String str[] = keyVal.split("::");
				String addid = str[0]; /* attachment id */
				String siteid = str[1]; /* site id */
				if (addid.equals(invokeGetMethod("Attachmentid")))
				{
					// The attachment's QoS profile is kept for loadCRM_VPNMembership; the first
					// profile recorded for an attachment wins.
					if (!qosAttachMentMap.containsKey(addid))
						qosAttachMentMap.put(addid, crmParamMap.get("QOS_PROFILE"));

					if (!siteVec.contains(siteid))
					{
						setCRMServiceParamforSite("RoutingProtocol", crmParamMap.get("RoutingProtocol"),
								siteid);
						setCRMServiceParamforSite("QOS_PROFILE", crmParamMap.get("QOS_PROFILE"), siteid);
						setCRMServiceParamforSite("CAR", crmParamMap.get("CAR"), siteid);
						setCRMServiceParamforSite("Location", crmParamMap.get("Location"), siteid);
						setCRMServiceParamforSite("Region", crmParamMap.get("Region"), siteid);
						siteVec.add(siteid);
					}
					// Stops at the first attachment::site key for this attachment.
					break;
				}
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR setting crm_serviceparams for VPN: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}


	/**
	 * Termination point to interface to PE router gives Location, and the router's network gives
	 * Region. No interface gives Unknown for both, no network gives Unknown for Region, and no PE
	 * router sets neither.
	 */
	private void setLocationRegion(String tp_id)
	{
		String ne_id = null, networkid = null;
		NetworkElement ne;
		Network nw;
		Interface iface = null;

		try
		{
			iface = null;
			iface = Interface.findByTerminationpointid(con, tp_id);

			if (iface != null)
			{
				ne_id = iface.getNe_id();
				ne = PERouter.findByNetworkelementid(con, ne_id);

				if (ne != null)
				{
					crmParamMap.put("Location", ne.getLocation());

					networkid = ne.getNetworkid();
					nw = Network.findByNetworkid(con, networkid);

					if (nw != null)
					{
						crmParamMap.put("Region", nw.getRegion());
					}
					else
					{
						crmParamMap.put("Region", "Unknown");
					}

				}
			}
			else
			{
				crmParamMap.put("Location", "Unknown");
				crmParamMap.put("Region", "Unknown");
			}

		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR fetching Location & Region: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/*
	 * Input ipnet value and mapped pool name
	 */
	private void setIpAddressPool(String ipnetAddr)
	{
		// Looks for the pool first among IPNets uploaded in this run, comparing addresses without
		// case, then in the inventory, and otherwise uses Unknown.
		String ipnet = null, poolname = "Unknown";
		Iterator it = null;
		IPNet ipNetObj = null;

		try
		{
			it = (ipnetMap.keySet()).iterator();
			while (it.hasNext())
			{
				ipnet = (String) it.next();
				if (ipnet.compareToIgnoreCase(ipnetAddr) == 0)
				{
					poolname = ipnetMap.get(ipnet);
					crmParamMap.put("AddressPool", poolname);
					return;
				}
			}

			ipNetObj = IPNet.findByIpnetaddr(con, ipnetAddr);
			if (ipNetObj != null)
				poolname = ipNetObj.getPoolname();
			
			crmParamMap.put("AddressPool", poolname);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR fetching IP Address Pool: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/*
	 * Sets the QoS profile parameters, taking the class percentages from the uploaded or the stored policy mappings
	 */
	private void setQosProfileParameters(String qosprofile) 	{
		// Sets profile, base profile and prefix, sets QOS_CLASS_0_PERCENT through
		// QOS_CLASS_7_PERCENT to 0, then overwrites them from policy mappings. The prefix is
		// Unknown followed by every underscore piece except the last, so Gold_Std_PE gives
		// UnknownGoldStd.
		String[] valTmp = qosprofile.split("_");
		String prefix = "Unknown";
		String qospercent[] = new String[8];
		int i = 0;

		// _PE found after the first character sets CE_based_QoS to true.
		if (qosprofile.indexOf("_PE") > 0)
		{
			crmParamMap.put("CE_based_QoS", "true");
		}

		for (i = 0; i < 8; i++)
		{
			qospercent[i] = "0";
			String key = "QOS_CLASS_" + i + "_PERCENT";
			crmParamMap.put(key, qospercent[i]);
		}

		crmParamMap.put("QOS_PROFILE", qosprofile);
		crmParamMap.put("QOS_BASE_PROFILE", qosprofile);

		for (i = 0; i < valTmp.length - 1; i++)
		{
			prefix += valTmp[i];
		}

		crmParamMap.put("QOS_PREFIX", prefix);

		try
		{
			// An uploaded mapping for the profile wins. Because policyMap keeps one mapping per
			// profile, it sets only one class; otherwise every inventory mapping of the profile is
			// applied.
			Iterator it = (policyMap.keySet()).iterator();
			while (it.hasNext())
			{
				String policyName = (String) it.next();
				if (policyName.equalsIgnoreCase(qosprofile))
				{
					setQoSPercentage(policyMap.get(policyName));
					return;
				}
			}

			PolicyMapping[] policymapObjs = PolicyMapping.findByProfilename(con, qosprofile);

			if (policymapObjs != null)
			{
				setQoSPercentage(policymapObjs);
			}

		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR fetching QoS Parameters: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/*
	 * Stores the QoS class percentage of a "position||percentage" string in the service parameters
	 */
	private void setQoSPercentage(String str)
	{
		try
		{
			// For example, 3||25 sets QOS_CLASS_3_PERCENT to 25; text without || throws, and the
			// run is rolled back.
			String arr[] = str.split("\\|\\|");
			String position = arr[0];
			String percent = arr[1];
			String key = "QOS_CLASS_" + position + "_PERCENT";
			crmParamMap.put(key, percent);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR calculating QoS Percentages: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/*
	 * Stores the QoS class percentages of the policy mappings in the service parameters
	 */
	private void setQoSPercentage(PolicyMapping[] policymapObjs)
	{
		try
		{
			// One entry per mapping, keyed by its position; a position outside 0 to 7 adds a new
			// key instead of replacing one set to 0.
			int size = policymapObjs.length;
			String position = "", percentage = "";
			String key;

			for (int i = 0; i < size; i++)
			{
				position = policymapObjs[i].getPosition();
				percentage = policymapObjs[i].getPercentage();
				key = "QOS_CLASS_" + position + "_PERCENT";
				crmParamMap.put(key, percentage);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR calculating QoS Percentages: " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/*
	 * @Steps 1. Iterate HashMap 2. Get each attrib and value 3. Call the method name and set the attributes.
	 */
	private void setCRMServiceParamAttrs(Class crmCls, Object crmObj, HashMap atrMap, String primKey)
	{
		// Writes one row per map entry through the same bean instance. A serviceid||attribute pair
		// is written at most once per run, across every caller that shares crmServiceVec, so the
		// first value wins.
		Iterator keys = (atrMap.keySet()).iterator();

		while (keys.hasNext())
		{
			String attrib = (String) keys.next();
			String val = (String) atrMap.get(attrib);

			String key = primKey + "||" + attrib;
			if (!(crmServiceVec.contains(key)))
			{
				crmServiceVec.add(key);
				// Set primary id
				callMethod("setServiceid", primKey, crmCls, crmObj);
				callMethod("setAttribute", attrib, crmCls, crmObj);
				callMethod("setValue", val, crmCls, crmObj);
				beanStore(crmCls, crmObj);
			}
		}
	}

	/*
	 * @Steps 1. Get another instance of servicepara 2. Call set methods
	 */
	private void setCRMServiceParamforSite(String attrib, String value, String servid)
	{
		// Writes one site parameter row with a new bean, under the same once-per-run rule as
		// setCRMServiceParamAttrs.
		Class crmCls = null;
		Object crmObj = null;

		try
		{
			crmCls = Class.forName(crmPackage + ".ServiceParameter");
			crmObj = crmCls.newInstance();

			String key = servid + "||" + attrib;
			if (!(crmServiceVec.contains(key)))
			{
				crmServiceVec.add(key);
				callMethod("setServiceid", servid, crmCls, crmObj);
				callMethod("setAttribute", attrib, crmCls, crmObj);
				callMethod("setValue", value, crmCls, crmObj);
				beanStore(crmCls, crmObj);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR updating CRM_SERVICEPARAM table for SITE " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Calls a public setter with one String parameter by its exact name; a failure rolls back the
	 * run.
	 */
	private void callMethod(String methodName, String var, Class c, Object o)
	{
		Object[] objclass = new Object[1];
		Class[] parameters = new Class[1];

		objclass[0] = var;
		parameters[0] = String.class;

		Method method = null;

		try
		{
			method = c.getMethod(methodName, parameters);
			method.invoke(o, objclass);

		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR calling method " + methodName + ": " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Only checks which values are null: both set gives Ok, only PE gives PE_Ok, only CE gives
	 * CE_Ok, and neither gives Failure.
	 */
	private String getSiteAttachmentState(String pe, String ce)
	{
		String state_siteattachment = null;
		if (pe == null && ce == null)
		{
			state_siteattachment = "Failure";
		}
		else
		{
			if (pe == null || ce == null)
			{
				if (ce == null)
				{
					state_siteattachment = "PE_Ok";
				}
				else if (pe == null)
				{
					state_siteattachment = "CE_Ok";
				}
			}
			else
			{
				state_siteattachment = "Ok";
			}
		}
		return state_siteattachment;
	}

	/**
	 * Finds the site's VRF and network element, then the RC membership on them whose RC belongs to
	 * VPN vname, and returns that RC's type; returns Unknown when nothing matches.
	 */
	private String getConnectivityType(String sname, String vname)
	{
		String cname = "Unknown";
		String[] valTmp;
		int i;
		String key = sname;
		String vrfName = "", rcname;
		String attachid = "";
		String neid = "";
		rcname = "";
		String rc_vpn = "";

		// When sname is a generated id, key becomes the text it was generated from, for the
		// fallback lookup below.
		if (tmpServiceMap.containsKey(sname))
		{
			key = tmpServiceMap.get(sname);
		}

		// Map entries print as key=value, so the text before the first = is the attachment id and
		// the rest is its site.
		Object keys[] = peSiteMap.entrySet().toArray();

		try
		{
			Iterator it1 = peSiteMap.values().iterator();
			loop1: while (it1.hasNext())
			{
				vrfName = "";
				String sitename = (String) it1.next();
				if (sitename.equalsIgnoreCase(sname))
				{
					for (i = 0; i < keys.length; i++)
					{
						String id1 = keys[i].toString();
						String sitename1 = id1.substring(id1.indexOf('=') + 1);
						if (sitename.equalsIgnoreCase(sitename1))
						{
							attachid = id1.substring(0, id1.indexOf('='));
							break;
						}
					}

					// The attachment's first inventory flow point gives the VRF and, through its
					// termination point, the network element.
					L3FlowPoint[] l3fpObjs = L3FlowPoint.findByAttachmentid(con, attachid);

					if (l3fpObjs != null)
					{
						String tp_id = l3fpObjs[0].getTerminationpointid();
						vrfName = l3fpObjs[0].getVrfname();
						neid = (TerminationPoint.findByPrimaryKey(con, tp_id)).getNe_id();
						break loop1;
					}

				}
			}

			// Falls back to a lookup by site; when no flow point is found, the result is Unknown.
			if (vrfName == "")
			{
				L3FlowPoint[] l3fpObjs = L3FlowPoint.findBySiteid(con, key);

				if (l3fpObjs != null)
					vrfName = (l3fpObjs[0]).getVrfname();
				else
					return cname;
			}

			// rcMembershipMap keys are vrf::rc::ne, so valTmp holds the VRF, the RC name and the
			// network element, in that order.
			loop: for (Iterator it = (rcMembershipMap.keySet()).iterator(); it.hasNext();)
			{
				String rcMem = (String) it.next();
				valTmp = rcMem.split("::");

				String str1 = "" + valTmp[1];
				str1 = str1 + "||";
				str1 = str1 + valTmp[0];
				str1 = str1 + "||";
				str1 = str1 + valTmp[2];

				if ((vrfName.equalsIgnoreCase(valTmp[0])) && (neid.equalsIgnoreCase(valTmp[2])))
				{
					RCMembership rcmemObj = RCMembership.findByRcnamevrfnamene_id(con, valTmp[1], valTmp[0], valTmp[2]);

					if (rcmemObj == null)
					{
						cname = "Unknown";
						continue loop;
					}

					rcname = rcmemObj.getRcname();
					RC rcObj = RC.findByRcname(con, rcname);
					rc_vpn = rcObj.getL3vpnid();
					if ((rcObj != null) && (rc_vpn.equals(vname)))
					{
						return rcObj.getType();
					}
				}
			}

		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error getting connectivity type for service: " + sname + "\n"
					+ e.getCause().toString(), UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
		return cname;
	}

	/**
	 * Reads get plus the given name from the current bean by reflection. Managed returns a
	 * Boolean, turned into true or false; every other getter must return a String.
	 */
	private String invokeGetMethod(String methodName)
	{
		String getterName = "get" + methodName;
		String objVal = null;
		try
		{
			Object[] objclass = new Object[0];
			Class[] parameters = new Class[0];

			Method getter = cls.getMethod(getterName, parameters);
			if (methodName.equals("Managed"))
			{
				objVal = ((Boolean) getter.invoke(obj, objclass)).toString();
			}
			else
			{
				objVal = (String) getter.invoke(obj, objclass);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error invoking method: " + getterName, UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
		return objVal;
	}

	/**
	 * RESERVE beans are IPNets: the stored record with the same primary key is reserved and
	 * written back.
	 */
	private static void reserveResource()
	{
		try
		{
			UploadLogModule.logDebug2("Reserve Resource = " + (obj.toString()), UploadLogModule.COMMIT);
			IPNet obe = (IPNet) obj;
			if (obe != null)
			{
				obe = IPNet.reserveResourceByPrimaryKey(con, obe.getPrimaryKey());
				obe.update(con);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("ERROR reserving resource: The resource may already have been reserved"
					+ e.getCause().toString(), UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Applies each attrMap entry except Marker, UploadStatus and DBPrimaryKey, turning the text
	 * null into an empty value. Membership classes then get a primary key built from DBPrimaryKey.
	 */
	private void setAttributes(Class cls, Object obje, HashMap atrMap)
	{
		Iterator keys = (atrMap.keySet()).iterator();

		while (keys.hasNext())
		{
			String attrib = (String) keys.next();
			String val = (String) atrMap.get(attrib);

			if ((!(attrib.equals("Marker"))) && (!(attrib.equals("UploadStatus")))
					&& (!(attrib.equals("DBPrimaryKey"))))
			{
				if (val.equals("null"))
				{
					val = "";
				}
				attrib = "set" + attrib;
				Object[] objclass = new Object[1];
				try
				{
					Method[] methods = cls.getMethods();
					for (int i = 0; i < methods.length; i++)
					{
						// The match ignores case, so attribute Customerid pairs with
						// setCustomerId; the first matching method wins, and its first parameter
						// type decides how the text is converted.
						if (methods[i].getName().compareToIgnoreCase(attrib) == 0)
						{
							objclass[0] = Utils.setParameterType(methods[i].getParameterTypes()[0], val);
							methods[i].invoke(obje, objclass);
							break;
						}

					}
				}
				catch (Exception e)
				{
					UploadLogModule.logError("ERROR setting attributes for " + cls.getName()
							+ ", and method name " + attrib + "\n" + e.getCause().toString(), UploadLogModule.COMMIT);
					commitFlag = false;
					terminate();
				}
			}
		}

		// compute the primary key
		if (cls.getName().endsWith("RCMembership"))
		{
			Method method2 = null;
			Object[] objclass2 = new Object[1];
			Class[] parameters2 = new Class[1];
			String dbPK1, dbPK2;
			String[] valTmp;
			int inx;
			try
			{
				// For example, A_B||C with A mapped to 42 in serviceMap becomes 42_B||C; an
				// unmapped prefix leaves the key unchanged, and a key without || sets nothing.
				if ((dbPrimKey != null) && (dbPrimKey.length() > 0))
				{
					UploadLogModule.logDebug2("DBPrimaryKey is: " + dbPrimKey, UploadLogModule.COMMIT);
					if (dbPrimKey.indexOf("||") != -1)
					{
						inx = dbPrimKey.lastIndexOf("||");
						dbPK1 = dbPrimKey.substring(0, inx);
						dbPK2 = dbPrimKey.substring(inx + 2);
						UploadLogModule.logInfo("Calculated RCMembership values: " + dbPK1 + " , " + dbPK2,
								UploadLogModule.COMMIT);
						if (dbPK1.indexOf("_") != -1)
						{
							valTmp = dbPK1.split("_");
							if ((serviceMap.containsKey(valTmp[0])))
							{
								dbPK1 = serviceMap.get(valTmp[0]) + "_" + valTmp[1];
								dbPrimKey = dbPK1 + "||" + dbPK2;
								dbPK1 = dbPrimKey;
							}
						}
						parameters2[0] = java.lang.String.class;

						method2 = cls.getMethod("setPrimaryKey", parameters2);
						objclass2[0] = dbPrimKey;
						method2.invoke(obje, objclass2);
					}
				}
			}
			catch (Exception e)
			{
				UploadLogModule.logError("ERROR setting attributes for " + cls.getName()
						+ ", and method name setPrimaryKey" + "\n" + e.getCause().toString(), UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}

		}
		// compute the primary key for VPNMembership
		if (cls.getName().endsWith("VPNMembership"))
		{
			Method method2 = null;
			Object[] objclass2 = new Object[1];
			Class[] parameters2 = new Class[1];
			String dbPK1, dbPK2;
			int inx;
			try
			{
				// Applies to any class whose name ends in VPNMembership. The text before the last
				// || is the VPN and the text after is the other member; each is resolved through
				// the service sequence while it still holds a placeholder, and the key is rebuilt
				// as vpn||member.
				if ((dbPrimKey != null) && (dbPrimKey.length() > 0))
				{
					UploadLogModule.logDebug2("DBPrimaryKey is: " + dbPrimKey, UploadLogModule.COMMIT);
					if (dbPrimKey.indexOf("||") != -1)
					{
						inx = dbPrimKey.lastIndexOf("||");
						dbPK2 = dbPrimKey.substring(0, inx);
						dbPK1 = dbPrimKey.substring(inx + 2);

						if (dbPK2.indexOf(Constants.RC_SEPARATOR) != -1)
						{
							dbPK2 = setSequence("ServiceId", dbPK2);
						}

						if ((dbPK1.indexOf("next_serviceid") != -1))
						{
							dbPK1 = setSequence("ServiceId", dbPK1);
						}

						UploadLogModule.logDebug2("Calculated values: " + dbPK2 + " , " + dbPK1,
								UploadLogModule.COMMIT);
						parameters2[0] = java.lang.String.class;
						method2 = cls.getMethod("setPrimaryKey", parameters2);
						objclass2[0] = (dbPK2 + "||" + dbPK1);
						method2.invoke(obje, objclass2);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				UploadLogModule.logError("ERROR setting attributes for " + cls.getName()
						+ ", and method name setPrimaryKey" + "\n" + e.getCause().toString(), UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}

		}

		// compute the primary key for VPNFPMembership
		if (cls.getName().endsWith("VPNFPMembership"))
		{
			Method method2 = null;
			Object[] objclass2 = new Object[1];
			Class[] parameters2 = new Class[1];
			String dbPK1, dbPK2;
			int inx;
			try
			{
				// Same rebuild for flow point memberships, with the flow point after the last ||.
				if ((dbPrimKey != null) && (dbPrimKey.length() > 0))
				{
					UploadLogModule.logDebug2("DBPrimaryKey is: " + dbPrimKey, UploadLogModule.COMMIT);
					if (dbPrimKey.indexOf("||") != -1)
					{
						inx = dbPrimKey.lastIndexOf("||");
						dbPK2 = dbPrimKey.substring(0, inx);
						dbPK1 = dbPrimKey.substring(inx + 2);

						UploadLogModule.logDebug2(" VPNId :   " + dbPK2 + " FlowPointId: " + dbPK1,
								UploadLogModule.COMMIT);

						if (dbPK2.indexOf(Constants.RC_SEPARATOR) != -1)
						{
							dbPK2 = setSequence("ServiceId", dbPK2);
						}

						if ((dbPK1.indexOf("next_serviceid") != -1))
						{
							dbPK1 = setSequence("ServiceId", dbPK1);
						}

						UploadLogModule.logInfo("Calculated values: " + dbPK2 + " , " + dbPK1, UploadLogModule.COMMIT);
						parameters2[0] = java.lang.String.class;
						method2 = cls.getMethod("setPrimaryKey", parameters2);
						objclass2[0] = (dbPK2 + "||" + dbPK1);
						method2.invoke(obje, objclass2);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				UploadLogModule.logError("ERROR setting attributes for " + cls.getName()
						+ ", and method name setPrimaryKey" + "\n" + e.getCause().toString(), UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}

		}

	}

	/**
	 * Stores a bean through its store(Connection) method, after swapping in ids that earlier
	 * stores changed: an Interface's network element from neMap and a flow point's termination
	 * point from tpMap. After a CERouter or Interface store, the id it ended with is recorded
	 * against the id it started with.
	 */
	private static void beanStore(Class cls, Object obje)
	{
		CERouter ceObj;
		Interface ifObj;
		Object[] objclass = new Object[1];
		Class[] parameters = new Class[1];

		Object tpObj = null, neObj;
		String flObj = null;
		String neKey = null;
		String tpKey = null;

		objclass[0] = con;
		parameters[0] = java.sql.Connection.class;

		try
		{
			// indexOf > 1 works because the text begins with class and the package; FlowPoint
			// matches every class whose name contains it.
			if (cls.toString().indexOf("CERouter") > 1)
			{
				ceObj = (CERouter) obje;
				neKey = ceObj.getNetworkelementid();
			}

			if (cls.toString().indexOf("Interface") > 1)
			{
				ifObj = (Interface) obje;
				String neid = ifObj.getNe_id();
				tpKey = ifObj.getTerminationpointid();
				if (neMap.containsKey(neid))
				{
					ifObj.setNe_id(neMap.get(neid));
				}
			}

			if (cls.toString().indexOf("FlowPoint") > 1)
			{
				flObj = ((FlowPoint) obje).getTerminationpointid();
				if (tpMap.containsKey(flObj))
				{
					((FlowPoint) obje).setTerminationpointid(tpMap.get(flObj));
				}

			}

			Method method = cls.getMethod("store", parameters);
			method.invoke(obje, objclass);

			if (cls.toString().indexOf("CERouter") > 1)
			{
				ceObj = (CERouter) obje;
				neObj = ceObj.getNetworkelementid();

				if (!neMap.containsKey(neKey))
				{
					neMap.put(neKey, (String) neObj);
				}
			}

			if (cls.toString().indexOf("Interface") > 1)
			{
				ifObj = (Interface) obje;
				tpObj = ifObj.getTerminationpointid();

				if (!neMap.containsKey(neKey))
				{
					tpMap.put(tpKey, (String) tpObj);
				}
			}

			UploadLogModule.logDebug2("Committed Object: " + (obje.toString()), UploadLogModule.COMMIT);
			setObjectCount(cls.getName());

			UploadLogModule.logDebug2(obje.toString(), UploadLogModule.COMMIT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UploadLogModule.logInfo("Error committing Object: " + (obje.toString()), UploadLogModule.COMMIT);
			String errMsg = "";
			String exceptionClass = null;

			// Reflection wraps the exception thrown by store, so its cause holds the SQLException.
			exceptionClass = ((e.getCause()).getClass()).getName();
			if ((exceptionClass.equals("java.sql.SQLException")))
			{
				errMsg += Utils.getErrorMessage(con, (SQLException) e.getCause(), cls.getName());
			}

			// A unique constraint violation is logged and ignored, so a row that already exists
			// does not fail the run; it is also not counted.
			if ((e.getCause().toString().indexOf("ORA-00001: unique constraint")) > 0)
			{
				// Ignore it
			}
			else
			{
				UploadLogModule.logError("Error storing the bean - " + cls.getName() + "\n" + obje.toString() + "\n"
						+ e.getCause().toString() + " " + errMsg, UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}
		}

	}

	/**
	 * Sends a placeholder to the resolver for its attribute. Customer ids, RT values and RD values
	 * each have their own resolver; network element and termination point values come back
	 * unchanged; every other attribute uses the service sequence.
	 */
	private String setSequence(String key, String val)
	{
		String retVal = null;

		try
		{
			if (key.equals(CUSTOMERID))
			{
				retVal = setCustomerSequence(val);
			}
			else if (key.equals(SERVICEID) || key.equals(SITEID) || key.equals(ATTACHMENTID) || key.equals(L3VPNID)
					|| key.equals(VPNID))
			{
				retVal = setServiceSequence(val);
			}
			else if (key.equals(NEID) || key.equals(NE_ID) || key.equals(NE1) || key.equals(NE2))
			{
				retVal = val;
			}
			else if (key.equals(TPID) || key.equals(TP1) || key.equals(TP2))
			{
				retVal = val;
			}
			else if (key.equals(RTEXPORT) || key.equals(RTIMPORT))
			{
				retVal = setRTSequence(val);
			}
			else if (key.equals(SITEOFORIGIN) || key.equals(RD))
			{
				retVal = setRDSequence(val);
			}
			else
			{
				retVal = setServiceSequence(val);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error setting sequence number\n " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}

		return retVal;
	}

	/**
	 * Remembered per run, so the same placeholder always gets the same customer id.
	 */
	private String setCustomerSequence(String key)
	{
		String val = null;
		try
		{
			if (customerMap.containsKey(key))
			{
				val = customerMap.get(key);
			}
			else
			{
				val = idGen.getCustomerId();
				customerMap.put(key, val);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error setting customer sequence\n " + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
		return val;
	}

	/**
	 * Remembered per run; the reverse entry lets getConnectivityType go back from a generated id
	 * to its placeholder.
	 */
	private String setServiceSequence(String key)
	{
		String val = null;
		try
		{
			if (serviceMap.containsKey(key))
			{
				val = serviceMap.get(key);
			}
			else
			{
				val = idGen.getServiceId();
				serviceMap.put(key, val);
				tmpServiceMap.put(val, key);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error setting service sequence\n" + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
		return val;
	}

	/**
	 * Resolves only the second colon-separated piece, so A:B returns the service id for B and
	 * drops A; text without a colon throws.
	 */
	private String setRDSequence(String key)
	{
		String val = null;
		String tmp2[] = key.split(":");
		key = tmp2[0];

		if (serviceMap.containsKey(tmp2[1]))
		{
			val = serviceMap.get(tmp2[1]);
		}
		else
		{
			try
			{
				val = idGen.getServiceId();
				serviceMap.put(tmp2[1], val);
				tmpServiceMap.put(val, tmp2[1]);
			}
			catch (Exception e)
			{
				UploadLogModule.logError("Error setting RT sequence\n" + e.getCause().toString(),
						UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}
		}
		return val;
	}

	/**
	 * Resolves the text before the first > together with the >, then appends the last >-separated
	 * piece as a number. With P> mapped to 42, both P>7 and P>07 give 427; a non-numeric last
	 * piece throws.
	 */
	private String setRTSequence(String key)
	{
		String val = null, index, tmp2[] = key.split(">");
		key = tmp2[0] + ">";

		Integer ival = new Integer(tmp2[tmp2.length - 1]);
		index = ival.toString();

		if (serviceMap.containsKey(key))
		{
			val = serviceMap.get(key);
		}
		else
		{
			try
			{
				val = idGen.getServiceId();
				serviceMap.put(key, val);
				tmpServiceMap.put(val, key);
			}
			catch (Exception e)
			{
				UploadLogModule.logError("Error setting RT sequence\n" + e.getCause().toString(),
						UploadLogModule.COMMIT);
				commitFlag = false;
				terminate();
			}
		}
		val += index;
		return val;
	}

	/**
	 * After the main commit, marks each uploaded interface termination point as reserved,
	 * activated and up. Failures for single points are logged and skipped, and the changes get
	 * their own commit.
	 */
	private static void setTPState()
	{
		Interface iface;
		UploadLogModule.logInfo("Set correct states for the CE termination points... ", UploadLogModule.COMMIT);
		String key = "";
		String val = "";
		Iterator keys = (tpMap.keySet()).iterator();
		while (keys.hasNext())
		{
			try
			{
				key = (String) keys.next();
				val = tpMap.get(key);
				iface = null;
				iface = Interface.reserveResourceByPrimaryKey(con, val);
				if (iface != null)
				{
					iface.setUsagestate("Reserved");
					iface.setActivationstate("Activated");
					iface.setState("Up");
					iface.update(con);
				}
			}
			catch (Exception e)
			{
				UploadLogModule.logError("Error setting CE Termination Point state for " + val,
						UploadLogModule.COMMIT);
				UploadLogModule
						.logError(
								"Please update the USAGESTATE, ACTIVESTATE, __COUNT properly in the inventory for the uploaded termination points",
								UploadLogModule.COMMIT);
			}
		}
		try
		{
			con.commit();
			UploadLogModule.logInfo("Setting the CE Termination Point states done.", UploadLogModule.COMMIT);
		}
		catch (Exception e)
		{
			UploadLogModule.logError(
					"Error committing modified CE termination point states " + e.getCause().toString(),
					UploadLogModule.COMMIT);
		}
	}

	/**
	 * The first attachment and VRF recorded for a PE termination point win.
	 */
	private static void setPeTpMap(L3FlowPoint obje)
	{
		String tpId = obje.getTerminationpointid();
		String vrf = obje.getVrfname();
		String attachId = obje.getAttachmentid();
		if (!peTPMap.containsKey(tpId))
		{
			peTPMap.put(tpId, attachId);
		}
		if (!peTPVrfMap.containsKey(tpId))
		{
			peTPVrfMap.put(tpId, vrf);
		}
	}

	/**
	 * The first attachment recorded for a CE termination point wins.
	 */
	private static void setCeTpMap(FlowPoint obje)
	{
		String tpId = obje.getTerminationpointid();
		String attachId = obje.getAttachmentid();
		if (!ceTPMap.containsKey(tpId))
		{
			ceTPMap.put(tpId, attachId);
		}
	}

	/**
	 * An access flow's service id is its attachment id; the first site recorded for it wins.
	 */
	private static void setPeSiteMap(L3AccessFlow obje)
	{
		String sId = obje.getSiteid();
		String attachId = obje.getServiceid();

		if (!peSiteMap.containsKey(attachId))
		{
			peSiteMap.put(attachId, sId);
		}
	}

	/**
	 * The first type recorded for an RC name wins.
	 */
	private static void setRCMap(RC obje)
	{
		String rcname = "";
		String type = "";
		rcname = obje.getRcname();
		type = obje.getType();

		if (!rcMap.containsKey(rcname))
		{
			rcMap.put(rcname, type);
		}
	}

	/**
	 * The first VPN recorded for a site wins.
	 */
	private static void setVPNMap(L3VPNMembership obje)
	{
		String site = "";
		String vpn = "";

		site = obje.getSiteid();
		vpn = obje.getVpnid();

		if (!vpnMap.containsKey(site))
		{
			vpnMap.put(site, vpn);
		}
	}

	/**
	 * The first VPN recorded for a flow point wins.
	 */
	private static void setVPNFPMap(VPNFPMembership obje)
	{
		String fpid = "";
		String vpn = "";

		fpid = obje.getFlowpointid();
		vpn = obje.getVpnid();

		if (!vpnFPMap.containsKey(fpid))
		{
			vpnFPMap.put(fpid, vpn);
		}
	}

	/**
	 * The key is attachment::site, for example 57::12, which later code splits on ::.
	 */
	private static void setAttachmentMap(L3AccessFlow obj)
	{
		String sId = obj.getSiteid();
		String attachId = obj.getServiceid();
		String key = attachId + "::" + sId;
		if (!attachmentMap.containsKey(key))
		{
			attachmentMap.put(key, sId);
		}
	}

	/**
	 * The key is vrf::rc::ne, in the order getConnectivityType reads it back.
	 */
	private static void setRCMembershipMap(RCMembership obje)
	{
		String vrfname = "";
		String rcname = "";
		String ne = "";
		String str = null;

		vrfname = obje.getVrfname();
		rcname = obje.getRcname();
		ne = obje.getNe_id();

		str = "";
		str = vrfname + "::" + rcname + "::" + ne;

		if (!rcMembershipMap.containsKey(str))
		{
			rcMembershipMap.put(str, vrfname);
		}
	}

	/**
	 * Only the first mapping of a profile is kept.
	 */
	private static void setPolicyMap(PolicyMapping obje)
	{
		String profilename = obje.getProfilename();
		String positionval = obje.getPosition();
		String percentage = obje.getPercentage();
		String str = positionval + "||" + percentage;

		if (!policyMap.containsKey(profilename))
		{
			policyMap.put(profilename, str);
		}
	}

	/**
	 * Same state update as setTPState for PE termination points, with a subtype taken from the
	 * encapsulation: dot1Q gives MPLS-PortVlan, FR gives FrameRelay, PPP and HDLC keep their
	 * names, and anything else gives Port.
	 */
	private static void setPETPState()
	{
		Interface iface;
		UploadLogModule.logInfo("Set the correct states for the PE termination points... ", UploadLogModule.COMMIT);
		String key = "";
		Iterator keys = (peTPMap.keySet()).iterator();
		while (keys.hasNext())
		{
			try
			{
				key = (String) keys.next();
				iface = null;
				iface = Interface.reserveResourceByPrimaryKey(con, key);
				if (iface != null)
				{
					iface.setUsagestate("Reserved");
					iface.setActivationstate("Activated");
					iface.setState("Up");
					String encap = iface.getEncapsulation();
					String subtype = "";

					if (encap.equalsIgnoreCase("dot1Q"))
						subtype = "MPLS-PortVlan";
					else if (encap.equalsIgnoreCase("FR"))
						subtype = "FrameRelay";
					else if (encap.equalsIgnoreCase("PPP"))
						subtype = "PPP";
					else if (encap.equalsIgnoreCase("HDLC"))
						subtype = "HDLC";
					else
						subtype = "Port";
					iface.setSubtype(subtype);
					iface.update(con);
				}
			}
			catch (Exception e)
			{
				UploadLogModule.logError("Error updating PE Termination Point state for tpid " + key,
						UploadLogModule.COMMIT);
				UploadLogModule
						.logError(
								"Please update the USAGESTATE, ACTIVESTATE, __COUNT properly in the inventory for this termination points",
								UploadLogModule.COMMIT);
			}
		}
		try
		{
			con.commit();
			UploadLogModule.logInfo("Setting the PE Termination Point states done.", UploadLogModule.COMMIT);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error committing modified PE termination point states "
					+  e.getCause().toString(), UploadLogModule.COMMIT);
		}
	}

	/**
	 * The first pool recorded for an IPNet address wins; setIpAddressPool and reserveNewIpNet read
	 * this map.
	 */
	private static void setIpNetMap(IPNet obje)
	{
		try
		{
			String ipKey = obje.getIpnetaddr();
			String poolName = obje.getPoolname();

			if (!ipnetMap.containsKey(ipKey))
			{
				ipnetMap.put(ipKey, poolName);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error setting ipnet map.. " + e.getMessage() , UploadLogModule.COMMIT);
		}
	}

	/**
	 * One try covers the whole loop, so the first failure ends it and later IPNets stay
	 * unreserved; the commit below still runs.
	 */
	private static void reserveNewIpNet()
	{
		UploadLogModule.logInfo("Reserve the Used IPNets...", UploadLogModule.COMMIT);
		String ipKey = "";
		try
		{
			Iterator keys = (ipnetMap.keySet()).iterator();
			while (keys.hasNext())
			{
				ipKey = (String) keys.next();
				IPNet obj = IPNet.reserveResourceByPrimaryKey(con, ipKey);

				if (obj != null)
				{
					obj.update(con);
				}
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error Reserving IPNet for " + ipKey, UploadLogModule.COMMIT);
			UploadLogModule.logError("Please update the __COUNT properly in the inventory for the uploaded IPNETs",
					UploadLogModule.COMMIT);
		}
		try
		{
			con.commit();
			UploadLogModule.logInfo("IPNets reserve done.", UploadLogModule.COMMIT);
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error committing ipnet reserve... " +  e.getCause().toString(),
					UploadLogModule.COMMIT);
		}
	}

	/*
	 * This method uses to update the existing VPN for changing Compliant Flag Traffic Classifer and QoSProfile are
	 * the affected Objects
	 */
	private static void setQoSCompliance()
	{

		// Only TrafficClassifier and QoSProfile beans marked UPDATE are written back, carrying
		// every attribute setAttributes applied; the compliant setter only reassigns the bean's
		// own value. Other classes marked UPDATE are not written.
		UploadLogModule.logInfo("Updating existing QoSProfile \n" + obj.toString(), UploadLogModule.COMMIT);

		try
		{
			if (className.equalsIgnoreCase("TrafficClassifier"))
			{
				TrafficClassifier trf = (TrafficClassifier) obj;
				trf.setCompliant(trf.getCompliant());
				trf.update(con);
			}
			else if (className.equalsIgnoreCase("QoSProfile"))
			{
				QoSProfile qos = (QoSProfile) obj;
				qos.setCompliant(qos.getCompliant());
				qos.update(con);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error modifying QoS Compliance\n" + e.getCause().toString(),
					UploadLogModule.COMMIT);
			commitFlag = false;
			terminate();
		}
	}

	/**
	 * Counts by the last dotted piece of the class name; CRM classes get a CRM_ prefix, so a
	 * crmportal Service counts as CRM_Service.
	 */
	private static void setObjectCount(String key)
	{
		Integer ival = null;
		String obj = "";
		try
		{
			String expTkns[] = key.split("\\.");
			int ln = expTkns.length;
			obj = expTkns[ln - 1];
			if ((key.indexOf("crmportal") > 0))
			{
				if (obj.equalsIgnoreCase("Customer"))
				{
					obj = "CRM_Customer";
				}
				else if (obj.equalsIgnoreCase("Service"))
				{
					obj = "CRM_Service";
				}
				else if (obj.equalsIgnoreCase("VPNMembership"))
				{
					obj = "CRM_VpnMembership";
				}
				else if (obj.equalsIgnoreCase("ServiceParameter"))
				{
					obj = "CRM_ServiceParameter";
				}
			}

			if (countMap.containsKey(obj))
			{
				Integer i = countMap.get(obj);
				count = i.intValue();
				count++;
				ival = new Integer(count);
				countMap.put(obj, ival);
			}
			else
			{
				count = 1;
				ival = new Integer(count);
				countMap.put(obj, ival);
			}
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error updating the count for " + obj, UploadLogModule.COMMIT);
		}
	}

	/**
	 * Logs one line per counted class, in HashMap order.
	 */
	private static void printObjectCount()
	{
		Object key, val;
		for (Iterator i = (countMap.keySet()).iterator(); i.hasNext();)
		{
			key = i.next();
			val = countMap.get(key);
			UploadLogModule.logInfo("Number of " + key + " : " + val, UploadLogModule.COMMIT);
		}
	}

	/**
	 * Replaces any older .committed file; if the rename fails, the run exits with 1 even though
	 * the data is already committed.
	 */
	private static void renameOutputFile(String fileName)
	{
		File exportFile = new File(fileName);
		File changedFile = new File(fileName + ".committed");
		if (changedFile.exists())
			changedFile.delete();

		if (exportFile.renameTo(changedFile) == false)
		{
			UploadLogModule.logWarning("Service XML " + fileName
					+ " could not be moved. Please rename the file to " + fileName + ".committed manually",
					UploadLogModule.COMMIT);
			UploadLogModule.elapsedTime(startTime, System.currentTimeMillis(), "COMMIT");
			System.exit(1);
		}
		else
		{
			UploadLogModule.logInfo("Service XML file " + fileName + " has been moved to " + fileName + ".committed",
					UploadLogModule.COMMIT);
		}
	}

	/**
	 * Standalone entry point that opens a fixed local database connection, turns on debug logging
	 * and runs commit on fixed files.
	 */
	public static void main(String[] args)
	{
		try
		{

			con = DriverManager
					.getConnection(
							"jdbc:oracle:thin:@(DESCRIPTION=(LOAD_BALANCE=off)(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521)))(CONNECT_DATA=(SERVICE_NAME=ORCL)))",
							"vpnsvp", "<DB_PASSWORD>");
			UploadLogModule.setLogLevel(UploadLogModule.DEBUG2);
			Commit.commit(
					con,
					"C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var/"
							+ "//service_upload/output/services_08-03-2012_14_44_03.xml",
					"C:/HP/OpenView/ServiceActivator/solutions/SAVPN/etc/config/service_upload/ServiceUpload.xml");

			con.close();
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Error in main: " +  e.getCause().toString(),
					UploadLogModule.COMMIT);
		}
	}
}
