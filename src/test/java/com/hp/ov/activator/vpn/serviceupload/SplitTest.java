/*
 * Writes a small export file and runs Split.splitFile on it, then checks the per-tag files written
 * under Commit.commit_tmp_dir and the static maximum-id results. setUp assigns Commit's static
 * directory and tag map before each test. These fields are static, so every test starts from
 * setUp's values rather than from what another test left.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

public class SplitTest {

	private File dir;
	private File export;

	/**
	 * An export as Export writes it: DOCTYPE naming a DTD that does not exist, objects nested in
	 * group elements, an empty group.
	 */
	@Before
	public void setUp() throws Exception {
		// A new temporary directory for each test keeps the file listings of different tests
		// apart.
		dir = Files.createTempDirectory("split").toFile();
		Commit.commit_tmp_dir = new File(dir, "temp").getPath() + "/";
		// Each key becomes a file name prefix: 02 with L3VPN gives 02_L3VPN.xml, so sorted names
		// follow key order.
		Commit.tagList = new HashMap<String, String>();
		Commit.tagList.put("02", "L3VPN");
		Commit.tagList.put("01", "Customer");
		Commit.tagList.put("03", "Site");
		export = new File(dir, "export.xml");
		// The file is written in ISO-8859-1 to match its declaration. The &amp; and &lt; &gt;
		// entities and the empty Sites group cover escaping and empty groups.
		Files.write(export.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<!DOCTYPE VPNServiceDiscovery SYSTEM \"file:///null\">\n"
				+ "<VPNServiceDiscovery xml:space=\"preserve\" >\n"
				+ "  <Customers>\n"
				+ "    <Customer Marker=\"NEW\" DBPrimaryKey=\"null\" >\n"
				+ "      <CustomerId>17</CustomerId>\n"
				+ "      <CustomerName>A &amp; B</CustomerName>\n"
				+ "      <L3VPNs>\n"
				+ "        <L3VPN Marker=\"NEW\" DBPrimaryKey=\"null\" >\n"
				+ "          <ServiceId>&lt;next_serviceid[1]&gt;</ServiceId>\n"
				+ "          <CustomerId>17</CustomerId>\n"
				+ "          <Sites>\n"
				+ "          </Sites>\n"
				+ "        </L3VPN>\n"
				+ "        <L3VPN Marker=\"EXISTS\" DBPrimaryKey=\"1203\" >\n"
				+ "          <ServiceId>1203</ServiceId>\n"
				+ "          <CustomerId>17</CustomerId>\n"
				+ "        </L3VPN>\n"
				+ "      </L3VPNs>\n"
				+ "    </Customer>\n"
				+ "  </Customers>\n"
				+ "</VPNServiceDiscovery>\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void writesOneFilePerTagInLoadOrderWithOwnFieldsOnly() throws Exception {
		// A stale 09_Old.xml must be gone after the split, since the listing expects exactly three
		// files.
		new File(dir, "temp").mkdirs();
		Files.write(new File(dir, "temp/09_Old.xml").toPath(), "<x/>".getBytes());

		Split.splitFile(export.getPath());

		String[] names = new File(dir, "temp").list();
		Arrays.sort(names);
		// 03_Site.xml is expected even though the export holds no Site object.
		assertArrayEquals(new String[] { "01_Customer.xml", "02_L3VPN.xml", "03_Site.xml" }, names);
		// Each file keeps only its own objects' fields: the customer file has no ServiceId and no
		// L3VPNs group, and the VPN file has no Sites.
		String customer = new String(Files.readAllBytes(new File(dir, "temp/01_Customer.xml").toPath()), "UTF-8");
		assertTrue(customer.contains("Marker=\"NEW\""));
		assertTrue(customer.contains("<CustomerName>A &amp; B</CustomerName>"));
		assertFalse(customer.contains("ServiceId"));
		assertFalse(customer.contains("L3VPNs"));
		String vpn = new String(Files.readAllBytes(new File(dir, "temp/02_L3VPN.xml").toPath()), "UTF-8");
		assertTrue(vpn.contains("<ServiceId>&lt;next_serviceid[1]&gt;</ServiceId>"));
		assertTrue(vpn.contains("DBPrimaryKey=\"1203\""));
		assertFalse(vpn.contains("Sites"));

		// the commit's validating parser, collecting text up to each end tag as Commit does, gets
		// the field values and no whitespace
		final List<String> values = new ArrayList<String>();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(true);
		spf.newSAXParser().parse(new File(dir, "temp/02_L3VPN.xml"), new DefaultHandler() {
			// Text is collected only through characters(), so each value is the entity-decoded
			// field text in document order: the NEW VPN's service id and customer id, then the
			// EXISTS VPN's.
			StringBuilder text = new StringBuilder();

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) {
				if (text.length() > 0)
					values.add(text.toString());
				text.setLength(0);
			}
		});
		assertEquals(Arrays.asList("<next_serviceid[1]>", "17", "1203", "17"), values);
	}

	@Test
	public void setsTheLargestNumericCustomerAndServiceIds() throws Exception {
		// 17 is the only customer id. Among the service ids, the placeholder <next_serviceid[1]>
		// is not numeric, leaving 1203 as the largest.
		Split.splitFile(export.getPath());
		assertTrue(Split.maxCustomerFlag);
		assertEquals("17", Split.customerValue);
		assertTrue(Split.maxServiceIdFlag);
		assertEquals("1203", Split.serviceValue);

		// After an export without objects both flags read false, so they describe only the latest
		// split.
		Files.write(export.toPath(), "<VPNServiceDiscovery><Customers/></VPNServiceDiscovery>".getBytes());
		Split.splitFile(export.getPath());
		assertFalse(Split.maxCustomerFlag);
		assertFalse(Split.maxServiceIdFlag);
	}
}
