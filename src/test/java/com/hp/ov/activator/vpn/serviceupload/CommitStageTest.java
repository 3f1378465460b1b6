/*
 * Runs the commit stage of the service upload end to end. setUp uploads the sample routers, then
 * runs load, compare and export in this JVM. Each test starts the commit as a separate java
 * process on the same H2 file and reads its exit code, its own log folder and the V_, CRM_ and SH_
 * tables. In the refusal and rollback cases, assertNothingStored checks that no commit table got a
 * row and that the export was neither moved nor renamed to .committed.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;
import com.hp.ov.activator.vpn.equipmentupload.EquipmentLoadDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The commit stage (-commit F -configfile etc/ServiceUpload.xml) on an export of the sample
 * services, after the equipment upload of the sample routers. The commit ends its JVM, so it runs
 * in a child process on the same database.
 */
public class CommitStageTest {

	/** The tables a commit writes. */
	private static final String[] TABLES = { "V_CUSTOMER", "V_SERVICE", "V_FLOWPOINT", "V_VRF", "V_RC", "V_RCMEMBERSHIP",
			"V_VPNMEMBERSHIP", "V_IPNET", "V_QOSPROFILE", "CRM_CUSTOMER", "CRM_SERVICE", "CRM_SERVICEPARAM",
			"CRM_VPNMEMBERSHIP" };

	private TestDatabase db;
	/** The database shared with the child process. */
	private String url;
	private File export;
	private File log;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		// AUTO_SERVER=TRUE lets a second process open the same H2 file through a server started by
		// the first connection; without it the file lock would keep the child out.
		url = db.url + ";AUTO_SERVER=TRUE";
		// The equipment goes in first, so the interfaces the services name exist in the inventory
		// when the compare looks them up.
		new EquipmentLoadDriver(new String[] { "-url", url, "-username", "sa", "-confdir", "src/test/resources/equipment" })
				.drive();
		export = new File(db.dir, "out.xml");
		// Writes the export file that every commit in this class reads.
		loadAndCompare("-export", export.getPath(), "-configfile", "etc/ServiceUpload.xml");
	}

	private void loadAndCompare(String... flags) {
		// each run of the program is a new JVM: forget the memberships an earlier run stored
		Analyse.vecVpnMembership.clear();
		// Base flags shared by every run; extra flags are appended after them.
		List<String> args = new ArrayList<String>(Arrays.asList("-confdir", "src/test/resources/service", "-url", url,
				"-username", "sa", "-load", "-compare"));
		args.addAll(Arrays.asList(flags));
		new ServiceDiscoveryDriver(args.toArray(new String[0])).drive();
	}

	/**
	 * Runs ServiceDiscovery -commit in a new JVM and returns its exit status.
	 */
	private int commit() throws Exception {
		// A new log folder for each commit (nanoTime suffix), so a test that commits twice reads
		// only its latest log.
		log = new File(db.dir, "commitlog" + System.nanoTime());
		// The child gets this JVM's class path and the same settings TestDatabase set, except for
		// its own log folder. Its stdout and stderr both go to commit.out.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-DDBCONFIG=stubs/db/standalone.xml",
				"-DSERVICE_UPLOAD_VAR=" + new File(db.dir, "var").getPath(), "-DSERVICE_UPLOAD_LOG=" + log.getPath(),
				ServiceDiscovery.class.getName(), "-commit", export.getPath(), "-configfile", "etc/ServiceUpload.xml",
				"-url", url, "-username", "sa").redirectErrorStream(true)
				.redirectOutput(new File(db.dir, "commit.out")).start();
		// Blocks until the child ends. The tests here expect 0 on success and 1 on refusal or
		// rollback.
		return process.waitFor();
	}

	private void assertNothingStored() throws Exception {
		// The table name is the assertion message, so a failure names the table that got rows.
		for (String table : TABLES)
			assertEquals(table, "0", db.value("select count(*) from " + table));
		// The export stays in place, and no .committed copy appears, when a commit does not
		// finish.
		assertTrue(export.exists());
		assertFalse(new File(export.getPath() + ".committed").exists());
	}

	@Test
	public void commitStoresTheExportInTheInventoryAndCrmTables() throws Exception {
		assertEquals(0, commit());

		// Reads the child's log from the folder that commit chose.
		String log = db.log(this.log.getName());
		assertTrue(log, log.contains("No errors found, commit done"));
		assertTrue(log, log.contains("Number of L3AccessFlow : 3"));
		// On success the export is renamed with a .committed suffix.
		assertFalse(export.exists());
		assertTrue(new File(export.getPath() + ".committed").exists());
		assertEquals("101 Acme | 102 Globex", db.rows("CUSTOMERID || ' ' || CUSTOMERNAME", "V_CUSTOMER"));
		// The left join to access flows lets coalesce show a name for sites and VPNs and the site
		// id for attachments, e.g. 1201 belongs to site 1101.
		assertEquals("1101 L3Site AcmeParis | 1102 L3Site AcmeLyon | 1103 L3Site GlobexRome | 1201 initial 1101"
				+ " | 1202 initial 1102 | 1203 initial 1103 | 2001 L3VPN AcmeVPN | 2002 L3VPN GlobexVPN",
				db.rows("s.SERVICEID || ' ' || TYPE || ' ' || coalesce(SERVICENAME, SITEID)",
						"V_SERVICE s left join V_ACCESSFLOW a on a.SERVICEID = s.SERVICEID"));
		assertEquals("1201 acme BGP | 1202 acme-lyon BGP | 1203 globex STATIC", db.rows("ATTACHMENTID || ' ' || VRFNAME || ' '"
				+ " || PROTOCOL", "V_FLOWPOINT f, V_L3FLOWPOINT l where f.TERMINATIONPOINTID = l.TERMINATIONPOINTID"));
		assertEquals("2001 1101 | 2001 1102 | 2002 1103", db.rows("VPNID || ' ' || SITEID", "V_VPNMEMBERSHIP"));
		assertEquals("2001_m acme | 2001_m acme-lyon | 2002_m globex", db.rows("RCNAME || ' ' || VRFNAME", "V_RCMEMBERSHIP"));
		// the route target placeholders <next_serviceid[n]> get service ids past the largest of the export
		assertEquals("2001_h 20031 20032 | 2001_m 2001 2001 | 2001_s 20032 20031 | 2002_h 20041 20042"
				+ " | 2002_m 2002 2002 | 2002_s 20042 20041", db.rows("RCNAME || ' ' || RTEXPORT || ' ' || RTIMPORT", "V_RC"));
		assertEquals("0", db.value("select sum(COUNT__) from V_IPNET"));
		assertEquals("101 Acme | 102 Globex", db.rows("CUSTOMERID || ' ' || COMPANYNAME", "CRM_CUSTOMER"));
		assertEquals("1101 Site | 1102 Site | 1103 Site | 1201 layer3-Attachment 1101 | 1202 layer3-Attachment 1102"
				+ " | 1203 layer3-Attachment 1103 | 2001 layer3-VPN | 2002 layer3-VPN",
				db.rows("SERVICEID || ' ' || TYPE || case when PARENTSERVICEID is null then null else ' ' || PARENTSERVICEID end", "CRM_SERVICE"));
		assertEquals("2001 1201 mesh | 2001 1202 mesh | 2002 1203 mesh",
				db.rows("VPNID || ' ' || SITEATTACHMENTID || ' ' || CONNECTIVITYTYPE", "CRM_VPNMEMBERSHIP"));
		// The three values are joined in attribute order AddressPool, RoutingProtocol,
		// vpnserviceid, which gives "Private10 BGP 2001".
		assertEquals("Private10 BGP 2001", db.value("select listagg(PARAMVALUE, ' ') within group (order by ATTRIBUTE)"
				+ " from CRM_SERVICEPARAM where SERVICEID = '1201' and ATTRIBUTE in ('RoutingProtocol', 'vpnserviceid',"
				+ " 'AddressPool')"));

		// the next load and compare find every object in the inventory
		loadAndCompare();
		// For each shadow table, min and max of the marker are both EXISTS, so no row is NEW,
		// ERROR or null (coalesce turns null into 'null').
		for (String table : new String[] { "SH_CUSTOMER", "SH_SERVICE", "SH_FLOWPOINT", "SH_VPNMEMBERSHIP", "SH_VRF", "SH_RC",
				"SH_RCMEMBERSHIP", "SH_IPNET", "SH_QOSPROFILE" })
			assertEquals(table, "EXISTS EXISTS",
					db.value("select min(coalesce(MARKER, 'null')) || ' ' || max(coalesce(MARKER, 'null')) from " + table));
	}

	@Test
	public void anExportWithAnUnresolvedCustomerOrServiceIdIsRefused() throws Exception {
		// Read and written back as ISO-8859-1, so every byte survives the round trip whatever the
		// file's encoding.
		String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.ISO_8859_1);
		for (String[] edit : new String[][] { { "<CustomerId>101</CustomerId>", "<CustomerId>101;102</CustomerId>" },
				{ "<ServiceId>2001</ServiceId>", "<ServiceId>2001;2002</ServiceId>" } }) {
			assertTrue(text.contains(edit[0]));
			// Only the first occurrence is changed, and each round starts again from the original
			// text, so the two edits are tested one at a time.
			Files.write(export.toPath(), text.replaceFirst(edit[0], edit[1]).getBytes(StandardCharsets.ISO_8859_1));

			// A pair of ids where one id is expected makes the child exit with status 1.
			assertEquals(edit[1], 1, commit());
			assertTrue(db.log(log.getName()).contains("MANUAL AUDIT OF EXPORT FILE NOT DONE CORRECTLY"));
			assertNothingStored();
		}
	}

	@Test
	public void aBeanThatFailsToStoreRollsTheWholeCommitBack() throws Exception {
		// Plants a row named 2002_s, a name the commit writes for VPN 2002.
		db.execute("insert into V_RC (RCNAME) values ('2002_s')");

		assertEquals(1, commit());
		assertTrue(db.log(log.getName()).contains("ERRORS FOUND, ROLLING BACK."));
		// Only the planted row is left, still with no L3VPN id (null concatenates as empty). So
		// the commit kept none of its own rows and didn't change this one.
		assertEquals("2002_s", db.rows("RCNAME || L3VPNID", "V_RC"));
		// Removed so that assertNothingStored can expect zero V_RC rows.
		db.execute("delete from V_RC");
		assertNothingStored();
	}

	@Test
	public void aSplitFileThatCannotBeParsedRollsTheCommitBack() throws Exception {
		// a folder left in the temp folder of the split files is read as one more of them
		assertTrue(new File(db.dir, "var/service_upload/temp/zz_Old.xml").mkdirs());

		assertEquals(1, commit());
		String log = db.log(this.log.getName());
		assertTrue(log, log.contains("Error parsing the file"));
		assertTrue(log, log.contains("ERRORS FOUND, ROLLING BACK."));
		assertNothingStored();
	}
}
