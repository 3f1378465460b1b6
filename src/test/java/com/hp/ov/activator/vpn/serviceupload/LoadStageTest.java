/*
 * Runs the driver's load stage on the sample router configurations, or on edited copies written
 * into the test's own folder, and checks the shadow rows and log it leaves. run puts -confdir for
 * the shared samples first; tests that add their own -confdir get the results of their edited
 * copies. ciscoCopy and loadJuniper each write one changed copy of a sample, so each test isolates
 * one parser case: a missing output policy, a large shape rate, a RIP block, a VRF name shared by
 * two routers, a shared route target, and several routing-instance, filter and multicast forms.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.vpn.TestDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The load stage (-load) on the sample service configurations, as ServiceDiscovery.main runs it,
 * and the shadow rows it leaves.
 */
public class LoadStageTest {

	/**
	 * A new database for each test; its dir holds the edited configuration copies and the log.
	 */
	private TestDatabase db;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		// each run of the program is a new JVM: forget the memberships an earlier test stored
		Analyse.vecVpnMembership.clear();
	}

	private void run(String... flags) {
		// -url and -username point the driver at the test database; the stage flags come after
		// them.
		List<String> args = new ArrayList<String>(Arrays.asList("-confdir", "src/test/resources/service", "-url", db.url,
				"-username", "sa"));
		args.addAll(Arrays.asList(flags));
		new ServiceDiscoveryDriver(args.toArray(new String[0])).drive();
	}

	@Test
	public void loadStoresTheServicesOfTheSamples() throws Exception {
		run("-load");

		// Each expected string lists one concatenated expression per row, with rows separated by "
		// | ", so the values and their formatting are checked together.
		assertEquals("101 Acme | 102 Globex", db.rows("CUSTOMERID || ' ' || CUSTOMERNAME", "SH_CUSTOMER"));
		assertEquals("2001 AcmeVPN 101 Full-Mesh | 2002 GlobexVPN 102 Full-Mesh",
				db.rows("s.SERVICEID || ' ' || SERVICENAME || ' ' || CUSTOMERID || ' ' || VPNTOPOLOGYTYPE",
						"SH_L3VPN l, SH_VPN v, SH_SERVICE s where l.SERVICEID = v.SERVICEID and v.SERVICEID = s.SERVICEID"));
		assertEquals("1101 AcmeParis 101 | 1102 AcmeLyon 101 | 1103 GlobexRome 102",
				db.rows("s.SERVICEID || ' ' || SERVICENAME || ' ' || CUSTOMERID", "SH_SITE t, SH_SERVICE s where t.SERVICEID = s.SERVICEID"));
		assertEquals("1201 site 1101 10.1.1.0 | 1202 site 1102 10.3.3.0 | 1203 site 1103 10.2.2.0",
				db.rows("a.SERVICEID || ' site ' || SITEID || ' ' || IPNET", "SH_ACCESSFLOW a, SH_L3ACCESSFLOW l, SH_SERVICE s "
						+ "where a.SERVICEID = l.SERVICEID and a.SERVICEID = s.SERVICEID"));
		assertEquals("pe-cisco-1,GigabitEthernet0/1 1201 acme BGP 10.1.1.1 10.1.1.2"
				+ " | pe-cisco-1,GigabitEthernet0/2.100 1203 globex STATIC 10.2.2.1 10.2.2.2"
				+ " | pe-juniper-1,ge-0/0/1.100 1202 acme-lyon BGP 10.3.3.1 10.3.3.2",
				db.rows("f.TERMINATIONPOINTID || ' ' || ATTACHMENTID || ' ' || VRFNAME || ' ' || PROTOCOL || ' ' || PE_INTERFACEIP"
						+ " || ' ' || CE_INTERFACEIP", "SH_L3FLOWPOINT l, SH_FLOWPOINT f where l.TERMINATIONPOINTID = f.TERMINATIONPOINTID"));
		// VRF acme-lyon has its own RD 2101, although its site belongs to VPN 2001.
		assertEquals("acme 2001 | acme-lyon 2101 | globex 2002", db.rows("VRFNAME || ' ' || RD", "SH_VRF"));
		assertEquals("2001_m 2001 2001 2001 | 2002_m 2002 2002 2002",
				db.rows("RCNAME || ' ' || L3VPNID || ' ' || RTEXPORT || ' ' || RTIMPORT", "SH_RC where TYPE = 'mesh'"));
		// Hub and spoke route containers are stored for both Full-Mesh VPNs, but only the mesh
		// containers get VRF memberships.
		assertEquals("2001_h hub | 2001_s spoke | 2002_h hub | 2002_s spoke",
				db.rows("RCNAME || ' ' || TYPE", "SH_RC where TYPE <> 'mesh'"));
		assertEquals("2001_m acme | 2001_m acme-lyon | 2002_m globex", db.rows("RCNAME || ' ' || VRFNAME", "SH_RCMEMBERSHIP"));
		assertEquals("2001 1101 AcmeParis | 2001 1102 AcmeLyon | 2002 1103 GlobexRome",
				db.rows("m.VPNID || ' ' || m.SITEID || ' ' || SITENAME", "SH_VPNMEMBERSHIP m, SH_L3VPNMEMBERSHIP l "
						+ "where m.VPNID = l.VPNID and m.SITEID = l.SITEID"));
		assertEquals("BRONZE-10M non-compliant | BRONZE-10M_PE non-compliant | Gold_60.40 compliant | Gold_60.40_PE compliant",
				db.rows("QOSPROFILENAME || ' ' || COMPLIANT", "SH_QOSPROFILE"));
		assertEquals("Gold_60.40 DATA 3 | Gold_60.40 VOICE 5", db.rows("PROFILENAME || ' ' || TCLASSNAME || ' ' || EXP", "SH_POLICYMAPPING"));
		assertEquals("3", db.value("select count(*) from SH_CEROUTER r, SH_NETWORKELEMENT n where r.NETWORKELEMENTID = n.NETWORKELEMENTID"));
		// SH_IDENTIFIERS keeps the largest service id and customer id loaded, here 2002 and 102.
		assertEquals("2002 102", db.rows("MAX_SERVICEID || ' ' || MAX_CUSTOMERID", "SH_IDENTIFIERS"));
	}

	@Test
	public void shadowTablesAreEmptiedBeforeALoadUnlessNoDBCleanup() throws Exception {
		// Two plain loads leave the counts of a single load, because the second load empties the
		// tables first. With -noDBCleanup the third load adds to them: SH_VRF goes from 3 to 6 and
		// SH_IDENTIFIERS from 1 to 2, while SH_SERVICE stays at 8.
		run("-load");
		run("-load");
		assertEquals("8", db.value("select count(*) from SH_SERVICE"));
		assertEquals("3", db.value("select count(*) from SH_VRF"));
		assertEquals("1", db.value("select count(*) from SH_IDENTIFIERS"));

		run("-load", "-noDBCleanup");
		assertEquals("8", db.value("select count(*) from SH_SERVICE"));
		assertEquals("6", db.value("select count(*) from SH_VRF"));
		assertEquals("2", db.value("select count(*) from SH_IDENTIFIERS"));
	}

	/**
	 * Writes the Cisco service sample as router `name` into the test's own configuration folder,
	 * with each pair of texts replaced, and returns that folder for -confdir.
	 */
	private String ciscoCopy(String name, String... replacements) throws Exception {
		// The copy goes under db.dir/service/cisco, and the returned parent, db.dir/service,
		// becomes the -confdir. A test that wants both routers therefore writes both copies
		// itself.
		File cisco = new File(db.dir, "service/cisco");
		cisco.mkdirs();
		String sample = new String(Files.readAllBytes(Paths.get("src/test/resources/service/cisco/pe-cisco-1.cfg")));
		// Replacements are taken as (old, new) pairs and applied in order with String.replace,
		// which changes every occurrence. An odd count throws ArrayIndexOutOfBoundsException on
		// the last pair.
		for (int i = 0; i < replacements.length; i += 2)
			sample = sample.replace(replacements[i], replacements[i + 1]);
		Files.write(new File(cisco, name).toPath(), sample.getBytes());
		return cisco.getParent();
	}

	@Test
	public void aVrfInterfaceWithoutOutputPolicyHasNoRateLimit() throws Exception {
		// With its output policy line removed, GigabitEthernet0/2.100 gets -1 for both rate
		// limits, while GigabitEthernet0/1 keeps 2000000.
		run("-load", "-confdir", ciscoCopy("pe-cisco-1.cfg", " service-policy output BRONZE-10M\n", ""));

		assertEquals("pe-cisco-1,GigabitEthernet0/1 2000000 2000000 | pe-cisco-1,GigabitEthernet0/2.100 -1 -1",
				db.rows("TERMINATIONPOINTID || ' ' || RATELIMIT_IN || ' ' || RATELIMIT_OUT", "SH_FLOWPOINT where TERMINATIONPOINTID like 'pe-cisco-1,%'"));
	}

	@Test
	public void anInputOnlyProfileAndAShapeRateBeyondIntAreLoaded() throws Exception {
		// After this edit, GigabitEthernet0/1 has only an input profile and gets -1 for both rate
		// limits. The stored rate 10000000000 of the other interface is larger than
		// Integer.MAX_VALUE, 2147483647. Both Gold profiles then become non-compliant.
		run("-load", "-confdir", ciscoCopy("pe-cisco-1.cfg", " service-policy output Gold_60.40_out_2M\n", "",
				"shape average 10000000\n", "shape average 10000000000\n"));

		assertEquals("pe-cisco-1,GigabitEthernet0/1 -1 -1 | pe-cisco-1,GigabitEthernet0/2.100 10000000000 10000000000",
				db.rows("TERMINATIONPOINTID || ' ' || RATELIMIT_IN || ' ' || RATELIMIT_OUT", "SH_FLOWPOINT where TERMINATIONPOINTID like 'pe-cisco-1,%'"));
		assertEquals("BRONZE-10M non-compliant | BRONZE-10M_PE non-compliant | Gold_60.40 non-compliant | Gold_60.40_PE non-compliant",
				db.rows("QOSPROFILENAME || ' ' || COMPLIANT", "SH_QOSPROFILE"));
	}

	@Test
	public void aRipBlockBeforeTwoSeparatorsStillLetsTheStaticRoutesBeRead() throws Exception {
		run("-load", "-confdir", ciscoCopy("pe-cisco-1.cfg", "ip route vrf", "router rip\n version 2\n !\n address-family ipv4 vrf globex\n"
				+ "  network 10.0.0.0\n exit-address-family\n!\n!\nip route vrf"));

		assertEquals("pe-cisco-1,GigabitEthernet0/2.100 STATIC 192.168.20.0/24",
				db.rows("TERMINATIONPOINTID || ' ' || PROTOCOL || ' ' || STATICROUTES", "SH_L3FLOWPOINT where STATICROUTES is not null"));
	}

	@Test
	public void aVrfNameOnTwoRoutersIsCheckedForItsRd() throws Exception {
		// Loads the unchanged copy and a second router, pe-cisco-9, with the same VRFs but a
		// different RD. The log must compare the RD with the router where the VRF was found first,
		// with apostrophes written as &apos;, and must not report a missing RD.
		ciscoCopy("pe-cisco-1.cfg");
		run("-load", "-confdir", ciscoCopy("pe-cisco-9.cfg", "rd 65000:2001", "rd 65000:9001"));

		String log = db.log("log");
		assertTrue(log.contains("has rd &apos;65000:9001&apos;. VRF first found on pe-cisco-1 has rd &apos;65000:2001&apos;"));
		assertFalse(log.contains("does not contain a RD"));
	}

	@Test
	public void servicesOfTwoCustomersOnOneRouteTargetLoad() throws Exception {
		// Moves the copy's VRF of customer 102 onto VPN 2001's route targets and changes its
		// customer id text to 103. Customer 102 then keeps the key Undefined, and a combined
		// customer "103;101" appears, which customer 101 also takes as its key.
		run("-load", "-confdir", ciscoCopy("pe-cisco-1.cfg", "route-target export 65000:2002\n route-target import 65000:2002",
				"route-target export 65000:2001\n route-target import 65000:2001", "Customer id: 102", "Customer id: 103"));

		assertEquals("101 Acme 103;101 | 102 Globex Undefined | 103;101 Globex;Acme 103;101",
				db.rows("CUSTOMERID || ' ' || CUSTOMERNAME || ' ' || DBPRIMARYKEY", "SH_CUSTOMER"));
	}

	private String juniperSample() throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/test/resources/service/juniper/pe-juniper-1.conf")));
	}

	/**
	 * Writes the configuration as pe-juniper-1.conf under db.dir/service/juniper and loads all of
	 * db.dir/service, including any ciscoCopy written earlier in the same test.
	 */
	private void loadJuniper(String conf) throws Exception {
		File juniper = new File(db.dir, "service/juniper");
		juniper.mkdirs();
		Files.write(new File(juniper, "pe-juniper-1.conf").toPath(), conf.getBytes());
		run("-load", "-confdir", new File(db.dir, "service").getPath());
	}

	@Test
	public void aJuniperRouterWithoutRoutingInstancesDoesNotStopTheLoad() throws Exception {
		// Cutting the sample just before "routing-instances {" leaves the router without VRFs. The
		// load must still finish and store the two VRFs of the ciscoCopy.
		ciscoCopy("pe-cisco-1.cfg");
		String sample = juniperSample();
		loadJuniper(sample.substring(0, sample.indexOf("routing-instances {")));

		assertEquals("acme 2001 | globex 2002", db.rows("VRFNAME || ' ' || RD", "SH_VRF"));
	}

	@Test
	public void onlyNamedVrfInstancesOfAJuniperRouterAreVrfs() throws Exception {
		// a VPLS instance first, then (a new load) a first VRF instance whose name the parser cannot read
		for (String first : new String[] { " lan-a {\n  instance-type vpls;\n", " no.name {\n  instance-type vrf;\n  interface ge-0/0/1.100;\n" }) {
			// Each pass adds one extra instance before the existing one. In both passes only
			// acme-lyon is stored as a VRF and a flow point. Each load runs without -noDBCleanup,
			// so the second pass starts from emptied shadow tables.
			loadJuniper(juniperSample().replace("routing-instances {\n", "routing-instances {\n" + first + " }\n"));

			assertEquals("acme-lyon 2101", db.rows("VRFNAME || ' ' || RD", "SH_VRF"));
			assertEquals("acme-lyon", db.rows("VRFNAME", "SH_L3FLOWPOINT"));
		}
	}

	@Test
	public void aJuniperFilterWithMorePercentagesThanKeptTermsIsLoaded() throws Exception {
		// the DATA term has no loss priority, so only VOICE is kept of the two percentages
		loadJuniper(juniperSample().replace("address 10.3.3.1/30;", "filter {\ninput Gold_60.40;\noutput Gold_60.40;\n}\naddress 10.3.3.1/30;")
				.replace("routing-options {", "firewall {\n/* ** HPSA VPN ** gold */\nfilter Gold_60.40 {\nterm VOICE {\nthen {\n"
						+ "loss-priority low;\nforwarding-class expedited-forwarding;\n}\n}\nterm DATA {\nthen forwarding-class assured-forwarding;\n}\n}\n}\n"
						+ "routing-options {"));

		// Only the VOICE row, with exp 5 and percentage 40, is expected.
		assertEquals("Gold_60.40 VOICE 5 40", db.rows("PROFILENAME || ' ' || TCLASSNAME || ' ' || EXP || ' ' || PERCENTAGE", "SH_POLICYMAPPING"));
	}

	@Test
	public void juniperRoutingProtocolsSkipInterfacesWithoutUnit() throws Exception {
		// Replaces the BGP group with an OSPF block on all interfaces and a RIP group whose
		// neighbors are ge-0/0/1 without a unit and ge-0/0/1.100. The flow point must end with
		// protocol RIP.
		loadJuniper(juniperSample().replace("bgp {\n                group CE {\n                    peer-as 65102;\n                    neighbor 10.3.3.2;",
				"ospf {\narea 0.0.0.0 {\ninterface all;\n}\n}\nrip {\ngroup CE {\nneighbor ge-0/0/1;\nneighbor ge-0/0/1.100;"));

		assertEquals("acme-lyon RIP", db.rows("VRFNAME || ' ' || PROTOCOL", "SH_L3FLOWPOINT"));
	}

	@Test
	public void aMulticastGroupTakesThePolicerOfItsOwnFirewallTerm() throws Exception {
		// Formats for a firewall term that matches one destination prefix and uses its policer,
		// and for that policer with its bandwidth limit.
		String term = "term %s {\nfrom {\ndestination-address {\n%s;\n}\n}\nthen policer MC-%s-Policer;\n}\n";
		String policer = "policer MC-%s-Policer {\nif-exceeding {\nbandwidth-limit %s;\n}\n}\n";
		loadJuniper(juniperSample().replace("}\nrouting-options {", " lo0 {\nunit 1 {\nfamily inet {\naddress 10.255.0.1/32;\n}\n}\n}\n}\nfirewall {\n"
				+ String.format(policer, "MCAST1", "2m") + String.format(policer, "MCAST2", "8m") + "filter MCAST {\n"
				+ String.format(term, "g1", "232.1.1.0/2", "MCAST1") + String.format(term, "g2", "232.1.1.0/24", "MCAST2") + "}\n}\nrouting-options {")
				.replace("interface ge-0/0/1.100;\n", "interface ge-0/0/1.100;\ninterface lo0.1;\ninterface vt-0/0/0.0 {\nmulticast;\n}\n"
						+ "provider-tunnel {\nselective {\ngroup 232.1.1.0/2 {\nsource 10.3.3.2/32 {\nthreshold-rate 0;\n}\n}\n}\n}\n")
				.replace("protocols {\n", "protocols {\nmvpn;\npim {\naccept-remote-source;\n}\n"));

		String log = db.log("log");
		assertTrue(log, log.contains("Profile ID=1<") && log.contains("BW=2m<") && !log.contains("Profile ID=2<"));
	}
}
