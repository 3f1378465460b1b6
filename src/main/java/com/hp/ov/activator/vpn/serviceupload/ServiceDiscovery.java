package com.hp.ov.activator.vpn.serviceupload;

/**
 * Starts the service upload with the command line arguments.
 */
public class ServiceDiscovery {

	public static void main(String[] args) {
		// All handling of the arguments is left to ServiceDiscoveryDriver.
		new ServiceDiscoveryDriver(args).drive();
	}
}
