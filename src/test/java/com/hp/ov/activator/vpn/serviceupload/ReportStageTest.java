/*
 * Runs the driver with the given stages plus -report into db.dir/report/r.csv, then compares each
 * report line with a count taken straight from the shadow tables. For each entry of TYPES the
 * report must hold three lines in order, new, existing and error, so the whole file has
 * TYPES.length * 3 lines.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The report stage (-report F): one "label, count" line per marker and shadow object type.
 */
public class ReportStageTest {

	/** Each type's label in the report and the shadow rows it counts, by the marker as parameter. */
	private static final String[][] TYPES = {
			{ "customers", "SH_CUSTOMER where MARKER = ?" },
			{ "Layer3 FlowPoints", "SH_L3FLOWPOINT l, SH_FLOWPOINT f where l.TERMINATIONPOINTID = f.TERMINATIONPOINTID and f.MARKER = ?" },
			{ "Layer3 VPNs", "SH_L3VPN l, SH_SERVICE s where l.SERVICEID = s.SERVICEID and s.MARKER = ?" },
			{ "Hub and Spoke Layer3 VPNs", "SH_L3VPN l, SH_VPN v, SH_SERVICE s where l.SERVICEID = v.SERVICEID "
					+ "and v.SERVICEID = s.SERVICEID and v.VPNTOPOLOGYTYPE = 'Hub-and-Spoke' and s.MARKER = ?" },
			{ "Full mesh Layer3 VPNs", "SH_L3VPN l, SH_VPN v, SH_SERVICE s where l.SERVICEID = v.SERVICEID "
					+ "and v.SERVICEID = s.SERVICEID and v.VPNTOPOLOGYTYPE = 'Full-Mesh' and s.MARKER = ?" },
			{ "Layer3 Sites", "SH_SITE t, SH_SERVICE s where t.SERVICEID = s.SERVICEID and s.MARKER = ?" },
			{ "Layer3 site attachments", "SH_L3ACCESSFLOW a, SH_SERVICE s where a.SERVICEID = s.SERVICEID and s.MARKER = ?" } };

	private TestDatabase db;
	private File report;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		Analyse.vecVpnMembership.clear();
		// The report folder is not created by the test.
		report = new File(db.dir, "report/r.csv");
	}

	private List<String> run(String... stages) throws Exception {
		List<String> args = new ArrayList<String>(List.of("-confdir", "src/test/resources/service", "-url", db.url,
				"-username", "sa"));
		args.addAll(List.of(stages));
		args.addAll(List.of("-report", report.getPath()));
		new ServiceDiscoveryDriver(args.toArray(new String[0])).drive();
		// The file is read after drive() returns, and its lines are compared in file order.
		return Files.readAllLines(report.toPath());
	}

	@Test
	public void reportCountsTheShadowRowsByMarker() throws Exception {
		List<String> lines = run("-load", "-compare");

		List<String> expected = new ArrayList<String>();
		for (String[] type : TYPES) {
			// The marker is bound to the query's one parameter, so one query per type gives all
			// three counts.
			expected.add("Number of new " + type[0] + ", " + db.value("select count(*) from " + type[1], "NEW"));
			expected.add("Number of existing " + type[0] + ", " + db.value("select count(*) from " + type[1], "EXISTS"));
			expected.add("Number of error " + type[0] + ", " + db.value("select count(*) from " + type[1], "ERROR"));
		}
		assertEquals(expected, lines);
		// without the equipment upload the samples' flow points are not in the inventory
		assertTrue(lines.contains("Number of new customers, 2"));
		assertTrue(lines.contains("Number of error Layer3 FlowPoints, 3"));
	}

	@Test
	public void reportWithoutLoadedDataCountsZero() throws Exception {
		// With no stage flag nothing is loaded, so each of the 21 lines (7 types times 3 markers)
		// must count 0.
		List<String> lines = run();

		assertEquals(TYPES.length * 3, lines.size());
		for (String line : lines)
			assertTrue(line, line.endsWith(", 0"));
	}
}
