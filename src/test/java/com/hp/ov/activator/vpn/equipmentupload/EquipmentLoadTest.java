/*
 * Runs the equipment upload against a new TestDatabase for each test, then checks with SQL what it
 * stored: routers, their interfaces with parent links and usage states, and that a second run adds
 * no row. setUp creates a separate H2 file in its own temporary folder for every test, so rows
 * from one test never reach another. A helper reads one interface back as a single pipe-joined
 * string, so a whole row is compared in one assertion. A folder of an unknown vendor and the
 * option check of EquipmentLoad are covered too.
 */
package com.hp.ov.activator.vpn.equipmentupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/**
 * The equipment upload of Cisco routers, run as EquipmentLoad runs it, on the sample
 * configurations of src/test/resources/equipment.
 */
public class EquipmentLoadTest {

	/**
	 * Replaced before every test.
	 */
	private TestDatabase db;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
	}

	/**
	 * Runs the whole upload in this JVM on the given configuration folder, as user sa with the
	 * empty password that TestDatabase uses.
	 */
	private void upload(String confdir) {
		new EquipmentLoadDriver(new String[] { "-url", db.url, "-username", "sa", "-confdir", confdir }).drive();
	}

	/**
	 * "type|description|ipaddr|encapsulation|vlanid|dlci|usagestate|parent name" of an interface.
	 */
	private String iface(String router, String name) throws Exception {
		// In Oracle mode H2 treats a null as an empty string when concatenating, so a missing
		// value shows as an empty field between pipes. For example, no VLAN id gives "||". The
		// subquery returns the parent's name rather than its generated id, so expected strings
		// need no keys, and it is empty for a top-level interface. The result is null when the
		// router or the interface isn't found.
		return db.value("select t.TYPE || '|' || t.DESCRIPTION || '|' || i.IPADDR || '|' || i.ENCAPSULATION || '|'"
				+ " || i.VLANID || '|' || i.DLCI || '|' || t.USAGESTATE || '|'"
				+ " || (select p.NAME from CR_TERMINATIONPOINT p where p.TERMINATIONPOINTID = i.PARENTIF)"
				+ " from CR_NETWORKELEMENT n, CR_TERMINATIONPOINT t, CR_INTERFACE i"
				+ " where t.NE_ID = n.NETWORKELEMENTID and i.TERMINATIONPOINTID = t.TERMINATIONPOINTID"
				+ " and n.NAME = ? and t.NAME = ?", router, name);
	}

	@Test
	public void uploadsCiscoRoutersAndTheirInterfacesOnce() throws Exception {
		upload("src/test/resources/equipment");

		assertEquals("1", db.value("select count(*) from CR_NETWORKELEMENT where NAME = 'pe-cisco-1'"));
		assertEquals("Cisco|PE|Down|planned", db.value("select VENDOR || '|' || ROLE || '|' || ADMINSTATE || '|'"
				+ " || LIFECYCLESTATE from CR_NETWORKELEMENT where NAME = 'pe-cisco-2'"));
		String password = db.value("select PASSWORD from CR_NETWORKELEMENT where NAME = 'pe-cisco-1'");
		// an encrypted empty password: IV and authentication tag, no plain text
		assertEquals(28, Base64.getDecoder().decode(password).length);

		// The count includes parents such as Serial1/0, which appear below only as the parent of a
		// sub-interface.
		assertEquals("7", db.value("select count(*) from CR_TERMINATIONPOINT t, CR_NETWORKELEMENT n"
				+ " where t.NE_ID = n.NETWORKELEMENTID and n.NAME = 'pe-cisco-1'"));
		assertEquals("Ethernet|UPLINK to p-core-1|10.1.1.1|none|||Reserved|", iface("pe-cisco-1", "GigabitEthernet0/1"));
		// A port with a sub-interface carries no address of its own and is SubIfPresent, not
		// Reserved.
		assertEquals("Ethernet|Customer access trunk||none|||SubIfPresent|", iface("pe-cisco-1", "GigabitEthernet0/2"));
		// The dot1Q sub-interface gets the VLAN id and names its port as parent, and the DLCI
		// field stays empty.
		assertEquals("Ethernet||10.2.2.1|dot1Q|100||Reserved|GigabitEthernet0/2",
				iface("pe-cisco-1", "GigabitEthernet0/2.100"));
		// On a frame relay sub-interface the DLCI field is filled instead of the VLAN id.
		assertEquals("Serial|Frame relay customer link|10.9.9.1|FR||50|Reserved|Serial1/0",
				iface("pe-cisco-1", "Serial1/0.50"));
		assertEquals("Loopback||10.0.0.1|none|||Reserved|", iface("pe-cisco-1", "Loopback0"));
		assertEquals("Serial||10.9.10.1|PPP|||Reserved|", iface("pe-cisco-2", "Serial2/0"));

		// a second run finds every router and interface in the inventory and adds no row
		String counts = "select (select count(*) from CR_NETWORKELEMENT) || '/' || (select count(*) from"
				+ " CR_TERMINATIONPOINT) || '/' || (select count(*) from CR_ELEMENTCOMPONENT) from dual";
		// The three counts are taken as one string, so the result of the second run is compared in
		// a single assertion.
		String before = db.value(counts);
		upload("src/test/resources/equipment");
		assertEquals(before, db.value(counts));
	}

	@Test
	public void aFolderOfAnUnknownVendorIsSkipped() throws Exception {
		File confdir = new File(db.dir, "conf");
		// The cisco folder is left empty, and the only configuration is in the ios folder.
		new File(confdir, "cisco").mkdirs();
		new File(confdir, "ios").mkdirs();
		Files.write(new File(confdir, "ios/pe-ios.cfg").toPath(),
				"hostname pe-ios\ninterface GigabitEthernet0/0\n ip address 10.20.0.1 255.255.255.0\n".getBytes());

		upload(confdir.getPath());

		// No row exists for pe-ios; value returns null when the query finds nothing.
		assertNull(db.value("select VENDOR from CR_NETWORKELEMENT where NAME = 'pe-ios'"));
	}

	@Test
	public void optionValidationRejectsAnUnknownOption() {
		assertFalse(EquipmentLoad.isValidOption("-bogus"));
		assertTrue(EquipmentLoad.isValidOption("-confdir"));
	}
}
