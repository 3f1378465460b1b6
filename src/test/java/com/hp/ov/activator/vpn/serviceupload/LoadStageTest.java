package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;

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

	private TestDatabase db;

	@Before
	public void setUp() throws Exception {
		db = new TestDatabase();
		// each run of the program is a new JVM: forget the memberships an earlier test stored
		Analyse.vecVpnMembership.clear();
	}

	private void run(String... flags) {
		List<String> args = new ArrayList<String>(Arrays.asList("-confdir", "src/test/resources/service", "-url", db.url,
				"-username", "sa"));
		args.addAll(Arrays.asList(flags));
		new ServiceDiscoveryDriver(args.toArray(new String[0])).drive();
	}

	@Test
	public void loadStoresTheServicesOfTheSamples() throws Exception {
		run("-load");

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
		assertEquals("acme 2001 | acme-lyon 2101 | globex 2002", db.rows("VRFNAME || ' ' || RD", "SH_VRF"));
		assertEquals("2001_m 2001 2001 2001 | 2002_m 2002 2002 2002",
				db.rows("RCNAME || ' ' || L3VPNID || ' ' || RTEXPORT || ' ' || RTIMPORT", "SH_RC where TYPE = 'mesh'"));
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
		assertEquals("2002 102", db.rows("MAX_SERVICEID || ' ' || MAX_CUSTOMERID", "SH_IDENTIFIERS"));
	}

	@Test
	public void shadowTablesAreEmptiedBeforeALoadUnlessNoDBCleanup() throws Exception {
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

	@Test
	public void aVrfInterfaceWithoutOutputPolicyHasNoRateLimit() throws Exception {
		File cisco = new File(db.dir, "service/cisco");
		cisco.mkdirs();
		String sample = new String(Files.readAllBytes(Paths.get("src/test/resources/service/cisco/pe-cisco-1.cfg")));
		Files.write(new File(cisco, "pe-cisco-1.cfg").toPath(), sample.replace(" service-policy output BRONZE-10M\n", "").getBytes());
		run("-load", "-confdir", new File(db.dir, "service").getPath());

		assertEquals("pe-cisco-1,GigabitEthernet0/1 2000000 2000000 | pe-cisco-1,GigabitEthernet0/2.100 -1 -1",
				db.rows("TERMINATIONPOINTID || ' ' || RATELIMIT_IN || ' ' || RATELIMIT_OUT", "SH_FLOWPOINT where TERMINATIONPOINTID like 'pe-cisco-1,%'"));
	}
}
