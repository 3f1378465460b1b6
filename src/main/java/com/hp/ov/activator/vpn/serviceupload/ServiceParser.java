package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.equipmentupload.ConfFileNameParser;
import com.hp.ov.activator.vpn.inventory.PERouter;
import com.hp.ov.activator.vpn.inventory.Sh_LSP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Base of the vendor service parsers: one instance reads one router configuration into rs. The
 * router is named after the file without its extension, as the equipment upload names it.
 */
public abstract class ServiceParser {

	/**
	 * Parse fills this object, and GetL3Services hands out the same instance.
	 */
	protected RouterServices rs = new RouterServices();
	protected String log_part = UploadLogModule.PARSER;
	protected UploadLogModule logModule = null;
	protected BufferedReader conffile = null;
	protected Vector<Sh_LSP> lsp_list = new Vector<Sh_LSP>();

	/**
	 * Parses the file set by setConfFile into rs.
	 */
	public abstract void Parse();

	public RouterServices GetL3Services() {
		return rs;
	}

	/**
	 * Opens the file for Parse and names the router after it. When the inventory holds a PE router
	 * of that name, its network element id and network id are taken over; otherwise both stay
	 * empty.
	 */
	public void setConfFile(File file, Connection con) {
		// The name is set before the file is opened, so it is known even when the file cannot be
		// read.
		rs.hostname = new ConfFileNameParser(file).getName();
		try {
			conffile = new BufferedReader(new FileReader(file));
		} catch (IOException e) {
			// On failure conffile stays null and the lookup below still runs, so Parse has to
			// allow for a null reader.
			UploadLogModule.logError("Cannot read " + file + ": " + e.getMessage(), log_part);
		}
		try {
			// The finder returns null, not an empty array, when nothing matches. When several
			// routers share the name, only the first is used.
			PERouter[] routers = PERouter.findByName(con, rs.hostname, null);
			if (routers != null) {
				rs.neID = routers[0].getNetworkelementid();
				rs.networkid = routers[0].getNetworkid();
			} else {
				UploadLogModule.logWarning("PE router " + rs.hostname + " is not in the inventory", log_part);
			}
		} catch (SQLException e) {
			UploadLogModule.logError("Cannot look up PE router " + rs.hostname + ": " + e.getMessage(), log_part);
		}
	}

	/**
	 * The network address of ip under the dotted mask, e.g. 10.1.1.1 and 255.255.255.252 give
	 * 10.1.1.0; "Undefined" when either is not a dotted address.
	 */
	public static String getIPNet(String ip, String mask) {
		long address = toLong(ip);
		long netmask = toLong(mask);
		// toLong gives -1 for bad text. Valid addresses run from 0 to 2^32-1 and fit in a long, so
		// any negative value means invalid.
		if (address < 0 || netmask < 0)
			return "Undefined";
		return toDotted(address & netmask);
	}

	/**
	 * The CE end of a point-to-point link: the other host of a /30 or /31 network, e.g. 10.1.1.1
	 * and 255.255.255.252 give 10.1.1.2; "Unknown" for any other network.
	 */
	public String getCEadr(String ip, String mask) {
		long address = toLong(ip);
		long netmask = toLong(mask);
		if (address < 0 || netmask < 0)
			return "Unknown";
		long network = address & netmask;
		if (netmask == 0xFFFFFFFEL)
			return toDotted(address ^ 1);
		if (netmask == 0xFFFFFFFCL && (address == network + 1 || address == network + 2))
			return toDotted(address == network + 1 ? network + 2 : network + 1);
		return "Unknown";
	}

	/**
	 * The dotted mask of a prefix length, e.g. "30" gives 255.255.255.252; "Undefined" when the
	 * length is not 0 to 32.
	 */
	public String getMaskfromCIDR(String prefix) {
		int length;
		try {
			// A null prefix throws NullPointerException, which the RuntimeException catch also
			// turns into "Undefined".
			length = Integer.parseInt(prefix.trim());
		} catch (RuntimeException e) {
			return "Undefined";
		}
		if (length < 0 || length > 32)
			return "Undefined";
		return toDotted((0xFFFFFFFFL << (32 - length)) & 0xFFFFFFFFL);
	}

	/**
	 * The prefix length of an access-list wildcard mask, e.g. 0.0.0.255 gives "24" and 0.0.0.0 (a
	 * single host) gives "32"; "Undefined" when the mask is not a dotted address.
	 */
	public static String getCIDRPrefix(String mask) {
		long wildcard = toLong(mask);
		if (wildcard < 0)
			return "Undefined";
		return String.valueOf(32 - Long.bitCount(wildcard));
	}

	/**
	 * The host part of a dotted mask, e.g. 255.255.255.252 gives 0.0.0.3; "Undefined" when the
	 * mask is not a dotted address.
	 */
	public static String getHostMask(String mask) {
		long netmask = toLong(mask);
		if (netmask < 0)
			return "Undefined";
		// ~ also sets the upper 32 bits of the long; the mask keeps only the address bits.
		return toDotted(~netmask & 0xFFFFFFFFL);
	}

	/**
	 * A dotted address as a number, or -1 when the text is not four octets.
	 */
	private static long toLong(String dotted) {
		if (dotted == null)
			return -1;
		// split drops trailing empty parts, so "1.2.3." has three parts and is rejected. An empty
		// middle part fails parseInt.
		String[] octets = dotted.trim().split("\\.");
		if (octets.length != 4)
			return -1;
		long value = 0;
		for (String octet : octets) {
			int part;
			try {
				part = Integer.parseInt(octet);
			} catch (NumberFormatException e) {
				return -1;
			}
			// Rejects signed octets such as "-1", which parseInt itself accepts.
			if (part < 0 || part > 255)
				return -1;
			value = (value << 8) | part;
		}
		return value;
	}

	private static String toDotted(long value) {
		return ((value >> 24) & 255) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
	}
}
