// Stand-in for the core inventory's Cisco interface parser, loaded by name by the equipment
// upload (CiscoConfFileParser): real parsing of the kept interface lines into Interface rows.
package com.hp.ov.activator.cr.parser;

import com.hp.ov.activator.cr.inventory.Interface;
import com.hp.ov.activator.cr.inventory.InterfaceType;
import com.hp.ov.activator.mwfm.component.WFContext;
import com.hp.ov.activator.mwfm.component.WFException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores one Interface per "interface" block of a Cisco configuration for the network element set
 * as param0: the name as written, its description, IP address, encapsulation and the VLAN id or
 * DLCI of a sub-interface ("<interface>.<number>"). Rows look like the Juniper upload's: the
 * generic type of CR_INTERFACETYPE (or the name's letters when the type is unknown), state
 * Unknown, activation state Ready; usage state Reserved for a sub-interface or an interface with
 * an IP address, else Uplink for a description starting with UPLINK, else Available; the parent of
 * a new sub-interface becomes SubIfPresent. An interface already stored for the element only gets
 * the values of the file again; its states stay.
 */
public class CiscoConfParser implements ExecParser {

	private static final Pattern INTERFACE = Pattern.compile("interface\\s+(\\S+).*");
	private static final Pattern TYPE = Pattern.compile("([A-Za-z-]+).*");
	private static final Pattern DESCRIPTION = Pattern.compile("description\\s+(.*)");
	private static final Pattern IP_ADDRESS = Pattern.compile("ip address\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+\\S+");
	private static final Pattern ENCAPSULATION = Pattern.compile("encapsulation\\s+(\\S+)\\s*(\\d*).*");
	private static final Pattern DLCI = Pattern.compile("frame-relay interface-dlci\\s+(\\d+).*");

	private static final Map<String, String> ENCAPSULATIONS = new HashMap<String, String>();
	private static final Map<String, String> BANDWIDTHS = new HashMap<String, String>();
	static {
		ENCAPSULATIONS.put("dot1q", "dot1Q");
		ENCAPSULATIONS.put("frame-relay", "FR");
		ENCAPSULATIONS.put("ppp", "PPP");
		ENCAPSULATIONS.put("hdlc", "HDLC");
		BANDWIDTHS.put("FastEthernet", "100000000");
		BANDWIDTHS.put("GigabitEthernet", "1000000000");
		BANDWIDTHS.put("TenGigabitEthernet", "10000000000");
	}

	private WFContext context;

	private String ne_id;

	@Override
	public void setContext(WFContext context) {
		this.context = context;
	}

	/**
	 * The network element the interfaces belong to.
	 */
	public void setParam0(String ne_id) {
		this.ne_id = ne_id;
	}

	/**
	 * The slot is not used: a Cisco file is uploaded whole.
	 */
	public void setParam1(int slot) {
	}

	/**
	 * Lines starting with "interface" open a block; the indented lines under it belong to it, and
	 * any other line at the start of a line (e.g. "controller") ends it.
	 */
	@Override
	public void parseConf(String content, Connection con) throws WFException {
		Map<String, List<String>> blocks = new LinkedHashMap<String, List<String>>();
		List<String> block = null;
		for (String line : content.split("\n")) {
			Matcher m = INTERFACE.matcher(line);
			if (m.matches()) {
				block = new ArrayList<String>();
				blocks.put(m.group(1), block);
			} else if (!line.startsWith(" ") && !line.startsWith("\t")) {
				block = null;
			} else if (block != null) {
				block.add(line.trim());
			}
		}
		try {
			Map<String, Interface> stored = new HashMap<String, Interface>();
			Interface[] found = Interface.findByNe_id(con, ne_id, null);
			for (int i = 0; found != null && i < found.length; i++)
				stored.put(found[i].getName(), found[i]);
			for (Map.Entry<String, List<String>> entry : blocks.entrySet())
				upload(con, entry.getKey(), entry.getValue(), stored);
		} catch (SQLException e) {
			throw new WFException("Cannot store the interfaces of network element " + ne_id + ": " + e.getMessage());
		}
	}

	private void upload(Connection con, String name, List<String> lines, Map<String, Interface> stored)
			throws SQLException {
		Interface iface = stored.get(name);
		boolean isNew = iface == null;
		int dot = name.indexOf('.');
		Interface parent = dot < 0 ? null : stored.get(name.substring(0, dot));
		if (isNew) {
			iface = new Interface();
			iface.setName(name);
			iface.setNe_id(ne_id);
			Matcher type = TYPE.matcher(name);
			type.matches();
			InterfaceType it = InterfaceType.findByInterfacetypename(con, type.group(1));
			iface.setType(it == null ? type.group(1) : it.getGenerictype());
			iface.setBandwidth(parent == null ? BANDWIDTHS.get(type.group(1)) : parent.getBandwidth());
			iface.setState("Unknown");
			iface.setActivationstate("Ready");
		}
		String encapsulation = "none";
		String description = null;
		String ipaddr = null;
		String vlanid = null;
		String dlci = null;
		for (String line : lines) {
			Matcher m;
			if ((m = DESCRIPTION.matcher(line)).matches()) {
				description = m.group(1);
			} else if ((m = IP_ADDRESS.matcher(line)).matches()) {
				ipaddr = m.group(1);
			} else if ((m = ENCAPSULATION.matcher(line)).matches()) {
				String known = ENCAPSULATIONS.get(m.group(1).toLowerCase());
				encapsulation = known == null ? m.group(1) : known;
				if ("dot1Q".equals(known) && m.group(2).length() > 0)
					vlanid = m.group(2);
			} else if ((m = DLCI.matcher(line)).matches()) {
				encapsulation = "FR";
				dlci = m.group(1);
			}
		}
		iface.setDescription(description);
		iface.setIpaddr(ipaddr);
		iface.setEncapsulation(encapsulation);
		iface.setVlanid(vlanid);
		iface.setDlci(dlci);
		if (isNew) {
			if (dot >= 0 || ipaddr != null)
				iface.setUsagestate("Reserved");
			else if (description != null && description.matches("^(\")?UPLINK.*"))
				iface.setUsagestate("Uplink");
			else
				iface.setUsagestate("Available");
			if (parent != null)
				iface.setParentif(parent.getTerminationpointid());
			iface.store(con);
			stored.put(name, iface);
			if (parent != null) {
				parent.setUsagestate("SubIfPresent");
				parent.update(con);
			}
			context.logInfo("Created interface " + name + " of network element " + ne_id);
		} else {
			iface.update(con);
			context.logInfo("Updated interface " + name + " of network element " + ne_id);
		}
	}
}
