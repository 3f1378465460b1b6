/*
 * Uploads the sample configurations once for the whole class, then checks the stored Juniper
 * routers, slot and port components, interfaces, sub-interfaces and bundles, and the log entries
 * for skipped files. The @BeforeClass run fills one shared database and keeps the text of the
 * first log.xml under its folder. Every test except the last only reads from that database, so the
 * tests don't depend on their order. The last test edits a configuration and so builds its own
 * TestDatabase and folder. Interfaces are read back through iface as pipe-joined strings, where an
 * empty field is a null column.
 */
package com.hp.ov.activator.vpn.equipmentupload.juniper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;
import com.hp.ov.activator.vpn.equipmentupload.EquipmentLoadDriver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The equipment upload of the sample Juniper routers (src/test/resources/equipment/juniper)
 * through EquipmentLoadDriver.
 */
public class JuniperEquipmentUploadTest {

	private static TestDatabase db;

	/**
	 * Text of the log written by the upload, read after the run has ended.
	 */
	private static String log;

	@BeforeClass
	public static void upload() throws Exception {
		db = new TestDatabase();
		// Loads the whole sample folder, Cisco routers included; the assertions look only at the
		// Juniper ones.
		new EquipmentLoadDriver(new String[] { "-url", db.url, "-username", "sa", "-sessionid", "juniper", "-confdir",
				"src/test/resources/equipment" }).drive();
		try (Stream<Path> files = Files.walk(db.dir.toPath())) {
			// If no log.xml was written, get() throws NoSuchElementException and the whole class
			// fails in setup. If there are several, only the first in walk order is read.
			log = new String(Files.readAllBytes(files.filter(f -> f.endsWith("log.xml")).findFirst().get()));
		}
	}

	/**
	 * "type|usagestate|ipaddr|vlanid|bandwidth|parent name" of an interface of pe-juniper-1 or -2.
	 */
	private static String iface(String router, String name) throws Exception {
		// Same shape as the helper in the Cisco test, but with bandwidth in place of description
		// and encapsulation. A null result means there is no such interface.
		return db.value("select t.TYPE || '|' || t.USAGESTATE || '|' || i.IPADDR || '|' || i.VLANID || '|'"
				+ " || i.BANDWIDTH || '|'"
				+ " || (select p.NAME from CR_TERMINATIONPOINT p where p.TERMINATIONPOINTID = i.PARENTIF)"
				+ " from CR_NETWORKELEMENT n, CR_TERMINATIONPOINT t, CR_INTERFACE i"
				+ " where t.NE_ID = n.NETWORKELEMENTID and i.TERMINATIONPOINTID = t.TERMINATIONPOINTID"
				+ " and n.NAME = ? and t.NAME = ?", router, name);
	}

	@Test
	public void storesRoutersComponentsInterfacesAndSubInterfaces() throws Exception {
		assertEquals("Juniper|PE", db.value("select VENDOR || '|' || ROLE from CR_NETWORKELEMENT where NAME = 'pe-juniper-1'"));
		assertEquals("1", db.value("select count(*) from CR_NETWORKELEMENT where NAME = 'pe-juniper-2'"));
		// slot "ge-0/0" (number 0) holds port "ge-0/0/1" (number 1)
		assertEquals("Slot|0|Port|1", db.value("select s.ECTYPE || '|' || s.COMPONENTNUMBER || '|' || p.ECTYPE || '|'"
				+ " || p.COMPONENTNUMBER from CR_ELEMENTCOMPONENT s, CR_ELEMENTCOMPONENT p, CR_NETWORKELEMENT n"
				+ " where p.PARENTEC_ID = s.ELEMENTCOMPONENTID and p.NE_ID = n.NETWORKELEMENTID"
				+ " and n.NAME = 'pe-juniper-1' and s.NAME = 'ge-0/0' and p.NAME = 'ge-0/0/1'"));
		// There are nine termination points on pe-juniper-1 in all, not only the ones checked
		// here.
		assertEquals("9", db.value("select count(*) from CR_TERMINATIONPOINT t, CR_NETWORKELEMENT n"
				+ " where t.NE_ID = n.NETWORKELEMENTID and n.NAME = 'pe-juniper-1'"));
		// The port that holds unit 100 has no address and is SubIfPresent. The ge ports store a
		// bandwidth of 1000000000, and the xe port on the next line stores 10000000000.
		assertEquals("Ethernet|SubIfPresent|||1000000000|", iface("pe-juniper-1", "ge-0/0/1"));
		assertEquals("Ethernet|Reserved|10.10.1.1||10000000000|", iface("pe-juniper-2", "xe-0/1/0"));
		// a unit with a VLAN id is the sub-interface <port>.<unit>
		assertEquals("Ethernet|Reserved|10.3.3.1|100|1000000000|ge-0/0/1", iface("pe-juniper-1", "ge-0/0/1.100"));
		// Encapsulation is checked separately because iface leaves it out.
		assertEquals("dot1Q", db.value("select ENCAPSULATION from CR_INTERFACE i, CR_TERMINATIONPOINT t"
				+ " where i.TERMINATIONPOINTID = t.TERMINATIONPOINTID and t.NAME = 'ge-0/0/1.100'"));
	}

	@Test
	public void unitZeroLeavesThePortAvailableOrReservedWithItsAddress() throws Exception {
		// Unit 0 is folded into the port itself: its address lands on ge-0/0/2, and no .0
		// sub-interface row is made (see the null check two lines down).
		assertEquals("Ethernet|Reserved|10.4.4.1||1000000000|", iface("pe-juniper-1", "ge-0/0/2"));
		// Without an address, unit 0 leaves the port Available.
		assertEquals("Ethernet|Available|||1000000000|", iface("pe-juniper-2", "ge-0/0/0"));
		assertNull(iface("pe-juniper-1", "ge-0/0/2.0"));
	}

	@Test
	public void bundleMembersAreInBundleUnderTheBundleInterface() throws Exception {
		// Bundle members are InBundle and name ae0 as parent, while the aggregate itself is of
		// type Aggregated and holds the address.
		assertEquals("Ethernet|InBundle|||1000000000|ae0", iface("pe-juniper-1", "ge-0/0/3"));
		assertEquals("Ethernet|InBundle|||1000000000|ae0", iface("pe-juniper-2", "ge-0/0/6"));
		assertEquals("Aggregated|Reserved|10.6.7.1||1000000000|", iface("pe-juniper-2", "ae0"));
	}

	@Test
	public void anAsbrLinkKeepsItsUsageState() throws Exception {
		// unit 200 marks the port as ASBR link; unit 201 after it would make it SubIfPresent
		assertEquals("Ethernet|ASBRLink|||1000000000|", iface("pe-juniper-1", "ge-1/0/0"));
		// The sub-interface of unit 201 is still stored, with its VLAN id.
		assertEquals("Ethernet|Reserved|10.5.6.1|201|1000000000|ge-1/0/0", iface("pe-juniper-1", "ge-1/0/0.201"));
	}

	@Test
	public void filesWithoutSystemBlockOrWithUnbalancedBracesAreSkippedAndLogged() throws Exception {
		// Only the two valid Juniper routers are stored; the broken files add none.
		assertEquals("2", db.value("select count(*) from CR_NETWORKELEMENT where VENDOR = 'Juniper'"));
		// The log is XML, so the apostrophe appears as &apos; and the match must use that escaped
		// form.
		assertTrue(log.contains("pe-juniper-nosystem.conf. It&apos;s an invalid file without having system information."));
		assertTrue(log.contains("pe-juniper-unbalanced.conf It&apos;s an invalid config file with unequal number"));
		assertTrue(log.contains("Equipment load Complete"));
		// a listed file that is gone when it is validated is rejected too
		assertFalse(new JuniperConfFileParser().validateConfFile(new File(db.dir, "removed.conf")));
	}

	@Test
	public void aReservedDescriptionReservesThePortAndTheItuLmiTypeIsQ933a() throws Exception {
		// A database of its own, so the edited router never reaches the shared one that the other
		// tests read.
		TestDatabase own = new TestDatabase();
		File juniper = new File(own.dir, "conf/juniper");
		juniper.mkdirs();
		String sample = new String(Files.readAllBytes(Paths.get("src/test/resources/equipment/juniper/pe-juniper-2.conf")));
		// Inserts an lmi-type itu line on ge-0/0/0 and a RESERVED description on its unit 0. If
		// the sample's indentation differs, replace changes nothing and the assertion below fails.
		Files.write(new File(juniper, "pe-juniper-3.conf").toPath(), sample.replace("    ge-0/0/0 {\n        unit 0 {\n",
				"    ge-0/0/0 {\n        lmi-type itu;\n        unit 0 {\n            description \"RESERVED for CUST-B\";\n").getBytes());
		// confdir is the conf folder, so the file is found under its juniper vendor folder.
		new EquipmentLoadDriver(new String[] { "-url", own.url, "-username", "sa", "-confdir", juniper.getParent() }).drive();

		// The description is stored with its quotes, and the itu LMI type is stored as q933a.
		assertEquals("Reserved|\"RESERVED for CUST-B\"|q933a", own.value("select t.USAGESTATE || '|' || t.DESCRIPTION || '|'"
				+ " || i.LMITYPE from CR_TERMINATIONPOINT t, CR_INTERFACE i"
				+ " where i.TERMINATIONPOINTID = t.TERMINATIONPOINTID and t.NAME = 'ge-0/0/0'"));
	}
}
