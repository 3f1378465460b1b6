/*
 * Calls the static GetIdentifiers getters with a VRF name, a VRF description and an interface
 * description. The tests cover three cases: the description format that carries ids, a format read
 * from the interface description and the VRF name, and text in neither format, where each getter
 * falls back to "Unknown".
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Customer, site and VPN identifiers read from interface and VRF descriptions.
 */
public class GetIdentifiersTest {

	@Test
	public void vpnConventionReadsInterfaceAndVrfDescriptions() {
		String vrf = "acme";
		// The VRF description lists two customers and two VPNs. The VPN getters join them with ";"
		// in the order given, so VPN ids 2001 and 2002 give "2001;2002".
		String vrfDescription = "** HPSA VPN ** Added vrf, Customer id: 101, 102, "
				+ "VPN name(id): AcmeVPN(2001), GlobexVPN(2002) Date: 2024-01-15 10:00:00";
		String ifDescription = "** HPSA VPN ** Added i/f, Customer(id): Acme(101). SiteAttachment: 1201, "
				+ "Site name(id): AcmeParis(1101), Date:2024-01-15 10:00:00";

		// The customer name, site ids and attachment id come from the interface description. The
		// site customer id is the 101 of its Customer(id) entry, not the list in the VRF
		// description.
		assertEquals("Acme", GetIdentifiers.getCustomerName(vrf, vrfDescription, ifDescription));
		assertEquals("101", GetIdentifiers.getSiteCustomerId(vrf, vrfDescription, ifDescription));
		assertEquals("AcmeParis", GetIdentifiers.getSiteName(vrf, vrfDescription, ifDescription));
		assertEquals("1101", GetIdentifiers.getSiteServiceId(vrf, vrfDescription, ifDescription));
		assertEquals("1201", GetIdentifiers.getattachmentServiceId(vrf, vrfDescription, ifDescription));
		assertEquals("AcmeVPN;GlobexVPN", GetIdentifiers.getVPNName(vrf, vrfDescription, ifDescription));
		assertEquals("2001;2002", GetIdentifiers.getVPNServiceId(vrf, vrfDescription, ifDescription));
		assertEquals("101;102", GetIdentifiers.getVPNCustomerId(vrf, vrfDescription, ifDescription));
	}

	@Test
	public void aVrfWithoutDescriptionGivesUnknownVpnIdentifiers() {
		String ifDescription = "** HPSA VPN ** Added i/f, Customer(id): Acme(101). SiteAttachment: 1201, "
				+ "Site name(id): AcmeParis(1101), Date:2024-01-15 10:00:00";

		// A null VRF description leaves nothing to read the VPN ids from, even when the interface
		// description is well formed.
		assertEquals("Unknown", GetIdentifiers.getVPNServiceId("acme", null, ifDescription));
		assertEquals("Unknown", GetIdentifiers.getVPNCustomerId("acme", null, ifDescription));
	}

	@Test
	public void otherConventionReadsInterfaceDescriptionAndVrfName() {
		// Here the VPN name comes from the VRF name: V12:acmevpn-1 gives acmevpn. The customer
		// name is the first comma field of the interface description and the site name is its CID
		// value. No ids are carried, so the id getters give Unknown.
		String vrf = "V12:acmevpn-1";
		String ifDescription = "AcmeCorp, BW: 2M, CID: C-77";

		assertEquals("AcmeCorp", GetIdentifiers.getCustomerName(vrf, "Undefined", ifDescription));
		assertEquals("C-77", GetIdentifiers.getSiteName(vrf, "Undefined", ifDescription));
		assertEquals("acmevpn", GetIdentifiers.getVPNName(vrf, "Undefined", ifDescription));
		assertEquals("Unknown", GetIdentifiers.getSiteCustomerId(vrf, "Undefined", ifDescription));
		assertEquals("Unknown", GetIdentifiers.getVPNServiceId(vrf, "Undefined", ifDescription));
	}

	@Test
	public void descriptionsInNeitherConventionGiveUnknown() {
		// A null interface description must give the same results as unrelated text.
		for (String ifDescription : new String[] { "core link", null }) {
			assertEquals("Unknown", GetIdentifiers.getCustomerName("acme", "Undefined", ifDescription));
			assertEquals("Unknown", GetIdentifiers.getSiteName("acme", "Undefined", ifDescription));
			assertEquals("Unknown", GetIdentifiers.getSiteServiceId("acme", "Undefined", ifDescription));
			assertEquals("Unknown", GetIdentifiers.getattachmentServiceId("acme", "Undefined", ifDescription));
			assertEquals("Unknown", GetIdentifiers.getVPNName("acme", "Undefined", ifDescription));
		}
	}
}
