/*
 * Builds a ServiceDiscoveryDriver from argument arrays and inspects its arguments map without
 * running any stage.
 */
package com.hp.ov.activator.vpn.serviceupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

/**
 * The command line options as the driver's constructor reads them.
 */
public class ServiceDiscoveryDriverTest {

	private static HashMap<String, Object> options(String... args) {
		return new ServiceDiscoveryDriver(args).arguments;
	}

	@Test
	public void allRunsEveryStageButReport() {
		// -all sets LOAD, COMPARE, EXPORT and COMMIT to Boolean.TRUE and adds no REPORT key at
		// all.
		HashMap<String, Object> arguments = options("-all");
		for (String stage : new String[] { ServiceDiscoveryDriver.LOAD, ServiceDiscoveryDriver.COMPARE,
				ServiceDiscoveryDriver.EXPORT, ServiceDiscoveryDriver.COMMIT })
			assertEquals(stage, Boolean.TRUE, arguments.get(stage));
		assertFalse(arguments.containsKey(ServiceDiscoveryDriver.REPORT));
	}

	@Test
	public void exportTakesAFileNameOnlyWhenNoFlagFollows() {
		// Here -export is followed by a flag, so EXPORTFILE is present with a null value. A
		// following word that is not a flag, like out.xml below, becomes the value instead.
		HashMap<String, Object> arguments = options("-export", "-compare");
		assertTrue(arguments.containsKey(ServiceDiscoveryDriver.EXPORTFILE));
		assertNull("left for drive() to fill with the default file", arguments.get(ServiceDiscoveryDriver.EXPORTFILE));
		assertEquals(Boolean.TRUE, arguments.get(ServiceDiscoveryDriver.COMPARE));

		assertEquals("out.xml", options("-export", "out.xml").get(ServiceDiscoveryDriver.EXPORTFILE));
	}

	@Test
	public void shadowTablesAreEmptiedOnlyForALoadWithoutNoDBCleanup() {
		assertFalse(options("-load").containsKey(ServiceDiscoveryDriver.NO_DBCLEANUP));
		assertEquals(Boolean.TRUE, options("-load", "-noDBCleanup").get(ServiceDiscoveryDriver.NO_DBCLEANUP));
		// -compare alone also sets NO_DBCLEANUP, so only a load given without -noDBCleanup leaves
		// the key out.
		assertEquals(Boolean.TRUE, options("-compare").get(ServiceDiscoveryDriver.NO_DBCLEANUP));
	}
}
