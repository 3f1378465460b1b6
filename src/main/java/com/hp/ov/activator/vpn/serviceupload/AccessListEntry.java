package com.hp.ov.activator.vpn.serviceupload;

/**
 * One permit line of an extended access list; the mask is a prefix length.
 */
public class AccessListEntry {
	public String protocol;
	public String ip_address;
	public String mask;
	public String portnumber;

	/**
	 * For example "udp 10.10.0.0/16 16384-32767"; the port part is left out when there is none.
	 */
	@Override
	public String toString() {
		// A missing protocol, address or mask prints as the text null; only the port is left out
		// when absent.
		return protocol + " " + ip_address + "/" + mask + (portnumber == null ? "" : " " + portnumber);
	}
}
