/*
 * Runs load and compare of the sample services in this JVM against an inventory filled by the
 * equipment upload. It then reads the markers the compare leaves in the SH_ shadow tables, NEW,
 * EXISTS or ERROR, and for existing objects their inventory key. Before the compare, tests change
 * the inventory to drive each outcome: they rename a router or interface, plant services and route
 * targets, or duplicate an interface. The last test wraps the JDBC connection in a proxy that
 * records every Statement it creates, then checks that each one is closed.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The compare stage (-load -compare) on the sample services, against the inventory that the
 * equipment upload of the sample routers fills.
 */
public class CompareStageTest {

	private TestDatabase db;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		// Analyse keeps VPN memberships in a static list that outlives a run, so it is emptied
		// before each test.
		Analyse.vecVpnMembership.clear();
	}

	private void loadAndCompare() {
		new ServiceDiscoveryDriver(new String[] { "-confdir", "src/test/resources/service", "-url", db.url, "-username", "sa",
				"-load", "-compare" }).drive();
	}

	/**
	 * The inventory id of the router's interface.
	 */
	private String tp(String router, String name) throws Exception {
		// The id is generated by the upload, so it is looked up rather than written into expected
		// strings.
		return db.value("select t.TERMINATIONPOINTID from CR_TERMINATIONPOINT t, CR_NETWORKELEMENT n"
				+ " where t.NE_ID = n.NETWORKELEMENTID and n.NAME = ? and t.NAME = ?", router, name);
	}

	/** The PE flow points with their SH_FLOWPOINT rows. */
	private static final String FLOWPOINTS = "SH_FLOWPOINT f, SH_L3FLOWPOINT l where f.TERMINATIONPOINTID = l.TERMINATIONPOINTID";

	@Test
	public void servicesOnUploadedInterfacesAreNewAndTheirFlowPointsGetTheInventoryIds() throws Exception {
		db.uploadEquipment();
		loadAndCompare();

		String log = db.log("log");
		assertTrue(log.contains("Compare Done"));
		assertFalse(log, log.contains("<Level>ERROR</Level>"));
		// Neither customer is in the inventory, so both are NEW.
		assertEquals("101 NEW | 102 NEW", db.rows("CUSTOMERID || ' ' || MARKER", "SH_CUSTOMER"));
		assertEquals("1101 NEW | 1102 NEW | 1103 NEW | 1201 NEW | 1202 NEW | 1203 NEW | 2001 NEW | 2002 NEW",
				db.rows("SERVICEID || ' ' || MARKER", "SH_SERVICE"));
		// Each flow point's TERMINATIONPOINTID is replaced by the id the upload gave its
		// interface; for example, attachment 1202 gets the id of ge-0/0/1.100 on pe-juniper-1.
		assertEquals("1201 " + tp("pe-cisco-1", "GigabitEthernet0/1") + " NEW | 1202 " + tp("pe-juniper-1", "ge-0/0/1.100")
				+ " NEW | 1203 " + tp("pe-cisco-1", "GigabitEthernet0/2.100") + " NEW",
				db.rows("f.ATTACHMENTID || ' ' || f.TERMINATIONPOINTID || ' ' || f.MARKER", FLOWPOINTS));
		// the VPN memberships of the flow points name them by their new ids
		assertEquals("2001 1201 | 2001 1202 | 2002 1203", db.rows("m.VPNID || ' ' || f.ATTACHMENTID",
				"SH_VPNFPMEMBERSHIP m, SH_FLOWPOINT f where m.FLOWPOINTID = f.TERMINATIONPOINTID"));
	}

	@Test
	public void aFlowPointWhoseRouterOrInterfaceIsNotInTheInventoryIsAnErrorAndSoAreItsServices() throws Exception {
		db.uploadEquipment();
		// Renaming the router hides all of pe-juniper-1's interfaces, while renaming the
		// sub-interface hides only that one on pe-cisco-1.
		db.execute("update CR_NETWORKELEMENT set NAME = 'pe-juniper-9' where NAME = 'pe-juniper-1'");
		db.execute("update CR_TERMINATIONPOINT set NAME = 'GigabitEthernet0/2.200' where TERMINATIONPOINTID = ?",
				tp("pe-cisco-1", "GigabitEthernet0/2.100"));
		loadAndCompare();

		// Flow points that find no interface keep "router,interface" as their id and are marked
		// ERROR.
		assertEquals("1201 " + tp("pe-cisco-1", "GigabitEthernet0/1") + " NEW | 1202 pe-juniper-1,ge-0/0/1.100 ERROR"
				+ " | 1203 pe-cisco-1,GigabitEthernet0/2.100 ERROR",
				db.rows("f.ATTACHMENTID || ' ' || f.TERMINATIONPOINTID || ' ' || f.MARKER", FLOWPOINTS));
		// the sites and attachments of those flow points; the VPNs have other sites or none to check
		assertEquals("1101 NEW | 1102 ERROR | 1103 ERROR | 1201 NEW | 1202 ERROR | 1203 ERROR | 2001 NEW | 2002 NEW",
				db.rows("SERVICEID || ' ' || MARKER", "SH_SERVICE"));
		String log = db.log("log");
		// The log names each missing interface as router::interface.
		assertTrue(log, log.contains("Device pe-juniper-1::ge-0/0/1.100"));
		assertTrue(log, log.contains("Device pe-cisco-1::GigabitEthernet0/2.100"));
	}

	@Test
	public void objectsAlreadyInTheInventoryAreMarkedExistsWithTheirInventoryKeys() throws Exception {
		db.uploadEquipment();
		// Acme's two attachments and their flow points, under the inventory customer C77
		db.execute("insert into V_CUSTOMER (CUSTOMERID, CUSTOMERNAME) values ('C77', 'Acme')");
		for (String[] attachment : new String[][] { { "1101", "1201", tp("pe-cisco-1", "GigabitEthernet0/1") },
				{ "1102", "1202", tp("pe-juniper-1", "ge-0/0/1.100") } }) {
			db.execute("insert into V_SERVICE (SERVICEID, CUSTOMERID, TYPE) values (?, 'C77', 'L3Site')", attachment[0]);
			db.execute("insert into V_SERVICE (SERVICEID, CUSTOMERID, TYPE) values (?, 'C77', 'initial')", attachment[1]);
			db.execute("insert into V_ACCESSFLOW (SERVICEID, SITEID) values (?, ?)", attachment[1], attachment[0]);
			db.execute("insert into V_FLOWPOINT (TERMINATIONPOINTID, ATTACHMENTID) values (?, ?)", attachment[2], attachment[1]);
			db.execute("insert into V_L3FLOWPOINT (TERMINATIONPOINTID) values (?)", attachment[2]);
		}
		// Acme's VPN, found by its mesh route targets
		db.execute("insert into V_SERVICE (SERVICEID, CUSTOMERID, TYPE) values ('9001', 'C77', 'L3VPN')");
		db.execute("insert into V_RC (RCNAME, L3VPNID, TYPE, RTEXPORT, RTIMPORT) values ('9001_m', '9001', 'mesh', '2001', '2001')");
		loadAndCompare();

		// nvl shows a missing key as the text null; the NEW flow point 1203 has no key.
		assertEquals("1201 EXISTS " + tp("pe-cisco-1", "GigabitEthernet0/1") + " | 1202 EXISTS " + tp("pe-juniper-1", "ge-0/0/1.100")
				+ " | 1203 NEW null", db.rows("f.ATTACHMENTID || ' ' || f.MARKER || ' ' || nvl(f.DBPRIMARYKEY, 'null')", FLOWPOINTS));
		// Each existing object carries its inventory key in DBPRIMARYKEY: the sample VPN 2001 maps
		// to 9001, and the others map to the ids the test planted.
		assertEquals("1101 EXISTS 1101 | 1102 EXISTS 1102 | 1201 EXISTS 1201 | 1202 EXISTS 1202 | 2001 EXISTS 9001",
				db.rows("SERVICEID || ' ' || MARKER || ' ' || DBPRIMARYKEY", "SH_SERVICE where MARKER <> 'NEW'"));
		// the customer takes its inventory id, and its services follow it
		assertEquals("102 NEW Undefined | C77 EXISTS C77", db.rows("CUSTOMERID || ' ' || MARKER || ' ' || DBPRIMARYKEY", "SH_CUSTOMER"));
		// Five services now name C77 and three name 102, so every Acme service follows its
		// customer's inventory id.
		assertEquals("102 | 102 | 102 | C77 | C77 | C77 | C77 | C77", db.rows("CUSTOMERID", "SH_SERVICE"));
	}

	@Test
	public void theFlowPointForeignKeyIsAddedAgainWhenRewritingTheIdsFails() throws Exception {
		db.uploadEquipment();
		// a second interface of the same name on the router: the id rewrite finds two ids
		db.execute("insert into CR_TERMINATIONPOINT (TERMINATIONPOINTID, NE_ID, NAME) select 'dup', NE_ID, NAME"
				+ " from CR_TERMINATIONPOINT where TERMINATIONPOINTID = ?", tp("pe-cisco-1", "GigabitEthernet0/1"));
		loadAndCompare();

		// Reads the ALL_CONSTRAINTS view that TestDatabase builds from stubs; one matching name
		// means the constraint is in place again.
		assertEquals("SH_L3FLOWPOINT_CSAVPN_FK", db.value("select CONSTRAINT_NAME from ALL_CONSTRAINTS"
				+ " where TABLE_NAME = 'SH_L3FLOWPOINT' and CONSTRAINT_NAME like '%CSAVPN%'"));
	}

	@Test
	public void theCompareClosesEveryStatementItPrepares() throws Exception {
		db.uploadEquipment();
		// one flow point ERROR, so its list is built too
		db.execute("update CR_NETWORKELEMENT set NAME = 'pe-juniper-9' where NAME = 'pe-juniper-1'");
		// Load only, without -compare, so that compareTables can be called directly below on the
		// loaded shadow tables.
		new ServiceDiscoveryDriver(new String[] { "-confdir", "src/test/resources/service", "-url", db.url, "-username", "sa",
				"-load" }).drive();
		List<Statement> statements = new ArrayList<Statement>();
		// The real connection closes only at the end of this block, after the checks, so any
		// statement found closed was closed by compareTables itself.
		try (Connection con = db.connect()) {
			// The proxy forwards each Connection call to the real connection and records every
			// result that is a Statement, prepared ones included, before returning it.
			Compare.compareTables((Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { Connection.class }, (proxy, method, args) -> {
						Object result = method.invoke(con, args);
						if (result instanceof Statement)
							statements.add((Statement) result);
						return result;
					}));
			// More than 50 recorded statements shows the proxy saw the compare's work, so the loop
			// below does not pass on an empty list.
			assertTrue(statements.size() > 50);
			for (Statement stmt : statements)
				assertTrue(statements.indexOf(stmt) + " of " + statements.size(), stmt.isClosed());
		}
	}
}
