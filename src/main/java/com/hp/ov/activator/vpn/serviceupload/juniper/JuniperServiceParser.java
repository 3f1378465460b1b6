/*
 * Reads one router configuration text and turns it into upload records: L3 and L2 services per
 * interface unit, VRFs with their route targets, QoS profiles, LSPs, multicast sites and profiles,
 * and the routing protocol of each L3 service. Parse buffers the whole text, then parseEquipConf
 * and parseEquipConfL2 run the parse steps in a fixed order. Most steps cut out brace-delimited
 * blocks with ConfigBlock.getConfigBlock and read values from them with regex patterns held in the
 * constants class. Results go into the shared RouterServices object rs and into lsp_list. Order
 * matters: tokenizeFile fills the filter and policy maps that the QoS and VRF steps read, and
 * parseInterface creates the L3 services that the VRF, OSPF, RIP, BGP and static-route steps later
 * find by termination-point id or by subnet and update.
 */
package com.hp.ov.activator.vpn.serviceupload.juniper;

import com.hp.ov.activator.cr.inventory.InterfaceType;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.inventory.Sh_L2FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_LSP;
import com.hp.ov.activator.vpn.inventory.Sh_Site;
import com.hp.ov.activator.vpn.serviceupload.ConfigBlock;
import com.hp.ov.activator.vpn.serviceupload.L2Service;
import com.hp.ov.activator.vpn.serviceupload.L3Service;
import com.hp.ov.activator.vpn.serviceupload.MulticastProfile;
import com.hp.ov.activator.vpn.serviceupload.MulticastSite;
import com.hp.ov.activator.vpn.serviceupload.QoS;
import com.hp.ov.activator.vpn.serviceupload.QoSProfileData;
import com.hp.ov.activator.vpn.serviceupload.RouteMap;
import com.hp.ov.activator.vpn.serviceupload.RouterServices;
import com.hp.ov.activator.vpn.serviceupload.ServiceParser;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;
import com.hp.ov.activator.vpn.serviceupload.VRFObject;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JuniperServiceParser extends ServiceParser {

	/**
	 * Set by the two-argument constructor and not read by the shown methods, which log through the
	 * static UploadLogModule calls.
	 */
	UploadLogModule logModule = null;
	/**
	 * Database connection used for interface-type lookups and handed to the QoS parser.
	 * parseInterface, parseInterfaceL2, parseMulticastConfig, parseMulticastProfiles and parseLSPs
	 * throw WFException when it is null.
	 */
	Connection con = null;

	/**
	 * Keyword constants. VRF, VPLS and VPWS are compared, ignoring case, with an instance-type
	 * value. IN and OUT choose the direction in getRateLimitFromQoS. BGP is the protocol value
	 * written by the BGP step. EMPTY stands for "no profile" or "no limit".
	 */
	public static final String VRF = "vrf";
	public static final String VPLS = "vpls";
	public static final String VPWS = "l2vpn";
	public static final String RIP = "rip";
	public static final String OSPF = "OSPF";
	public static final String BGP = "BGP";
	public static final String IN = "IN";
	public static final String OUT = "OUT";
	public static final String EMPTY = "";

	/**
	 * Tag passed with every log message from this parser.
	 */
	String log_part = "Parse";	
	/**
	 * QoS result object. The constructor stores the same reference in rs.QoSData, so the profiles
	 * and classifiers added here are visible through rs.
	 */
	QoS qos = new QoS();
	/**
	 * Created in parseQoS for each parse run, because it needs the connection and the full
	 * configuration text.
	 */
	JuniperQoSParser qosParser = null;
	/**
	 * The constructor stores this same table in rs.route_maps, so both names refer to one object.
	 */
	Hashtable<String, RouteMap>  route_maps = new Hashtable<String,RouteMap>();

	/**
	 * Reassigned to each interfaces block while parseInterface or parseInterfaceL2 runs.
	 */
	StringBuffer interface_config = new StringBuffer();
	StringBuffer protocols_config = new StringBuffer();
	StringBuffer vrf_config = new StringBuffer();
	StringBuffer routing_instance_config = new StringBuffer();

	/**
	 * Maps a firewall filter name to the text of its block. tokenizeFile fills it and parseQoS
	 * hands it to the QoS parser as policy_map.
	 */
	HashMap<String, String> firewall_filter_map = new HashMap<String, String>();
	/**
	 * Text captured by the interface-filter pattern, one entry per match. parseFirewallFilterMap
	 * turns each entry into a QoS profile.
	 */
	Vector<String> if_firewall_filter_map_blocks = new Vector<String>();

	/**
	 * Maps a filter name to its description. It holds only filters whose description contains one
	 * of the two description markers, and keeps the first description found for a name.
	 */
	HashMap<String, String> compliant_firewall_filter_map = new HashMap<String, String>();

	/**
	 * Holds at most one entry: the first forwarding-class block in the configuration.
	 */
	Vector<String> fc_map_blocks = new Vector<String>();

	/**
	 * Maps a policy-statement name to its block text. When a name appears twice, the first block
	 * is kept. parseVRF reads route-target communities from these blocks.
	 */
	HashMap<String, String> policy_statement_map = new HashMap<String, String>();

	/**
	 * Instance blocks of the routing-instances block split most recently. parseVRF,
	 * parseMulticastConfig and parseMulticastProfiles reassign it. The OSPF, RIP, BGP and
	 * static-route steps then walk whatever it holds.
	 */
	Vector<ConfigBlock> vrfConfigVec = new Vector<ConfigBlock>();
	/**
	 * Instance blocks of the routing-instances block split most recently by parseVPLS.
	 */
	Vector<ConfigBlock> vplsConfigVec = new Vector<ConfigBlock>();

	/**
	 * Leaves con null and does not connect qos or route_maps to rs. A later Parse ends in the
	 * WFException that parseInterface throws, and Parse logs it.
	 */
	public JuniperServiceParser() {}

	/**
	 * Connects route_maps and qos to rs before any parsing, so rs exposes the QoS and route-map
	 * results directly instead of through a later copy.
	 */
	public JuniperServiceParser(UploadLogModule uLogModule, Connection con) {
		this.logModule = uLogModule;
		rs.route_maps = route_maps;
		this.con = con;
		rs.QoSData = qos;		
	}

	/**
	 * Reads conffile to its end into one string, then runs the L3 pass followed by the L2 pass
	 * over that same text.
	 */
	public void Parse() {

		StringBuffer sb = new StringBuffer();
		String whole = null;
		String line = null;

		while(true) {
			try {
				// An IOException is logged and ends the reading; what was read so far is parsed.
				line = conffile.readLine();
			} catch (IOException e) {
				UploadLogModule.logError("IO Exception on Buffered Read",log_part);
				break;
			}

			if(line == null) {
				break;
			} else {
				// Each line is given a CRLF ending, so the multiline patterns and block splitting
				// see consistent line breaks.
				sb.append(line+"\r\n");
			}				
		}
		
		whole = sb.toString();
		// If the L3 pass throws, the L2 pass is skipped. Both failures are only logged, and rs
		// keeps whatever was stored before the exception.
		try {
			parseEquipConf(whole);
			parseEquipConfL2(whole);
		} catch (WFException e) {
			UploadLogModule.logError("Couldn't connect to Database ",log_part);
			e.printStackTrace();
		} catch (SQLException e) {
			UploadLogModule.logError(e.getMessage(),log_part);
			e.printStackTrace();
		}		
	}

	/**
	 * Both getters return the same rs object, which carries the L3 and the L2 service lists.
	 */
	public RouterServices GetL3Services() {
		return rs;
	}

	public RouterServices GetL2Services() {
		return rs;
	}

	public Vector<Sh_LSP> GetLSPList() {
		return lsp_list;
	}

	// --------------------------------------------------Parsing Methods---------------------------------------------------------------------
	
	public void parseEquipConf(String conf) throws WFException, SQLException {
		// The order is required. tokenizeFile fills the maps that parseQoS and parseVRF read.
		// parseInterface creates the L3 services that the VRF and routing steps update. OSPF sets
		// the protocol without condition, RIP only fills an empty protocol, BGP overwrites on a
		// subnet match, and static only fills an empty protocol.
		tokenizeFile(conf);			
		parseQoS(conf);
		parseInterface(conf);
		parseVRF(conf);
		parseLSPs(conf);
		parseMulticastConfig(conf);
		this.parseRouterOSPFProcess(); //sets protocol for the respective service
		this.parseRouterRIPProcess(); //sets protocol for all the L3FlowPoints in rip block
		this.parseRouterBGPProcess(); 
		this.parseStaticRoutes();		
	}
	
	/**
	 * The L2 pass builds its own L2 services from the interfaces block and then attaches VPLS
	 * instance names to them. It does not depend on the results of the L3 pass.
	 */
	public void parseEquipConfL2(String conf) throws WFException, SQLException{
		parseInterfaceL2(conf);
		parseVPLS(conf);
	}
	
	/**
	 * One pass over the full text fills five lookup structures, each from its own pattern. Nothing
	 * else in the parser searches the whole configuration for these blocks again.
	 */
	private void tokenizeFile(String conf) {

		Pattern p;
		Matcher m;

		// Tokenize InterfaceFirewallFilter
		p = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_FILTER_PATTERN,Pattern.MULTILINE);
		m = p.matcher(conf);	
		while(m.find()) {		
			// Only the named group is kept. The QoS parser later reads a profile from this
			// captured text.
			if_firewall_filter_map_blocks.add(m.group(JuniperConstants.INTERFACE_FF_GROUP));
		}		

		// Tokenize FirewallFilterBlocks
		p = Pattern.compile(JuniperConstants.FIREWALL_FILTER_BLOCK,Pattern.MULTILINE);
		m = p.matcher(conf);	
		while(m.find()) {
			// The matched header is used to cut the whole brace block out of conf, and the first
			// block found is taken as the filter body. A filter name that appears again replaces
			// the earlier body.
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(m.group(JuniperConstants.FIREWALL_FILTER_BLOCK_GROUP).trim(), conf);
			StringBuffer data = cvec.get(0).getData();			
			String filter = m.group(JuniperConstants.FIREWALL_FILTER_NAME_GROUP);		
			if(filter != null) 
				firewall_filter_map.put(filter,data.toString());
		}

		//Tokenize Compliant Firewall filter
		p = Pattern.compile(JuniperConstants.VPN_SVP_FIREWALL_FILTER_PATTERN,Pattern.MULTILINE);
		m = p.matcher(conf);	
		while(m.find()) {
			String description = null;
			String filter = null;
			// The description and name groups may each be absent. A match without a description is
			// never recorded.
			if(m.group(JuniperConstants.VPN_SVP_FIREWALL_FILTER_DESCRIPTION) != null) {
				description = m.group(JuniperConstants.VPN_SVP_FIREWALL_FILTER_DESCRIPTION).trim();
			}						
			if(m.group(JuniperConstants.VPN_SVP_FIREWALL_FILTER_NAME) != null) {					
				filter = m.group(JuniperConstants.VPN_SVP_FIREWALL_FILTER_NAME);
			}			
			// A filter counts as compliant when its description contains either marker string. A
			// repeated name keeps its first description.
			if(description != null && (description.indexOf(JuniperConstants.VPN_SVP_DESCREPTION) != -1 
					|| description.indexOf(JuniperConstants.HPSA_VPN_DESCREPTION) != -1)) {
				if(!compliant_firewall_filter_map.containsKey(filter))
					compliant_firewall_filter_map.put(filter,description);
			}
		}


		//Tokenize Forwarding Classes 
		p = Pattern.compile(JuniperConstants.FORWARDING_CLASS_PATTERN,Pattern.MULTILINE);
		m = p.matcher(conf);
		// A single if, not a loop, so later forwarding-class blocks are ignored.
		if(m.find()) {
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(m.group(1).trim(), conf);
			StringBuffer data = cvec.get(0).getData();
			fc_map_blocks.add(data.toString());
		}

		//Tokenize PolicyStatements 
		p = Pattern.compile(JuniperConstants.POLICY_STATEMENT_BLOCK);
		m = p.matcher(conf);

		// The first block found from the header in group 1 is the policy body. A statement with a
		// null name or null data is not recorded.
		while(m.find()) {
			String policy_statement=m.group(JuniperConstants.POLICY_NAME);
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(m.group(1).trim(), conf);
			StringBuffer data = cvec.get(0).getData();
			if(policy_statement!=null && data!=null && !policy_statement_map.containsKey(policy_statement)) {
				policy_statement_map.put(policy_statement, data.toString());
			}
		}
	}


	/**
	 * The QoS parser gets the connection, the full text and the two filter maps gathered by
	 * tokenizeFile. Profiles are built before classifiers.
	 */
	private void parseQoS(String conf) throws SQLException {
		qosParser = new JuniperQoSParser(this.con,conf);
		qosParser.policy_map = firewall_filter_map;
		qosParser.compliant_policy_map = compliant_firewall_filter_map;
		parseFirewallFilterMap(conf);
		parseForwardingClassMap();	
	}		

	public void parseFirewallFilterMap(String conf) throws SQLException {
		String blockText;
		QoSProfileData qpd;

		// Each captured interface-filter text becomes one profile, stored under the profile's
		// primary key, so a repeated key replaces the earlier profile. If nothing was captured,
		// the count logged is whatever qos_Profiles already held.
		if(if_firewall_filter_map_blocks.size() >= 1) {
			for(int i=0;i<if_firewall_filter_map_blocks.size();i++) {
				blockText = if_firewall_filter_map_blocks.get(i);
				qpd = qosParser.parseQosProfile(blockText);
				qos.qos_Profiles.put(qpd.profile.getPrimaryKey(), qpd);
			}
		}		
		UploadLogModule.logInfo("NetworkElement = "+ rs.hostname +". No of QoS Profiles : " + qos.qos_Profiles.size(),log_part);
	}

	private void parseForwardingClassMap() {
		// Classifiers are taken from the QoS parser only when both a forwarding-class block and at
		// least one firewall filter were found. Otherwise traffic_classifiers keeps its existing
		// contents.
		if(fc_map_blocks.size() >= 1 && firewall_filter_map.size() >= 1) {
			qos.traffic_classifiers = qosParser.getTraffic_classifiers();
		}		
		UploadLogModule.logInfo("NetworkElement = "+ rs.hostname +". No of Traffic Classifiers : " + qos.traffic_classifiers.size(),log_part);
	}

	/**
	 * Builds one L3Service for each interface unit that has an IP address. For each interfaces
	 * block it walks the interface headers, keeps only types known to the InterfaceType table,
	 * then reads each unit's description, filters, policers and address. A unit without an address
	 * is dropped, and a unit described as an ASBR link is skipped.
	 */
	private void parseInterface(String conf) throws WFException {
		String ratelimit_in = "Undefined";
		String ratelimit_out = "Undefined";
		L3Service sob = null;
		String unitname = "";

		if(con == null)
			throw new WFException("Parameter 'con' can't be null");

		Pattern interfaceNamePattern = Pattern.compile(JuniperConstants.INTERFACE_NAME,Pattern.MULTILINE);
		Pattern interfaceDescriptionPattern = Pattern.compile(JuniperConstants.INTERFACE_DESCRIPTION,Pattern.MULTILINE);
		Pattern interfaceUnitPattern = Pattern.compile(JuniperConstants.INTERFACE_UNIT,Pattern.MULTILINE);
		Pattern interfaceVlanIdPattern = Pattern.compile(JuniperConstants.INTERFACE_VLANID,Pattern.MULTILINE);
		Pattern interfaceDlciPattern = Pattern.compile(JuniperConstants.INTERFACE_DLCI,Pattern.MULTILINE);
		Pattern interfaceFirewallFilterPattern = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_FILTER,Pattern.MULTILINE);
		Pattern interfacePolicerPattern = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_POLICIER,Pattern.MULTILINE);
		Pattern interfaceIpAddressPattern = Pattern.compile(JuniperConstants.INTERFACE_IP_ADDRESS,Pattern.MULTILINE);


		Matcher m;
		String interfaceNameVal ="";
		String logicalInterfaceName ="";
		String interfaceName ="";
		String interfaceUnitName="";
		String interfaceDescription = "";
		String vlanId="";
		String dlciId="";
		String qosProfile_in="";
		String qosProfile_out="";
		String ratelimit_inBw="";
		String ratelimit_outBw="";
		String ipAddress ="";
		String ip_mask = "Undefined";
		String iftype="";
		String ifslot = "";
		String ifunit = "";
		String ifVariable = "";
		int i;

		// A null result is the only case treated as an invalid file. An empty vector just means no
		// interfaces are read.
		Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.INTERFACES, conf);			
		// Without an interfaces block there is no interface to read.
		if(cvec == null) {
			UploadLogModule.logError(" Not a valid config file ",log_part);
			return;
		}
		i = 0;
		while(cvec.size() > i) {
			interface_config = cvec.get(i).getData();
			i++;

			m = interfaceNamePattern.matcher(interface_config);
			while(m.find()) 			
			{
				// Group 1 marks a new interface header, so the name parts from the previous header
				// are cleared before this one is built.
				if(m.group(1) != null) {
					interfaceName = "";
					logicalInterfaceName = interfaceNameVal = "";
				}							
				if (m.group(2) != null) {
					iftype = m.group(2);
				}

				// An interface type with no row in the table is skipped entirely. A lookup
				// SQLException is only logged, and the interface is then processed as if the type
				// were known.
				try{
					InterfaceType ift = InterfaceType.findByInterfacetypename(con, iftype);
					if(ift == null) {
						continue;
					}							
				} catch (SQLException e) {
					UploadLogModule.logInfo("Could not get Interfaces types from the Database",log_part);
				}

				if (m.group(2) != null) {
					iftype = m.group(2);

					logicalInterfaceName = m.group(7);

					if (m.group(5) != null) {
						ifslot = m.group(5);
					}				
					if (m.group(6) != null) {
						ifunit = m.group(6);
					}
					// The name is the type, slot and unit groups joined. When the slot or unit
					// group is absent, the value from the previous interface stays in place.
					interfaceNameVal = iftype + ifslot + ifunit;

					if(m.group(6) != null && m.group(6).lastIndexOf('/') != -1) {
						int itemp = m.group(6).lastIndexOf('/') + 1;
						int islash = m.group(6).lastIndexOf('/');
						int icolon = m.group(6).lastIndexOf(':');
						if(icolon == -1)
							icolon = m.group(6).length();
						ifVariable = m.group(6).substring(itemp,icolon);
						m.group(6).substring(0,islash);
					}			
					else {
						logicalInterfaceName = m.group(7);
						interfaceUnitName = null; 
					}
					interfaceName = interfaceNameVal;
				}

				// Takes the first block whose header is the built name followed by a brace. Its
				// text is the only text searched for units.
				Vector<ConfigBlock> configBlocks = ConfigBlock.getConfigBlock(interfaceName+" {",interface_config.toString());
				ConfigBlock configBlock = configBlocks.get(0);
				String interfaceBlock = configBlock.getData().toString();

				Matcher interfaceUnitNameMatcher = interfaceUnitPattern.matcher(interfaceBlock);
				while(interfaceUnitNameMatcher.find()){
					String unitBlockHeader=interfaceUnitNameMatcher.group(1);
					// Group 2 is the unit number. All per-unit values are reset and a new
					// L3Service is started before that unit's attributes are read.
					if(interfaceUnitNameMatcher.group(2) != null){
						vlanId = dlciId = "";
						qosProfile_out = qosProfile_in = ratelimit_inBw = ratelimit_outBw="";
						ip_mask = "Undefined";							
						String unitNameExtract=interfaceUnitNameMatcher.group(2);
						sob = new L3Service();
						// Unit 0 maps to the bare interface name, and any other unit to name.unit.
						// For example, unit 5 of interface X gives X.5 and unit 0 gives X. A
						// non-numeric unit throws NumberFormatException, which this method does
						// not catch.
						if(Integer.parseInt(unitNameExtract)!=0) {
							unitname = interfaceName +"."+unitNameExtract;
						} else {
							unitname = interfaceName;
						}
						// The termination-point id is "hostname,unitname". The VRF, RIP and OSPF
						// steps later find the service by rebuilding this exact string.
						String terminationPointId = rs.hostname + "," + unitname.toString();
						sob.l3FlowPoint.setTerminationpointid(terminationPointId);
						sob.l3FlowPoint.setVrfname("Undefined");
						sob.l3AccessFlow.setSiteid(terminationPointId);							
						sob.l3siteconnection.setConnectionid(terminationPointId);
						sob.l3siteconnection.setNe1(rs.hostname);
						sob.l3siteconnection.setTp1(unitname.toString());
					}

					// Attributes are searched only inside this unit's own block, so a value from a
					// sibling unit is never picked up.
					StringBuffer interfaceBuffer = ConfigBlock.getConfigBlock(unitBlockHeader,interfaceBlock).get(0).getData();
					Matcher interfaceDescriptionMatcher = interfaceDescriptionPattern.matcher(interfaceBuffer.toString());						
					if(interfaceDescriptionMatcher.find()){
					    if(interfaceDescriptionMatcher.group(2) != null){
							interfaceDescription = interfaceDescriptionMatcher.group(2);
							sob.interfaceDescription = interfaceDescription;
							// A unit whose description marks an ASBR link is left out by continue.
							// Its L3Service has already been created but is never added to rs.
							if (interfaceDescription.matches("([*]+\\sASBRLINK\\s[*]+).*") ||
								interfaceDescription.indexOf("** ASBRLink **") != -1) {
								UploadLogModule.logInfo("Services on ASBRLink interface " + unitname + " will not be uploaded.", log_part);
								continue;
							}
					    }
					}

					Matcher interfaceVlanIdMatcher = interfaceVlanIdPattern.matcher(interfaceBuffer.toString());
					if(interfaceVlanIdMatcher.find()){							
						if(interfaceVlanIdMatcher.group(2) != null){
							// Parsing and reformatting the number drops leading zeros, so 0100
							// becomes 100. Text that is not a number throws.
							int intvlanId=Integer.parseInt(interfaceVlanIdMatcher.group(2));
							vlanId = intvlanId+"";
						}
					}

					Matcher interfaceDlciMatcher =interfaceDlciPattern.matcher(interfaceBuffer.toString());
					if(interfaceDlciMatcher.find()){							
						if(interfaceDlciMatcher.group(2) != null){
							int dlciid = Integer.parseInt(interfaceDlciMatcher.group(2));
							dlciId = dlciid+"";
						}
					}

					// The QoS profile names are reset per unit before the filter lines are
					// scanned. When there are several filter lines, the last input and the last
					// output filter win.
					qosProfile_in = qosProfile_out = "";
					Matcher interfaceFirewallFilterMatcher = interfaceFirewallFilterPattern.matcher(interfaceBuffer.toString());
					while(interfaceFirewallFilterMatcher.find()){								
						if(interfaceFirewallFilterMatcher.group(2) != null){
							qosProfile_in = interfaceFirewallFilterMatcher.group(3);
							sob.l3FlowPoint.setQosprofile_in(qosProfile_in);
						}
						if(interfaceFirewallFilterMatcher.group(4) != null){
							qosProfile_out = interfaceFirewallFilterMatcher.group(5);
							sob.l3FlowPoint.setQosprofile_out(qosProfile_out);
						}
					}

					ratelimit_inBw = ratelimit_outBw = "";
					Matcher interfacePolicerMatcher = interfacePolicerPattern.matcher(interfaceBuffer.toString());
					// Each policer is resolved to its bandwidth text from the policer definition,
					// or "-1" when no definition matches.
					while(interfacePolicerMatcher.find()){
						if(interfacePolicerMatcher.group(2) != null){
							ratelimit_inBw = interfacePolicerMatcher.group(3);
							ratelimit_in = this.parsePolicerBw(ratelimit_inBw,conf);
							sob.l3FlowPoint.setRatelimit_in(this.parsePolicerBw(ratelimit_inBw,conf));
						}
						if(interfacePolicerMatcher.group(2) != null){
							ratelimit_outBw = interfacePolicerMatcher.group(3);
							ratelimit_out = this.parsePolicerBw(ratelimit_outBw,conf);
							sob.l3FlowPoint.setRatelimit_out(this.parsePolicerBw(ratelimit_outBw,conf));
						}
					}

					// If either policer bandwidth is missing, both rate limits are recomputed from
					// the firewall filters named as QoS profiles. Any policer value set above is
					// then replaced.
					if("".equals(ratelimit_inBw) || "".equals(ratelimit_outBw)) {						
						ratelimit_in = getRateLimitFromQoS("IN", qosProfile_in, qosProfile_out, conf);
						ratelimit_out = getRateLimitFromQoS("OUT", qosProfile_in, qosProfile_out, conf);
						sob.l3FlowPoint.setRatelimit_in(ratelimit_in);
						sob.l3FlowPoint.setRatelimit_out(ratelimit_out);
					}							

					Matcher interfaceIpAddressMatcher = interfaceIpAddressPattern.matcher(interfaceBuffer.toString());
					// Only the first address line of the unit is used. The PE address is the part
					// before the slash. The mask, network and CE address are derived from it.
					if(interfaceIpAddressMatcher.find()) {							
						if(interfaceIpAddressMatcher.group(2) != null){							
							ipAddress = interfaceIpAddressMatcher.group(2);
							if(ipAddress.contains("/")){
							    String ip[]=ipAddress.split("\\/");
							    // The last character of the text after the slash is dropped before
							    // it is converted to a mask. Without exactly one slash the mask
							    // stays "Undefined".
							    if(ip.length==2)
							    	ip_mask=getMaskfromCIDR(ip[1].substring(0,ip[1].length()-1));
							    sob.l3FlowPoint.setPe_interfaceip(ip[0]);
							    sob.l3AccessFlow.setNetmask(ip_mask);
							    sob.l3AccessFlow.setIpnet(getIPNet(ip[0],ip_mask));
							    String ce = getCEadr(ip[0],ip_mask);
							    sob.l3FlowPoint.setCe_interfaceip(ce);
							}
						} 	
						
						// The service is still added, but with a warning status when the CE
						// address could not be derived.
						if("Unknown".equals(sob.l3FlowPoint.getCe_interfaceip())) {
							sob.l3FlowPoint.setUploadstatus("Warning: CE ip adr unknown");
						}
						
						// An undefined network marks the flow point ERROR, and the service is
						// still stored.
						if("Undefined".equals(sob.l3AccessFlow.getIpnet())) {
							sob.l3FlowPoint.setMarker("ERROR");
						}
						// Only units with an address reach rs.L3Services. A unit without one is
						// discarded.
						rs.L3Services.addElement(sob);
					} else {
						sob = null;
					}
				}
			}
		}
	}


	/**
	 * Mirrors parseInterface for L2: each unit of a known interface type gets an L2Service with
	 * its description, QoS profiles and rate limits. Units that have an IP address are treated as
	 * L3 and are not stored.
	 */
	private void parseInterfaceL2(String conf) throws WFException {
		String ratelimit_in = "Undefined";
		String ratelimit_out = "Undefined";
		String unitname = "";
		L2Service sob = null;

		if(con == null)
			throw new WFException("Parameter 'con' can't be null");

		Pattern interfaceNamePattern = Pattern.compile(JuniperConstants.INTERFACE_NAME,Pattern.MULTILINE);
		Pattern interfaceDescriptionPattern = Pattern.compile(JuniperConstants.INTERFACE_DESCRIPTION,Pattern.MULTILINE);
		Pattern interfaceUnitPattern = Pattern.compile(JuniperConstants.INTERFACE_UNIT,Pattern.MULTILINE);
		Pattern interfaceFirewallFilterPattern = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_FILTER,Pattern.MULTILINE);
		Pattern interfacePolicerPattern = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_POLICIER,Pattern.MULTILINE);
		Pattern interfaceIpAddressPattern = Pattern.compile(JuniperConstants.INTERFACE_IP_ADDRESS,Pattern.MULTILINE);

		Matcher m;
		String interfaceNameVal ="";
		String logicalInterfaceName ="";
		String interfaceName ="";
		String interfaceUnitName="";
		String interfaceDescription = "";
		String qosProfile_in="";
		String qosProfile_out="";
		String ratelimit_inBw="";
		String ratelimit_outBw="";
		String iftype="";
		String ifslot = "";
		String ifunit = "";
		String ifVariable = "";
		int i;

		Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.INTERFACES, conf);			
		// As in parseInterface, a null block list is logged as an invalid file and ends this step.
		if(cvec == null) {
			UploadLogModule.logError(" Not a valid config file ",log_part);
			return;
		}
		i = 0;
		while(cvec.size() > i) {
			interface_config = cvec.get(i).getData();
			i++;
			m = interfaceNamePattern.matcher(interface_config);
			while(m.find()) 			
			{
				if(m.group(1) != null) {
					interfaceName = "";
					logicalInterfaceName = interfaceNameVal = "";
				}							
				if (m.group(2) != null) {
					iftype = m.group(2);
				}

				try{
					InterfaceType ift = InterfaceType.findByInterfacetypename(con, iftype);
					if(ift == null) {
						continue;
					}							
				} catch (SQLException e) {
					UploadLogModule.logInfo("Could not get Interfaces types from the Database",log_part);
				}

				if (m.group(2) != null) {
					iftype = m.group(2);

					logicalInterfaceName = m.group(7);

					if (m.group(5) != null) {
						ifslot = m.group(5);
					}				
					if (m.group(6) != null) {
						ifunit = m.group(6);
					}
					interfaceNameVal = iftype + ifslot + ifunit;

					if(m.group(6) != null && m.group(6).lastIndexOf('/') != -1) {
						int itemp = m.group(6).lastIndexOf('/') + 1;
						int islash = m.group(6).lastIndexOf('/');
						int icolon = m.group(6).lastIndexOf(':');
						if(icolon == -1)
							icolon = m.group(6).length();
						ifVariable = m.group(6).substring(itemp,icolon);
						m.group(6).substring(0,islash);
					} else {
						logicalInterfaceName = m.group(7);
						interfaceUnitName = null; 
					}
					interfaceName = interfaceNameVal;
				}

				Vector<ConfigBlock> configBlocks = ConfigBlock.getConfigBlock(interfaceName+" {",interface_config.toString());
				ConfigBlock configBlock = configBlocks.get(0);
				String interfaceBlock = configBlock.getData().toString();

				Matcher interfaceUnitNameMatcher = interfaceUnitPattern.matcher(interfaceBlock);
				while(interfaceUnitNameMatcher.find()){
					String unitBlockHeader=interfaceUnitNameMatcher.group(1);
					// The VFI name and VPLS description start as "Undefined". parseVPLS later sets
					// the VFI name on services whose termination point appears in a VPLS instance.
					if(interfaceUnitNameMatcher.group(2) != null){
						qosProfile_out = qosProfile_in = ratelimit_inBw = ratelimit_outBw="";
						String unitNameExtract=interfaceUnitNameMatcher.group(2);
						sob = new L2Service();
						if(Integer.parseInt(unitNameExtract)!=0) {
							unitname = interfaceName +"."+unitNameExtract;
						} else {
							unitname = interfaceName;
						}
						String terminationPointId = rs.hostname + "," + unitname.toString();
						sob.setVfiName("Undefined");
						sob.setVplsDescription("Undefined");
						sob.l2FlowPoint.setTerminationpointid(terminationPointId);
						sob.l2AccessFlow.setSiteid(terminationPointId);							
						sob.l2siteconnection.setConnectionid(terminationPointId);
						sob.l2siteconnection.setNe1(rs.hostname);
						sob.l2siteconnection.setTp1(unitname.toString());
					}
					// Unlike the L3 path, an ASBR-link description does not exclude the unit here.
					StringBuffer interfaceBuffer = ConfigBlock.getConfigBlock(unitBlockHeader,interfaceBlock).get(0).getData();

					Matcher interfaceDescriptionMatcher = interfaceDescriptionPattern.matcher(interfaceBuffer.toString());						
					if(interfaceDescriptionMatcher.find()){
					    if(interfaceDescriptionMatcher.group(2) != null){
							interfaceDescription = interfaceDescriptionMatcher.group(2);
							sob.interfaceDescription = interfaceDescription;
					    }
					}		
					qosProfile_in = qosProfile_out = "";
					Matcher interfaceFirewallFilterMatcher = interfaceFirewallFilterPattern.matcher(interfaceBuffer.toString());
					while(interfaceFirewallFilterMatcher.find()){								
						if(interfaceFirewallFilterMatcher.group(2) != null){
							qosProfile_in = interfaceFirewallFilterMatcher.group(3);
							sob.l2FlowPoint.setQosprofile_in(qosProfile_in);
						}
						if(interfaceFirewallFilterMatcher.group(4) != null){
							qosProfile_out = interfaceFirewallFilterMatcher.group(5);
							sob.l2FlowPoint.setQosprofile_out(qosProfile_out);
						}
					}

					ratelimit_inBw = ratelimit_outBw = "";
					Matcher interfacePolicerMatcher = interfacePolicerPattern.matcher(interfaceBuffer.toString());
					while(interfacePolicerMatcher.find()){
						if(interfacePolicerMatcher.group(2) != null){
							ratelimit_inBw = interfacePolicerMatcher.group(3);
							ratelimit_in = this.parsePolicerBw(ratelimit_inBw,conf);
							sob.l2FlowPoint.setRatelimit_in(this.parsePolicerBw(ratelimit_inBw,conf));
						}
						if(interfacePolicerMatcher.group(2) != null){
							ratelimit_outBw = interfacePolicerMatcher.group(3);
							ratelimit_out = this.parsePolicerBw(ratelimit_outBw,conf);
							sob.l2FlowPoint.setRatelimit_out(this.parsePolicerBw(ratelimit_outBw,conf));
						}
					}

					// The same fallback as the L3 path: a missing policer bandwidth makes both
					// limits come from the firewall-filter QoS profiles.
					if("".equals(ratelimit_inBw) || "".equals(ratelimit_outBw)) {						
						ratelimit_in = getRateLimitFromQoS("IN", qosProfile_in, qosProfile_out, conf);
						ratelimit_out = getRateLimitFromQoS("OUT", qosProfile_in, qosProfile_out, conf);
						sob.l2FlowPoint.setRatelimit_in(ratelimit_in);
						sob.l2FlowPoint.setRatelimit_out(ratelimit_out);
					}							

					// units with an IP address are L3 services
					Matcher interfaceIpAddressMatcher = interfaceIpAddressPattern.matcher(interfaceBuffer.toString());
					// This is the reverse of the L3 rule. A unit with an address is dropped here,
					// so a unit becomes either an L3 or an L2 service, never both.
					if(interfaceIpAddressMatcher.find()) {							
						sob = null;
					} else {
						rs.L2Services.addElement(sob);
					}
				}
			}
		}
	}
	

	//QOS
	private Pattern preparePolicerMapPattern(String policerMapPatternRef, String replacerString) {
		// Builds the regex by putting the policer name in place of the template token. The name is
		// inserted as a regex replacement, not quoted.
		String policerMapPattern = policerMapPatternRef.replaceAll(JuniperConstants.FIREWALL_FILTER_TEMPLATE, replacerString);
		return Pattern.compile(policerMapPattern,Pattern.MULTILINE);
	}

	/**
	 * Example: type OUT with an empty output profile and input profile F returns F's bandwidth.
	 * Type IN with an empty input profile returns "" whatever the output profile is. Any other
	 * type returns "".
	 */
	private String getRateLimitFromQoS(String type, String qosprofile_in, String qosprofile_out, String conf) {
		// IN takes the bandwidth from qos_in.
		// OUT takes it from qos_out, falling back to qos_in when qos_out
		// is empty or its bandwidth is 0.
		String bw = EMPTY;
		if(IN.equals(type)) {
			if(EMPTY.equals(qosprofile_in)) {
				return EMPTY; 
			} else {
				bw = getBWfromFilterPolicer(qosprofile_in, conf);			
			}
		} else if(OUT.equals(type)) {
			if(EMPTY.equals(qosprofile_out)) {
				if(EMPTY.equals(qosprofile_in)) {
					return EMPTY; 
				} else {
					bw = getBWfromFilterPolicer(qosprofile_in, conf);			
				}
			} else {
				bw = getBWfromFilterPolicer(qosprofile_out, conf);
				if("0".equals(bw)) {
					bw = getBWfromFilterPolicer(qosprofile_in, conf);
				}
			}
		}
		return bw;
	}
	
	private Pattern preparePolicyMapPattern(String policerMapPatternRef, String replacerString) {		
		String policyMapPattern = policerMapPatternRef.replaceAll(JuniperConstants.FIREWALL_FILTER_TEMPLATE, replacerString);
		return Pattern.compile(policyMapPattern,Pattern.MULTILINE);
	}

	/**
	 * Sums the policer bandwidths of every term in the named filter, in plain units. For example,
	 * terms policed at 10m and 5m give 15000000. If the filter is not found, it returns "0", which
	 * getRateLimitFromQoS treats as "use the input profile".
	 */
	private String getBWfromFilterPolicer(String qos_Profile, String conf) {
		Pattern ifaddPattern = preparePolicyMapPattern(JuniperConstants.FIREWALL_FILTER_POLICE_BLOCK, qos_Profile);
		Pattern bwPattern = Pattern.compile(JuniperConstants.QOS_BW_POLICER_BLOCK,Pattern.MULTILINE);

		Matcher ifadd, bw;
		String policerMap = null;
		Vector<ConfigBlock> cvec;
		int bwInt = 0;		
		
		// Only the first filter matching the name is used. Group 1 is its header, which is used to
		// cut out the whole block.
		ifadd = ifaddPattern.matcher(conf);
		if(ifadd.find())
			policerMap = ifadd.group(1);
		if(policerMap != null) {
			cvec = ConfigBlock.getConfigBlock(policerMap, conf);
			policerMap = cvec.get(0).getData().toString();

			// Text up to and including the first brace, the filter's own opening brace, is
			// dropped, so the split below returns the filter's inner blocks.
			policerMap = policerMap.substring(policerMap.indexOf("{") + 1);	
			cvec = ConfigBlock.getConfigBlock(null, policerMap);
			for(int i=0; cvec.size()>i; i++) {
				bw = bwPattern.matcher(cvec.get(i).getData());
				if(bw.find()) {
					try {
						// Each term's policer name is resolved to bandwidth text and then expanded
						// into digits. A value past the int range, such as 3g giving 3000000000,
						// makes parseInt throw. The catch logs it, and that term adds nothing.
						bwInt = bwInt + Integer.parseInt(processBandwidth(parsePolicerBw(bw.group(JuniperConstants.QOS_BW_POLICER_GROUP),conf)));
					} catch(Exception e) {
						UploadLogModule.logError("Exception inside GetBWPolicerFromQoSFilter()" + e,log_part);
						e.printStackTrace();
					}
				}
			}
		}
		return String.valueOf(bwInt);
	}

	// Returns the bandwidth limit of the given policer as written in the configuration (e.g. "10m"), or "-1" if not found.
	private String parsePolicerBw(String policerName, String conf) {
		Pattern ifaddPattern;
		Matcher ifadd;		
		String bwString = "-1";

		// Only the first definition matching the policer name is read.
		ifaddPattern = preparePolicerMapPattern(JuniperConstants.BW_POLICER_BLOCK, policerName);
		ifadd = ifaddPattern.matcher(conf);
		if(ifadd.find())
			bwString = ifadd.group(JuniperConstants.BW_POLICER_GROUP);			
		return bwString;
	}	

	/**
	 * Lower-cases the text and replaces the first unit letter found, checked in the order k, m, g,
	 * with zeros. For example, 10m gives 10000000 and 512K gives 512000. Text without a unit
	 * letter is returned lower-cased and otherwise unchanged.
	 */
	private String processBandwidth(String bw) throws Exception {
		
		String kbw = "000";
		String mbw = "000000";
		String gbw = "000000000";

		bw= bw.toLowerCase();

		// String.replace changes every occurrence of that letter, not only the suffix.
		if(bw.indexOf("k") > -1) {
			bw = bw.replace("k", kbw);
		} else if(bw.indexOf("m") > -1) {
			bw = bw.replace("m", mbw);
		} else if(bw.indexOf("g") > -1) {
			bw = bw.replace("g", gbw);
		} 
		return bw;
	}
	
	
	//VRF



	private void parseVRF(String conf) {

		// Flag and vrf_name are set afresh for each routing instance block: Flag only for a named
		// VRF instance.
		boolean Flag = false;
		// desc is reset to "Undefined" only when an instance name is found, so an instance without
		// a description line gets "Undefined".
		String desc = "Undefined";
		String vrf_name = null;
		int i;
		int k=0;
		VRFObject vob = null;

		Pattern vrfNamePattern = Pattern.compile(JuniperConstants.VRF_NAME,Pattern.MULTILINE);
		Pattern vrfDescriptionPattern = Pattern.compile(JuniperConstants.VRF_DESCRIPTION,Pattern.MULTILINE);
		Pattern vrfInstanceTypePattern = Pattern.compile(JuniperConstants.VRF_INSTANCE_TYPE,Pattern.MULTILINE);
		Pattern vrfIfPattern = Pattern.compile(JuniperConstants.VRF_IF,Pattern.MULTILINE);
		Pattern vrfRouteDistinguisherPattern = Pattern.compile(JuniperConstants.VRF_ROUTE_DISTINGUISHER,Pattern.MULTILINE);
		Pattern vrfRtExportPattern =Pattern.compile(JuniperConstants.VRF_RTEXPORT,Pattern.MULTILINE);
		Pattern vrfRtImportPattern =Pattern.compile(JuniperConstants.VRF_RTIMPORT,Pattern.MULTILINE);


		// Routing-instance blocks may occur more than once. The body of each is split into its
		// instance blocks, and each instance block is examined on its own.
		Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.ROUTING_INSTANCES, conf);			
		if(cvec == null) {
			UploadLogModule.logError(" Not a valid config file ",log_part);
			return;
		}
		i = 0;
		while(cvec.size() > i) {
			StringBuffer sb = cvec.get(i).getData();	
			// Text up to and including the first brace is dropped, so the split returns the
			// instances inside it rather than the routing-instances block itself.
			routing_instance_config = new StringBuffer(sb.substring(sb.indexOf("{")+1));
			i++;
			vrfConfigVec = ConfigBlock.getConfigBlock(null, routing_instance_config.toString());
			k=0;
			while(vrfConfigVec.size()>k){	

				StringBuffer instanceTypeBuffer = vrfConfigVec.get(k).getData();
				k++;
				Flag = false;
				vrf_name = null;

				Matcher vrfNameMatcher = vrfNamePattern.matcher(instanceTypeBuffer);
				// The name group is trimmed. If the instance has no name line, vrf_name stays null
				// and the instance cannot become a VRF.
				if(vrfNameMatcher.find()) {	
					if(vrfNameMatcher.group(JuniperConstants.VRF_NAME_GROUP) != null){
						desc = "Undefined";								
						vrf_name = vrfNameMatcher.group(JuniperConstants.VRF_NAME_GROUP).trim();
					}
				}

				Matcher vrfDescriptionMatcher = vrfDescriptionPattern.matcher(instanceTypeBuffer);
				if(vrfDescriptionMatcher.find()) {							
					if(vrfDescriptionMatcher.group(JuniperConstants.VRF_DESCRIPTION_GROUP) != null){
					desc = vrfDescriptionMatcher.group(JuniperConstants.VRF_DESCRIPTION_GROUP);							
				
					}
				}

				Matcher vrfInstanceTypeMatcher = vrfInstanceTypePattern.matcher(instanceTypeBuffer);
				if(vrfInstanceTypeMatcher.find()) {
					if(vrfInstanceTypeMatcher.group(JuniperConstants.VRF_INSTANCE_TYPE_GROUP) != null){
						// A VRFObject is created only for a named instance whose type equals "vrf"
						// ignoring case. Other types, such as VPLS instances, leave Flag false,
						// and nothing from them is stored.
						if(vrf_name != null && vrfInstanceTypeMatcher.group(JuniperConstants.VRF_INSTANCE_TYPE_GROUP).trim().equalsIgnoreCase(VRF)){
							Flag = true;
							vob = new VRFObject();
							vob.hostname = rs.hostname;																				
							vob.vrf.setVrfname(vrf_name);
							vob.vrf.setNe_id(rs.neID);
							vob.description = desc;
						} else {
							Flag = false;
						}
					}
				}

				if(Flag) {							
					Matcher vrfIfMatcher = vrfIfPattern.matcher(instanceTypeBuffer);
					while(vrfIfMatcher.find()) {
						if(vrfIfMatcher.group(JuniperConstants.VRF_INTERFACE_GROUP) != null){
							String ifname = vrfIfMatcher.group(JuniperConstants.VRF_INTERFACE_GROUP);							
							// The text after the first dot is the unit. For example, X.0 becomes X
							// to match the id that parseInterface builds for unit 0, and X.5 stays
							// as it is. A name without a numeric unit fails parseInt and is
							// skipped.
							String vlanId = ifname.substring(ifname.indexOf('.')+1,ifname.length());							
							try {
								if(Integer.parseInt(vlanId) == 0) {
									ifname = ifname.substring(0,ifname.indexOf('.'));
								}					
							} catch(NumberFormatException nan) {
								continue;
							}						
							String terminationPointId = rs.hostname + "," + ifname;							
							// Every stored L3 service with the same termination-point id gets this
							// VRF name. Services on interfaces not listed here keep "Undefined".
							for(int m1=0;m1<rs.L3Services.size()&&rs.L3Services.elementAt(m1)!=null;m1++){
								Sh_L3FlowPoint l3flow = rs.L3Services.elementAt(m1).l3FlowPoint;
								if(l3flow.getTerminationpointid().equals(terminationPointId)){
									l3flow.setVrfname(vrf_name.trim());
								}
							}
						}
					}

					Matcher vrfRouteDistinguisherMatcher = vrfRouteDistinguisherPattern.matcher(instanceTypeBuffer);
					if(vrfRouteDistinguisherMatcher.find()) {
						if(vrfRouteDistinguisherMatcher.group(JuniperConstants.VRF_ROUTE_DISTINGUISHER_GROUP) != null){
						String rd = vrfRouteDistinguisherMatcher.group(JuniperConstants.VRF_ROUTE_DISTINGUISHER_GROUP);
						// An empty route distinguisher is stored as "Undefined", and the VRF is
						// marked ERROR.
						if(rd.equals("")){
							rd =  "Undefined";
							vob.vrf.setUploadstatus("ERROR");
						}
						vob.vrf.setRd(rd.trim());	
						}
					}

					Matcher vrfRtExportMatcher = vrfRtExportPattern.matcher(instanceTypeBuffer);
					if(vrfRtExportMatcher.find()) {
						if(vrfRtExportMatcher.group(JuniperConstants.VRF_RTEXPORT_GROUP) != null){
							String policyStatementName=vrfRtExportMatcher.group(JuniperConstants.VRF_RTEXPORT_GROUP);
							// Route targets come from the community lines of the referenced policy
							// statement. A policy name missing from the map adds no export
							// targets.
							if(policy_statement_map.containsKey(policyStatementName)){
								String policyStatement=policy_statement_map.get(policyStatementName);
								Pattern rtexport_community_pattern=Pattern.compile(JuniperConstants.EXPORT_COMMUNITY_BLOCK,Pattern.MULTILINE);
								Matcher m8 = rtexport_community_pattern.matcher(policyStatement);
								while(m8.find()){
									vob.RTexports.addElement(m8.group(JuniperConstants.EXPORT_COMMUNITY_NAME));
								}								
							}
						}
					}

					Matcher vrfRtImportMatcher = vrfRtImportPattern.matcher(instanceTypeBuffer);
					if(vrfRtImportMatcher.find()) {
						if(vrfRtImportMatcher.group(JuniperConstants.VRF_RTIMPORT_GROUP) != null){
							String policyStatementName=vrfRtImportMatcher.group(JuniperConstants.VRF_RTIMPORT_GROUP);
							// if the referenced policy statement is known,
							// add its import community or communities to vob.
							if(policy_statement_map.containsKey(policyStatementName)){
								String policyStatement=policy_statement_map.get(policyStatementName);
								Pattern rtimport_community_pattern=Pattern.compile(JuniperConstants.IMPORT_COMMUNITY_BLOCK,Pattern.MULTILINE);
								Matcher m9 = rtimport_community_pattern.matcher(policyStatement);
								while(m9.find()){
									String communities = "";
									String [] communityList;
									if(m9.group(JuniperConstants.IMPORT_COMMUNITIES) != null){
										communities=m9.group(JuniperConstants.IMPORT_COMMUNITIES);
									}
									// When the multiple-community group matched, the text between
									// the first "[" and the last "]" of group 1 is used instead.
									// For example, "[ a b ]" gives "a b", which the split below
									// turns into two import targets.
									if(m9.group(JuniperConstants.MULTIPLE_IMPORT_COMMUNITY_PRESENT) != null){
										communities = m9.group(1).substring(m9.group(1).indexOf("[") + 1, m9.group(1).lastIndexOf("]")).trim();
									}
									// Splitting on a single space means consecutive spaces produce
									// empty entries, which are added as they are.
									communityList = communities.split(" ");
									for(int l = 0; l < communityList.length; l++) {	
										vob.RTimports.addElement(communityList[l]);
									}									
								}
							}							
						}
					}		
				}
				// Only a named VRF instance is stored.
				if(Flag)
					rs.VRFObjects.put(vrf_name,vob);
			}
		}
	}

	//VPLS 
	private void parseVPLS(String conf) {
		int i;
		boolean Flag = false;
		String vpls_name = null;
		String desc = "Undefined";
		int k=0;

		Pattern vplsNamePattern = Pattern.compile(JuniperConstants.VPLS_NAME,Pattern.MULTILINE);
		Pattern vplsDescriptionPattern = Pattern.compile(JuniperConstants.VPLS_DESCRIPTION,Pattern.MULTILINE);
		Pattern vplsInstanceTypePattern = Pattern.compile(JuniperConstants.VPLS_INSTANCE_TYPE,Pattern.MULTILINE);
		Pattern vplsIfPattern = Pattern.compile(JuniperConstants.VPLS_IF,Pattern.MULTILINE);


		// Walks the same routing-instance blocks as parseVRF, but accepts both VPLS and VPWS
		// instance types and only sets the VFI name on matching L2 flow points.
		Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.ROUTING_INSTANCES, conf);			
		if(cvec == null) {
			UploadLogModule.logError(" Not a valid config file ",log_part);
			return;
		}
		i = 0;
		while(cvec.size() > i) {			
			StringBuffer sb = cvec.get(i).getData();	
			routing_instance_config = new StringBuffer(sb.substring(sb.indexOf("{")+1));
			i++;
			vplsConfigVec = ConfigBlock.getConfigBlock(null, routing_instance_config.toString());
			k=0;
			while(vplsConfigVec.size()>k){		
				StringBuffer instanceTypeBuffer = vplsConfigVec.get(k).getData();
				k++;
				Matcher vplsNameMatcher = vplsNamePattern.matcher(instanceTypeBuffer);
				if(vplsNameMatcher.find()) {	
					if(vplsNameMatcher.group(JuniperConstants.VPLS_NAME_GROUP) != null){							
						vpls_name = vplsNameMatcher.group(JuniperConstants.VPLS_NAME_GROUP).trim();
						desc = "Undefined";								
					}
				}

				Matcher vplsDescriptionMatcher = vplsDescriptionPattern.matcher(instanceTypeBuffer);
				if(vplsDescriptionMatcher.find()) {							
					if(vplsDescriptionMatcher.group(JuniperConstants.VPLS_DESCRIPTION_GROUP) != null){
						desc = vplsDescriptionMatcher.group(JuniperConstants.VPLS_DESCRIPTION_GROUP);
					}
				}
				
				Matcher vplsInstanceTypeMatcher = vplsInstanceTypePattern.matcher(instanceTypeBuffer);
				if(vplsInstanceTypeMatcher.find()) {
					if(vplsInstanceTypeMatcher.group(JuniperConstants.VPLS_INSTANCE_TYPE_GROUP) != null){
						String vplsType = vplsInstanceTypeMatcher.group(JuniperConstants.VPLS_INSTANCE_TYPE_GROUP);						
						// An instance without an instance-type line leaves Flag as the previous
						// instance set it.
						if(vplsType.trim().equalsIgnoreCase(VPLS) || vplsType.trim().equalsIgnoreCase(VPWS)){
							Flag = true;
						} else {
							Flag = false;
						}
					}
				}
				
				if(Flag) {
					Matcher vplsIfMatcher = vplsIfPattern.matcher(instanceTypeBuffer);
					while(vplsIfMatcher.find()) {
						if(vplsIfMatcher.group(JuniperConstants.VPLS_INTERFACE_GROUP) != null){
							String ifname = vplsIfMatcher.group(JuniperConstants.VPLS_INTERFACE_GROUP);					
							String vlanId = ifname.substring(ifname.indexOf('.')+1,ifname.length());														
							try {
								if(Integer.parseInt(vlanId) == 0) {
									ifname = ifname.substring(0,ifname.indexOf('.'));
								}					
							} catch(NumberFormatException nan) {
								continue;
							}						
							// The id is rebuilt the same way as in parseInterfaceL2. For example,
							// X.0 becomes X, so a unit-0 flow point is found.
							String terminationPointId = rs.hostname + "," + ifname;
							//Update the vfiname for the l2FlowPoint.
								
							for(int m1=0;m1<rs.L2Services.size()&&rs.L2Services.elementAt(m1)!=null;m1++){
								Sh_L2FlowPoint l2flow = rs.L2Services.elementAt(m1).l2FlowPoint;
								if(l2flow.getTerminationpointid().equals(terminationPointId)){
									l2flow.setVfiname(vpls_name.trim());
								}
							}							
						}
					}
				}
			}
		}		
	}	

	
	/**
	 * Parses the equipement configuration, group by group and stores the parsed results into the
	 * multicastSite and into the multicastProfile.
	 * 
	 * @param equipConf The equipment configuration to read.
	 * @throws WFException 
	 */
	private void parseMulticastConfig(String equipConf) throws WFException {		
		
		// For each VRF-type instance that has valid PIM settings, a virtual tunnel interface and a
		// resolvable loopback address, stores a MulticastSite and then parses that VRF's multicast
		// profiles.
		if(con == null) {
			throw new WFException("Parameter 'con' can't be null");
		}
		
		int i;
		int k;
		// Flag carries over between instances.
		boolean Flag = false;
		String desc = "Undefined";
		String loopback_adr = "";
		String msdpLocal_id = "";
		String msdpPeer_id = "";
		String rp_adr = "";
		String rp_mode = "";		
		String loopback_id = "";
		String virtualTunnel_name = "";
		String vrf_name = null;
		
		Pattern vrfNamePattern = Pattern.compile(JuniperConstants.VRF_NAME,Pattern.MULTILINE);
		Pattern vrfDescriptionPattern = Pattern.compile(JuniperConstants.VRF_DESCRIPTION,Pattern.MULTILINE);
		Pattern vrfInstanceTypePattern = Pattern.compile(JuniperConstants.VRF_INSTANCE_TYPE,Pattern.MULTILINE);
		Pattern vrfIfPattern = Pattern.compile(JuniperConstants.VRF_IF,Pattern.MULTILINE);
		Pattern loIfPattern = Pattern.compile(JuniperConstants.VRF_LO_IF,Pattern.MULTILINE);
		Pattern vtIfBlockPattern = Pattern.compile(JuniperConstants.VRF_VT_IF_BLOCK,Pattern.MULTILINE);
		
		Matcher m;
		
		// A null block list ends the step with an error log. Otherwise every routing-instances
		// block is examined.
		Vector<ConfigBlock> routingInstanceBlocks = ConfigBlock.getConfigBlock(JuniperConstants.ROUTING_INSTANCES, equipConf);
		
		if(routingInstanceBlocks == null) {
			UploadLogModule.logError("Not a valid config file ",log_part);
			return;
		}
		
		i = 0;
		
		while(routingInstanceBlocks.size() > i) {

			StringBuffer sb = routingInstanceBlocks.get(i).getData();
			i++;
			
			routing_instance_config = new StringBuffer(sb.substring(sb.indexOf("{")+1));
			vrfConfigVec = ConfigBlock.getConfigBlock(null, routing_instance_config.toString());
			k = 0;
			
			while(vrfConfigVec.size()>k){	
				// A fresh site is built per instance and stored only if the instance passes every
				// check below.
				MulticastSite site = new MulticastSite();
				StringBuffer instanceTypeBuffer = vrfConfigVec.get(k).getData();
				k++;
				
				// A name resets all per-site values, so nothing from the previous site leaks into
				// this one.
				m = vrfNamePattern.matcher(instanceTypeBuffer);				
				if(m.find()) {	
					if(m.group(JuniperConstants.VRF_NAME_GROUP) != null){							
						loopback_adr = "";
						msdpLocal_id = "";
						msdpPeer_id = "";
						rp_adr = "";
						desc = "Undefined";								
						loopback_id ="";
						virtualTunnel_name = "";
						vrf_name = m.group(JuniperConstants.VRF_NAME_GROUP).trim();
					}
				}

				m = vrfDescriptionPattern.matcher(instanceTypeBuffer);				
				if(m.find()) {							
					if(m.group(JuniperConstants.VRF_DESCRIPTION_GROUP) != null){
					desc = m.group(JuniperConstants.VRF_DESCRIPTION_GROUP);
					}
				}
				
				// Unlike parseVRF, the name is not checked here, and the VRFObject built is not
				// stored anywhere.
				m = vrfInstanceTypePattern.matcher(instanceTypeBuffer);
				if(m.find()){					
					if(m.group(JuniperConstants.VRF_INSTANCE_TYPE_GROUP) != null){
						if(m.group(JuniperConstants.VRF_INSTANCE_TYPE_GROUP).trim().equalsIgnoreCase(VRF)){
							Flag = true;
							VRFObject vob = new VRFObject();
							vob.hostname = rs.hostname;																				
							vob.vrf.setVrfname(vrf_name);
							vob.vrf.setNe_id(rs.neID);
							vob.description = desc;
						} else {
							Flag = false;
						}
					}
				}
				
				if(Flag) {
					String rp_parseProtocols = parseProtocolsPim(instanceTypeBuffer.toString());
					
					// A "not_valid" PIM result skips the instance with no log entry.
					if ("not_valid".equals(rp_parseProtocols)) {
						continue;
					}
					
					// The four fields follow the "rp;mode;local;peer" layout produced by
					// parseProtocolsPim. For example, "none;Disabled;none;none" yields an empty RP
					// address and mode Disabled.
					String[] rp_splitting = rp_parseProtocols.split(";");
	                rp_adr = rp_splitting[0];    
	                rp_mode = rp_splitting[1];
	                msdpLocal_id = rp_splitting[2];
	                msdpPeer_id = rp_splitting[3];
	                
	                if ("none".equals(rp_adr)) {
	                    rp_adr = "";
	                }
					
					// An instance without a virtual tunnel interface is skipped.
					m = vtIfBlockPattern.matcher(instanceTypeBuffer);
					if(!m.find())
						continue;
					
					// The tunnel name is the interface name without its unit. For example, T.1
					// gives T.
					if(m.group(JuniperConstants.VRF_VT_INTERFACE_GROUP) != null) {
						String tempStr = m.group(JuniperConstants.VRF_VT_INTERFACE_GROUP);						
						virtualTunnel_name = tempStr.substring(0, tempStr.indexOf('.'));
					}
					
					m = loIfPattern.matcher(instanceTypeBuffer);					
					
					while(m.find()) {
						if(m.group(JuniperConstants.VRF_LO_INTERFACE_GROUP) != null) {
							String ifName = m.group(JuniperConstants.VRF_LO_INTERFACE_GROUP);
							// The loopback id is the unit after the first dot. A non-numeric unit
							// is skipped.
							loopback_id = ifName.substring(ifName.indexOf('.') + 1, ifName.length());
							
							try{
								if (Integer.parseInt(loopback_id) == 0) {
									ifName.substring(0, ifName.indexOf('.'));
								}
							} catch(NumberFormatException nan) {
								continue;
							}
						}
						// The address is looked up for every loopback line, so the last loopback
						// line decides it. The RP address is passed so it is not taken as the
						// loopback address.
						loopback_adr = getLoopbackAddressFromLoInterface(equipConf, loopback_id, rp_adr);
					}					
				}
				
				// Without a loopback address no site is stored. This also filters out instances
				// that never set one.
				if ("".equals(loopback_adr)) {
					continue;
				}

				site.setMulticastLoopbackAddress(loopback_adr);
	            site.setMulticastLoopbackId(loopback_id);
	            site.setVirtualTunnelName(virtualTunnel_name);
	            site.setRPMode(rp_mode);
	            site.setRPAddress(rp_adr);
	            site.setMSDPLocalAddress(msdpLocal_id);
	            site.setMSDPPeerAddress(msdpPeer_id);
	            site.setVRFName(vrf_name);
				
				UploadLogModule.logInfo("## MCAST Site found ##", log_part);
				UploadLogModule.logInfo("Loopback Address=" + loopback_adr, log_part);
				UploadLogModule.logInfo("Loopback ID=" + loopback_id, log_part);
				UploadLogModule.logInfo("Virtual Tunnel Interface=" + virtualTunnel_name, log_part);
				UploadLogModule.logInfo("RP Mode=" + rp_mode, log_part);
				UploadLogModule.logInfo("RP Address=" + rp_adr, log_part);
				UploadLogModule.logInfo("MSDP Local=" + msdpLocal_id, log_part);
				UploadLogModule.logInfo("MSDP Peer=" + msdpPeer_id, log_part);
				UploadLogModule.logInfo("VRF Name=" + vrf_name, log_part);
				UploadLogModule.logInfo("----------------------", log_part);
				
				rs.MulticastSites.addElement(site);
				
				// Profiles are collected right after their site is stored, so every profile added
				// belongs to a VRF that has a site.
				parseMulticastProfiles(equipConf, vrf_name);
			}
		}	
	}
	
	/**
	 * Parses the multicast profiles of the given VRF.
	 * 
	 * @param equipConf The equipment configuration to read.
	 * @param vrf_name The VRF whose profiles are parsed.
	 * @throws WFException 
	 */
	private void parseMulticastProfiles(String equipConf, String vrf_name) throws WFException {
		
		// For the instance named vrf_name, walks provider-tunnel, selective and group blocks. For
		// each group with a policer, it stores a MulticastProfile with source, bandwidth, CoS and
		// profile id.
		if(con == null) {
			throw new WFException("Parameter 'con' can't be null");
		}
		
		int i;
		int k;
		int l;
		
		String vrf = null;
		
		Matcher m;
		Vector<ConfigBlock> cvec;
		
		Pattern vrfNamePattern = Pattern.compile(JuniperConstants.VRF_NAME,Pattern.MULTILINE);
		Pattern groupPattern = Pattern.compile(JuniperConstants.GROUP, Pattern.MULTILINE);
		Pattern sourcePattern = Pattern.compile(JuniperConstants.SOURCE,Pattern.MULTILINE);
		
		Vector<ConfigBlock> routingInstanceBlocks = ConfigBlock.getConfigBlock(JuniperConstants.ROUTING_INSTANCES, equipConf);
		
		if(routingInstanceBlocks == null) {
			UploadLogModule.logError("Not a valid config file ",log_part);
		}
		
		i = 0;
		
		while(routingInstanceBlocks.size() > i) {

			StringBuffer sb = routingInstanceBlocks.get(i).getData();
			i++;
			
			routing_instance_config = new StringBuffer(sb.substring(sb.indexOf("{")+1));
			vrfConfigVec = ConfigBlock.getConfigBlock(null, routing_instance_config.toString());
			k = 0;
			
			while(vrfConfigVec.size() > k) {
				StringBuffer instanceTypeBuffer = vrfConfigVec.get(k).getData();
				k++;
				
				m = vrfNamePattern.matcher(instanceTypeBuffer);
				if(m.find()) {	
					if(m.group(JuniperConstants.VRF_NAME_GROUP) != null) {
						vrf = m.group(JuniperConstants.VRF_NAME_GROUP).trim();
					}
				}
				
				// Instances with another name are skipped. Only exact, case-sensitive name matches
				// are read.
				if(! vrf_name.equals(vrf)){
					continue;
				}
				
				// provider tunnel blocks of this routing instance
				cvec = ConfigBlock.getConfigBlock(JuniperConstants.PROVIDER_TUNNEL_BLOCK, instanceTypeBuffer.toString());
				
				if(cvec == null) {
					continue;
				}
				
				l = 0;
				
				// Each provider-tunnel block is entered past its first brace so that its selective
				// blocks can be found.
				while(cvec.size() > l) {
					StringBuffer providerTunnelBuffer = cvec.get(l).getData();
					l++;
					
					providerTunnelBuffer = new StringBuffer(providerTunnelBuffer.substring(providerTunnelBuffer.indexOf("{") + 1));
					Vector<ConfigBlock> selectiveBlocks = ConfigBlock.getConfigBlock(JuniperConstants.SELECTIVE_BLOCK, providerTunnelBuffer.toString());
					
					if(selectiveBlocks == null) {
						continue;
					}
					
					int j = 0;
				
					while(selectiveBlocks.size() > j) {
						StringBuffer selectiveBuffer = selectiveBlocks.get(j).getData();
						j++;
						
						// The group headers are matched on the whole selective block, while the
						// group bodies are cut from its inner text.
						StringBuffer selectiveInsideBuffer = new StringBuffer(selectiveBuffer.substring(selectiveBuffer.indexOf("{") + 1));
						
						m = groupPattern.matcher(selectiveBuffer);
						
						while(m.find()) {
							if (m.group(JuniperConstants.GROUP_BLOCK_GROUP) != null) {

								// A group header can match more than one block, and each of those
								// blocks yields its own profile.
								Vector<ConfigBlock> groupVector = ConfigBlock.getConfigBlock(m.group(JuniperConstants.GROUP_BLOCK_GROUP), selectiveInsideBuffer.toString());
								
								if(groupVector == null) {
									continue;
								}
								
								int x = 0;
								
								while(groupVector.size() > x) {
									MulticastProfile mc = new MulticastProfile();
									String sourceString = "";
									String group;
									
									StringBuffer groupBuffer = groupVector.get(x).getData();
									x++;
									if (m.group(JuniperConstants.GROUP_GROUP) != null) {
										group = m.group(JuniperConstants.GROUP_GROUP);
										Matcher sourceMatcher = sourcePattern.matcher(groupBuffer);
										// If a source line matches but its group is empty, the
										// profile is skipped. If there is no source line, the
										// source stays "".
										if(sourceMatcher.find()) {
											if (sourceMatcher.group(JuniperConstants.SOURCE_GROUP) != null) {
												sourceString = sourceMatcher.group(JuniperConstants.SOURCE_GROUP);
											} else {
												continue;
											}
										}
										
										// A group that no firewall term polices is skipped, so
										// every stored profile has a policer.
										String policerName = findMCASTPolicerForGroup(equipConf, group);
										
										if("".equals(policerName)) {
											continue;
										}
										
										String bw = getBandwidthFromPolicer(equipConf, policerName);
										//To get the value of cos and MCastProfileId
										String cos = getCosFromPolicer(policerName, vrf_name);
										
										// The policer name carries both the CoS and the profile
										// id, each read with its own pattern.
										String mcastprofileID = getMulticastProfileIdFromPolicer(policerName);
																			
										mc.setMCastProfileId(mcastprofileID);
										mc.setMulticastSource(sourceString);
										mc.setMulticastGroup(group);
										mc.setBandwidth(bw);
										mc.setCoS(cos);
										mc.setVRFName(vrf_name);

										UploadLogModule.logInfo("## MCAST Profile found ##", log_part);
										UploadLogModule.logInfo("Profile ID=" + mcastprofileID, log_part);
										UploadLogModule.logInfo("Source=" + sourceString, log_part);
										UploadLogModule.logInfo("Group=" + group, log_part);
										UploadLogModule.logInfo("BW=" + bw, log_part);
										UploadLogModule.logInfo("CoS=" + cos, log_part);
										UploadLogModule.logInfo("VRF Name=" + vrf_name, log_part);
										UploadLogModule.logInfo("-------------------------", log_part);

										rs.MulticastProfiles.addElement(mc);
									}
								}
							}
						}
					}					
				}
			}									
		}
	}
	
	/**
	 * Method to get the MCAST policer that is added to the selective sender groups presented in equip conf output.
	 * 
	 * @param equipConf The equipement configuration to read.
	 * @param group The MCAST group address.
	 * @return The name of the MCAST policer.
	 */
	private String findMCASTPolicerForGroup(String equipConf, String group) {
		
		String MCASTPolicerName = "";
		int i, j, k;
		Matcher m, termMatcher;
		Vector<ConfigBlock> cvec, filterBlocks, termBlocks;
		
		Pattern filterPattern = Pattern.compile(JuniperConstants.FILTER, Pattern.MULTILINE);
		Pattern termPattern = Pattern.compile(JuniperConstants.TERM, Pattern.MULTILINE);
		// The group address is matched literally and whole, not inside a longer address or prefix.
		Pattern groupAddressPattern = Pattern.compile("(?<![\\d.])" + Pattern.quote(group) + "(?!\\d)", Pattern.MULTILINE);
		Pattern termPolicerPattern = Pattern.compile(JuniperConstants.TERM_POLICER, Pattern.MULTILINE);

		cvec = ConfigBlock.getConfigBlock(JuniperConstants.FIREWALL_BLOCK, equipConf);
			
		if (cvec == null) {
			UploadLogModule.logError("Not a valid config file ", log_part);
			return MCASTPolicerName;
		}
		
		i = 0;
		
		// Scans every firewall block, every filter and every term. Every term that contains the
		// group address and names a policer overwrites the result, so the last such term wins.
		while(cvec.size() > i) {
			
			StringBuffer firewallBuffer = cvec.get(i).getData();
			StringBuffer firewallInsideBuffer = new StringBuffer(firewallBuffer.substring(firewallBuffer.indexOf("{") + 1));
			
			// Filter headers are matched on the firewall block itself, and the filter bodies are
			// cut from its inner text.
			m = filterPattern.matcher(firewallBuffer);
			
			i++;
			
			while(m.find()) {
				if(m.group(JuniperConstants.FILTER_BLOCK_GROUP) != null) {
					filterBlocks = ConfigBlock.getConfigBlock(m.group(JuniperConstants.FILTER_BLOCK_GROUP), firewallInsideBuffer.toString());
					
					if (filterBlocks == null) {
						continue;
					}
					
					j = 0;
					
					while(filterBlocks.size() > j) {
						StringBuffer filterBlocksBuffer = filterBlocks.get(j).getData();
						StringBuffer filterBlocksInsideBuffer = new StringBuffer(filterBlocksBuffer.substring(filterBlocksBuffer.indexOf("{") + 1));
						
						termMatcher = termPattern.matcher(filterBlocksBuffer);
						
						j++;
						
						while(termMatcher.find()) {
							if(termMatcher.group(JuniperConstants.TERM_BLOCK_GROUP) != null) {
								termBlocks = ConfigBlock.getConfigBlock(termMatcher.group(JuniperConstants.TERM_BLOCK_GROUP), filterBlocksInsideBuffer.toString());
								
								k = 0;
								
								while(termBlocks.size() > k) {
									StringBuffer termBuffer = termBlocks.get(k).getData();
									k++;
									
									// Because of the lookarounds, a group ending in .1 does not
									// match a term that holds the same prefix ending in .10.
									if(groupAddressPattern.matcher(termBuffer).find()) {
										Matcher policerMatcher = termPolicerPattern.matcher(termBuffer);
										if(policerMatcher.find() && policerMatcher.group(JuniperConstants.TERM_POLICER_GROUP) != null) {
											MCASTPolicerName = policerMatcher.group(JuniperConstants.TERM_POLICER_GROUP);
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
		return MCASTPolicerName;
	}
	
	/**
	 * Returns the bandwidth for the MCAST traffic.
	 * 
	 * @param equipConf The equipement configuration.
	 * @param MCASTPolicerName The name of the MCAST policer.
	 * @return The bandwidth for the MCAST traffic.
	 */
	private String getBandwidthFromPolicer(String equipConf, String MCASTPolicerName) {
		
		String bw = "";
		
		Pattern bwPattern = Pattern.compile(JuniperConstants.BW, Pattern.MULTILINE);
		Matcher m;
		Vector<ConfigBlock> cvec;
		
		// The policer is found by its name followed by " {". Every matching block is scanned, and
		// the last bandwidth found is returned. Not found returns "".
		cvec = ConfigBlock.getConfigBlock(MCASTPolicerName + " {", equipConf);
		
		if(cvec == null) {
			UploadLogModule.logError("Policer " + MCASTPolicerName + " not found.", log_part);
			return bw;
		}
		
		int i = 0;
		
		while(cvec.size() > i) {
			StringBuffer cbuffer = cvec.get(i).getData();
			i++;
			m = bwPattern.matcher(cbuffer);
			
			if(m.find()) {
				if(m.group(JuniperConstants.BW_GROUP) != null) {
					bw = m.group(JuniperConstants.BW_GROUP);					
				}
			}
		}
		
		return bw;
	}
	
	/**
	 * Gets the CoS value that is in the MCAST policer name.
	 * 
	 * @param MCASTPolicerName
	 * @param vrfName
	 * @return the CoS value, or "" if none is found
	 */
	private String getCosFromPolicer(String MCASTPolicerName, String vrfName) {
		
		Matcher m;
		String stringToBeMatched, cos;
		
		Pattern pattern = Pattern.compile(JuniperConstants.COS, Pattern.MULTILINE);
		
		// Take the shorter of the parts before "-<vrfName>" and before "-MCAST";
		// if either is missing from the policer name, the whole name is used.
		try {
			String stringBeforeMcastPolicerNameFromVRFNameMCAST = MCASTPolicerName.substring(0, MCASTPolicerName.indexOf("-" + vrfName));
			String stringBeforeMcastPolicerNameFromMCAST = MCASTPolicerName.substring(0, MCASTPolicerName.indexOf("-MCAST"));
			
			// Example: for policer P-V1-MCAST with VRF V1, the parts are "P" and "P-V1", so "P" is
			// matched for the CoS. If either marker is missing, indexOf returns -1, substring
			// throws, and the whole name is used.
			if (stringBeforeMcastPolicerNameFromVRFNameMCAST.length() < stringBeforeMcastPolicerNameFromMCAST.length()) {
				stringToBeMatched = stringBeforeMcastPolicerNameFromVRFNameMCAST;
			} else {
				stringToBeMatched = stringBeforeMcastPolicerNameFromMCAST;
			}
		} catch (Exception e) {
			stringToBeMatched = MCASTPolicerName;
		}
		
		m = pattern.matcher(stringToBeMatched);
		
		cos = "";
		
		if (m.find()) {
			if (m.group(JuniperConstants.COS_GROUP) != null) {
				cos = m.group(JuniperConstants.COS_GROUP);
			}
		}
		
		return cos;
	}
	
	/**
	 * Method to get the Multicast Profile ID from the policer MCAST name.
	 * 
	 * @param MCASTPolicerName
	 * @return the multicast profile id, or "" if none is found
	 */
	private String getMulticastProfileIdFromPolicer(String MCASTPolicerName) {
				
		// Returns the first profile-id match in the policer name, or "" when there is none.
		Pattern pattern = Pattern.compile(JuniperConstants.MCAST_PROFILE_ID, Pattern.MULTILINE);
		Matcher m;
		String multicastProfileId = "";
		
		m = pattern.matcher(MCASTPolicerName);
		
		if (m.find()) {
			if (m.group(JuniperConstants.MCAST_PROFILE_ID_GROUP) != null) {
				multicastProfileId = m.group(JuniperConstants.MCAST_PROFILE_ID_GROUP);
			}
		}
				
		return multicastProfileId;
	}
	
	/**
	 * This method parses the protocols mvpn ... block of the equipment configuration.
	 * 
	 * @param equipConf The protocols mvpn part of the equipment configuration.
	 * @return String : e.g. 203.0.113.4;Remote;none;none
	 * 		   "not_valid" if the provided configuration block is not correct.
	 */
	private String parseProtocolsPim (String equipConf) {
		// Checks the protocols block for an mvpn setting, a PIM block with remote-source
		// acceptance and consistent MSDP addresses, then derives the RP address and mode. Any
		// failed check returns "not_valid" at once.
		int i, j;
		int rpFlag = 1;
		Matcher m;
		Vector<ConfigBlock> cvec, rpBlock, rpBlockInside, msdpBlock;
		
		// Returns the whole protocols mvpn ... { }
		Vector<ConfigBlock> cvecProtocol = ConfigBlock.getConfigBlock(JuniperConstants.PROTOCOLS_BLOCK, equipConf);
		// No protocols block means the instance cannot carry multicast.
		if(cvecProtocol == null) {
			return "not_valid";
		}
		
		// counter for the block
		int cvecProtocolCounter = 0;
		
		String rp_adr = "none";
        String rp_mode = "none";
        String msdpLocal_id = "none";
        String msdpPeer_id = "none";
		
		// With several protocols blocks, each must pass the checks, and values from later blocks
		// overwrite earlier ones.
		while(cvecProtocol.size() > cvecProtocolCounter) {
			StringBuffer protocolBlockValue = cvecProtocol.get(cvecProtocolCounter).getData();
			cvecProtocolCounter++;
			
			Pattern mvpnPattern = Pattern.compile(JuniperConstants.MVPN, Pattern.MULTILINE);
			m = mvpnPattern.matcher(protocolBlockValue);
			// e.g. mvpn; not found in the protocols block
			if(m.find() == false) {
				return "not_valid";
			}
			
			// Text up to and including the first brace is dropped, so the PIM and MSDP blocks are
			// looked for inside the protocols block.
			String NEToReadFrom = protocolBlockValue.substring(protocolBlockValue.indexOf("{") + 1);
			StringBuffer NEToReadFromBuffer = new StringBuffer(NEToReadFrom);
			
			// parsing pim block inside the protocols mvpn block
			cvec = ConfigBlock.getConfigBlock(JuniperConstants.PIM_BLOCK, NEToReadFromBuffer.toString());
			// A missing PIM block, or one without remote-source acceptance, makes the whole result
			// invalid.
			if(cvec == null) {
				return "not_valid";
			}
			
			i = 0;

			while(cvec.size() > i) {
				StringBuffer pimCvecBlock = cvec.get(i).getData();
				i++;
				
				Pattern pimPattern = Pattern.compile(JuniperConstants.ACCEPT_REMOTE_SOURCE, Pattern.MULTILINE);
				m = pimPattern.matcher(pimCvecBlock);
				// if ACCEPT_REMOTE_SOURCE is not found inside the PIM_BLOCK block
				if(m.find() == false) {
					return "not_valid";
				}
				
				StringBuffer pimInsideBuffer = new StringBuffer(pimCvecBlock.substring(pimCvecBlock.indexOf("{") + 1));
				
				// parsing rp block inside the pim block
				rpBlock = ConfigBlock.getConfigBlock(JuniperConstants.RP_BLOCK,pimInsideBuffer.toString());
				
				// Without an RP block the mode is "Disabled", and the MSDP checks below are
				// skipped.
				if(rpBlock == null) {
					rp_mode = "Disabled";
					rpFlag = 0;
				} else {
					rpFlag = 1;
				}
				
				j = 0;
				
				if (rpFlag != 0) {
					while(rpBlock.size() > j) {
						StringBuffer rpCvecBlock = rpBlock.get(j).getData();
						j++;
						
						// The four mode checks run in order and each overwrites the last, so a
						// block with several of them ends with the last one that matches:
						// Anycast-RP, then Auto-RP-Announce, Discovery, Mapping.
						Pattern rp1Pattern = Pattern.compile(JuniperConstants.ANYCAST_RP, Pattern.MULTILINE);
						m = rp1Pattern.matcher(rpCvecBlock);
						if(m.find()) {
							rp_mode = "Anycast-RP";
						}
						
						Pattern autoRpAnnouncePattern = Pattern.compile(JuniperConstants.AUTO_RP_ANNOUNCE, Pattern.MULTILINE);
						m = autoRpAnnouncePattern.matcher(rpCvecBlock);
						if(m.find()) {
							rp_mode = "Auto-RP-Announce";
						}
						
						Pattern autoRpDiscoveryPattern = Pattern.compile(JuniperConstants.AUTO_RP_DISCOVERY, Pattern.MULTILINE);
						m = autoRpDiscoveryPattern.matcher(rpCvecBlock);
						if(m.find()) {
							rp_mode = "Auto-RP-Discovery";
						}
						
						Pattern autoRpMappingPattern = Pattern.compile(JuniperConstants.AUTO_RP_MAPPING, Pattern.MULTILINE);
						m = autoRpMappingPattern.matcher(rpCvecBlock);
						if(m.find()) {
							rp_mode = "Auto-RP-Mapping";
						}
						
						// Local and Remote apply only when no earlier pattern set a mode. The
						// local RP address is always taken when present.
						Pattern localRpPattern = Pattern.compile(JuniperConstants.LOCAL_RP, Pattern.MULTILINE);
						m = localRpPattern.matcher(rpCvecBlock);
						if(m.find()) {
	                        Pattern localRpAddressPattern = Pattern.compile(JuniperConstants.RP_ADDRESS, Pattern.MULTILINE);
	                        m = localRpAddressPattern.matcher(rpCvecBlock);
	                        if(m.find()) {
	                            if (m.group(JuniperConstants.RP_ADDRESS_GROUP) != null) {
	                                rp_adr = m.group(JuniperConstants.RP_ADDRESS_GROUP);
	                            }
	                        }
							if ("none".equals(rp_mode)) {
								rp_mode = "Local";
	                        }
						}
						
						Pattern staticRpPattern = Pattern.compile(JuniperConstants.STATIC_RP, Pattern.MULTILINE);
						m = staticRpPattern.matcher(rpCvecBlock);
						if(m.find()) {
							Pattern staticRpAddressPattern = Pattern.compile(JuniperConstants.RP_ADDRESS, Pattern.MULTILINE);
							Matcher m9 = staticRpAddressPattern.matcher(rpCvecBlock);
							if(m9.find()) {
								if (m9.group(JuniperConstants.RP_ADDRESS_GROUP) != null) {
									rp_adr = m9.group(JuniperConstants.RP_ADDRESS_GROUP);
	                            }
								if ("none".equals(rp_mode)) {
									rp_mode = "Remote";
								}
	                        } else {
	                        	// Without a plain address, every bracketed RP address is
	                        	// collected. Addresses are joined with "#", and a group range is
	                        	// appended after "|". For example, A with range G1 and B with
	                        	// range G2 give "A|G1#B|G2". The result contains no ";", so the
	                        	// caller's split stays four fields.
	                        	StringBuffer rpAddressBuffer = new StringBuffer();
	                        	
	                        	Pattern rpAddressBracketPattern = Pattern.compile(JuniperConstants.RP_ADDRESS_BRACKET, Pattern.MULTILINE);
								Matcher m10 = rpAddressBracketPattern.matcher(rpCvecBlock);
	                        	
	                        	while(m10.find()) {
	                        		if(rpAddressBuffer.length() > 0) {
	                        			rpAddressBuffer.append("#");
									}
									String numberedTypeRPName = null;
									if(m10.group(JuniperConstants.RP_ADDRESS_BLOCK_GROUP) != null) {
										numberedTypeRPName = m10.group(JuniperConstants.RP_ADDRESS_BLOCK_GROUP);
									}
									if (m10.group(JuniperConstants.RP_ADDRESS_GROUP) != null) {
										rpAddressBuffer.append(m10.group(JuniperConstants.RP_ADDRESS_GROUP));
									}
									// The inner block is looked up by the numbered RP name. A
									// missing inner block makes the whole result invalid.
									rpBlockInside = ConfigBlock.getConfigBlock(numberedTypeRPName, new StringBuffer(rpCvecBlock.substring(rpCvecBlock.indexOf("{") + 1)).toString());
									
									if(rpBlockInside == null) {
										return "not_valid";
									}

									int s = 0;
									
									while(rpBlockInside.size() > s) {
										StringBuffer b = rpBlockInside.get(s).getData();
										s++;
										
										// A version-2 line turns the mode into Anycast-non-RP,
										// overriding any mode set earlier.
										Pattern version2Pattern = Pattern.compile(JuniperConstants.VERSION_2, Pattern.MULTILINE);
										Matcher m11 = version2Pattern.matcher(b);
										if(m11.find()) {
											rp_mode = "Anycast-non-RP";
										}
										
										Pattern groupRangesPattern = Pattern.compile(JuniperConstants.GROUP_RANGES, Pattern.MULTILINE);
										m11 = groupRangesPattern.matcher(b);
										if(m11.find()) {
	                                        Pattern groupRangesAddressPattern = Pattern.compile(JuniperConstants.GROUP_RANGES_ADDRESS, Pattern.MULTILINE);
	                                        m11 = groupRangesAddressPattern.matcher(b);
	                                        if(m11.find() && m11.group(JuniperConstants.GROUP_RANGES_ADDRESS_GROUP) != null) {
														rpAddressBuffer.append("|");
														rpAddressBuffer.append(m11.group(JuniperConstants.GROUP_RANGES_ADDRESS_GROUP));
	                                        	}
										}
										
									}
	                        	}
	                        	
	                        	// The collected list replaces the RP address only if at least one
	                        	// address or range was found.
	                        	if(rpAddressBuffer.length() > 0) {
	                        		rp_adr = rpAddressBuffer.toString();
	                            }
	                            if ("none".equals(rp_mode)) {
									rp_mode = "Remote";
	                            }
	                        }
						}
					}
				}
			}
			
			// MSDP blocks are looked for inside the protocols block, and the last local and peer
			// addresses found are kept.
			if (rpFlag != 0) {
				msdpBlock = ConfigBlock.getConfigBlock(JuniperConstants.MSDP_BLOCK, NEToReadFromBuffer.toString());
				if(msdpBlock != null) {
					j = 0;
					
					while(msdpBlock.size() > j) {
						StringBuffer msdpCvecBlock = msdpBlock.get(j).getData();
						j++;
						
						Pattern msdpPattern = Pattern.compile(JuniperConstants.MSDP_LOCAL_ADDRESS, Pattern.MULTILINE);
						m = msdpPattern.matcher(msdpCvecBlock);
						if(m.find()) {
							if (m.group(JuniperConstants.MSDP_LOCAL_GROUP) != null) {
		                        msdpLocal_id = m.group(JuniperConstants.MSDP_LOCAL_GROUP);
		                    }
						}
						
						msdpPattern = Pattern.compile(JuniperConstants.MSDP_PEER_ADDRESS, Pattern.MULTILINE);
						m = msdpPattern.matcher(msdpCvecBlock);
						if(m.find()) {
							if (m.group(JuniperConstants.MSDP_PEER_GROUP) != null) {
								msdpPeer_id = m.group(JuniperConstants.MSDP_PEER_GROUP);
		                    }
						}
					}
					// The local and peer addresses must both be set or both be missing. If only
					// one is found, the result is invalid.
					if (("none".equals(msdpLocal_id) && !"none".equals(msdpPeer_id)) || (!"none".equals(msdpLocal_id) && "none".equals(msdpPeer_id))) {
						return "not_valid";
					}
				}
			}
			
		}
		
		// Fields that were never found stay "none". The caller maps an RP address of "none" to "".
		return rp_adr + ";" + rp_mode + ";" + msdpLocal_id + ";" + msdpPeer_id;
	}
	
	/**
	 * This method returns the address of the Loopback Interface
	 * 
	 * @param equipConf The configuration that contains the interfaces
	 * @param loopbackId the number of the loopback interface
	 * @param rpAddress an address that is skipped
	 * @return adress of the loopback interface
	 */
	private String getLoopbackAddressFromLoInterface(String equipConf, String loopbackId, String rpAddress) {
		// Returns the address of a loopback unit, skipping rpAddress, so an RP address configured
		// on the same loopback is not reported as the loopback address.
		String loopbackAddress = "";
		Matcher m;
		
		Pattern interfaceUnitPattern = Pattern.compile(JuniperConstants.INTERFACE_UNIT, Pattern.MULTILINE);
		Pattern interfaceIpAddressPattern = Pattern.compile(JuniperConstants.INTERFACE_IP_ADDRESS, Pattern.MULTILINE);
		
		Vector<ConfigBlock> cvecInterfaceslist = ConfigBlock.getConfigBlock(JuniperConstants.INTERFACES, equipConf);
		if(cvecInterfaceslist == null) {
			UploadLogModule.logError(" Not a valid config file ",log_part);
			return loopbackAddress;
		}
		int k = 0;
		
		while(cvecInterfaceslist.size() > k) {
			
			StringBuffer requiredInterfaceBuffer = cvecInterfaceslist.get(k).getData();
			StringBuffer requiredInsideBlock = new StringBuffer(requiredInterfaceBuffer.substring(requiredInterfaceBuffer.indexOf("{") + 1));
			k++;
			
			// Loopback interface blocks are searched inside each interfaces block. An interfaces
			// block without them is skipped.
			Vector<ConfigBlock> cvecLoInterfacelist = ConfigBlock.getConfigBlock(JuniperConstants.LO_IF, requiredInsideBlock.toString());
			
			if(cvecLoInterfacelist == null) {
				continue;
			}
			
			int l = 0;
			
			while(cvecLoInterfacelist.size() > l) {
				StringBuffer requiredLoInterfaceBuffer = cvecLoInterfacelist.get(l).getData();
				l++;
				
				m = interfaceUnitPattern.matcher(requiredLoInterfaceBuffer);				
				
				while(m.find()) {
					        	
					// Only units whose number equals loopbackId trigger the address search. The
					// search then runs over the whole loopback interface block, not only the
					// matched unit.
					if (m.group(2).equals(loopbackId)) {
						
						Matcher ipMatcher = interfaceIpAddressPattern.matcher(requiredLoInterfaceBuffer);
						
						while(ipMatcher.find()) {
							if(ipMatcher.group(2) != null){							
								String ipAddress = ipMatcher.group(2);
								if(ipAddress.contains("/")){
								    String ip[] = ipAddress.split("\\/");
								    
								    // Only addresses written with a prefix length are considered.
								    // An address equal to rpAddress is passed over, and the last
								    // remaining one is returned.
								    if (rpAddress.equals(ip[0])) {
										continue;
										
									}
								    
								    loopbackAddress = ip[0];
								}
							} 	
							
						}
					}
				}
			}
		}

		return loopbackAddress;
	}
	
	
	//RSVP
	private void parseLSPs(String equipConf) throws WFException {
		// Reads each LSP in the MPLS blocks into an Sh_LSP with its name, head and tail addresses
		// and bandwidth, and appends it to lsp_list. Without an MPLS block nothing is added.
		int i;
		String headIp, tailIP, bandwidth;

		if(con == null)
			throw new WFException("Parameter 'con' can't be null");

		Pattern lspNamePattern = Pattern.compile(JuniperConstants.LSP_NAME,Pattern.MULTILINE);
		Pattern fromIpPattern = Pattern.compile(JuniperConstants.FROM_IP,Pattern.MULTILINE);
		Pattern toIpPattern = Pattern.compile(JuniperConstants.TO_IP,Pattern.MULTILINE);
		Pattern lspBandwidthPattern = Pattern.compile(JuniperConstants.LSP_BANDWIDTH,Pattern.MULTILINE);

		Matcher m;
		String lspName;


		Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.MPLS, equipConf);
		if(cvec == null) {
			return;
		}
			
		i = 0;
		
		while(cvec.size() > i) {

			StringBuffer sb = cvec.get(i).getData();			
			i++;
			// These values are reset per MPLS block. Within an LSP, the last from, to and
			// bandwidth lines found are used.
			lspName = tailIP = bandwidth = headIp = "";
			
			m = lspNamePattern.matcher(sb);

			while(m.find()) 			
			{		
				if (m.group(1) != null) {
					lspName = m.group(1);
					
					StringBuffer lspBuffer = new StringBuffer();
					// The LSP body is the first block whose header matches the LSP name.
					Vector<ConfigBlock> configBlocks = ConfigBlock.getConfigBlock(lspName,sb.toString());
					ConfigBlock configBlock = configBlocks.get(0);
					lspBuffer = configBlock.getData();					
					
					Matcher fromIpMatcher = fromIpPattern.matcher(lspBuffer.toString());				
					while(fromIpMatcher.find()) {
						if(fromIpMatcher.group(1) != null) {
							headIp = fromIpMatcher.group(1);							
						}
					}					
					
					Matcher toIpMatcher = toIpPattern.matcher(lspBuffer.toString());				
					while(toIpMatcher.find()) {
						if(toIpMatcher.group(1) != null) {
							tailIP = toIpMatcher.group(1);							
						}
					}
					
					Matcher lspBandwidthMatcher = lspBandwidthPattern.matcher(lspBuffer.toString());				
					while(lspBandwidthMatcher.find()) {
						if(lspBandwidthMatcher.group(1) != null) {
							bandwidth = lspBandwidthMatcher.group(1);							
						}
					}
															
					Sh_LSP sh_lsp = new Sh_LSP();
					sh_lsp.setLspname(lspName);
					sh_lsp.setHeadip(headIp);
					sh_lsp.setTailip(tailIP);
					sh_lsp.setBandwidth(bandwidth);					
					lsp_list.add(sh_lsp);											
				}
			}
		}
	}
	
	//RIP 
	private void parseRouterRIPProcess() {
		// Walks the instance blocks held in vrfConfigVec. For each RIP neighbour interface, it
		// sets RIP on matching L3 services that have no protocol yet, so an OSPF protocol set
		// earlier stays.
		int s = vrfConfigVec.size();

		Matcher m1, m2;
		Pattern routerRipGroupPattern = Pattern.compile(JuniperConstants.RIP_GROUPNAME,Pattern.MULTILINE);
		Pattern routerRipNeighborPattern = Pattern.compile(JuniperConstants.RIP_NEIGHBOR,Pattern.MULTILINE);
		
		for(int n =0;n < s;n++){			

			// Only the first RIP block of each instance is read. Instances without one are
			// skipped.
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.RIP, vrfConfigVec.get(n).getData().toString());
			if(cvec == null || cvec.size() < 1) {				
				continue;
			}
			StringBuffer sb = cvec.get(0).getData();
			m1 = routerRipGroupPattern.matcher(sb);
			m2 = routerRipNeighborPattern.matcher(sb);
			
			UploadLogModule.logDebug2(" RIP config is "+ sb,UploadLogModule.PARSER);
			
			if(m1.find()) {
				m1.group(JuniperConstants.RIP_GROUPNAME_GROUP);
			}
			
			while(m2.find()) {
				if (m2.group(JuniperConstants.RIP_NEIGHBOR_GROUP) != null) {					
					String interfaceName = m2.group(JuniperConstants.RIP_NEIGHBOR_GROUP);
					// As in parseVRF, a name without a numeric unit is skipped.
					String vlanId = interfaceName.substring(interfaceName.indexOf('.')+1,interfaceName.length());
					try {
						if(Integer.parseInt(vlanId) == 0) {
							interfaceName = interfaceName.substring(0,interfaceName.indexOf('.'));
						}
					} catch(NumberFormatException nan) {
						continue;
					}
					// The id is built the same way as in parseInterface, so "X.0" becomes "X"
					// before matching.
					String terminationPointId = rs.hostname + "," + interfaceName;
					
					for(int m=0;m<rs.L3Services.size()&&rs.L3Services.elementAt(m)!=null;m++){
						L3Service service = rs.L3Services.elementAt(m);
						Sh_L3FlowPoint l3flow = service.l3FlowPoint;
						if(l3flow.getTerminationpointid().equals(terminationPointId)){
							// A null or empty protocol counts as unset. Any existing protocol is
							// kept.
							if(l3flow.getProtocol() == null || l3flow.getProtocol().equals("")){
								UploadLogModule.logDebug2(" Setting protocol to RIP for Terminationpoint " + terminationPointId,UploadLogModule.PARSER);
								l3flow.setProtocol("RIP");
							}
						}
					}
				}
			}
		}
	}

	//OSPF
	private void parseRouterOSPFProcess(){		
		Matcher m2a, m2b, m2c;

		Pattern ospfDomainIdPattern = Pattern.compile(JuniperConstants.OSPF_DOMAINID,Pattern.MULTILINE);
		Pattern ospfAreaPattern = Pattern.compile(JuniperConstants.OSPF_AREA,Pattern.MULTILINE);
		Pattern ospfInterfacePattern = Pattern.compile(JuniperConstants.OSPF_INTERFACE,Pattern.MULTILINE);

		// For the first OSPF interface of each instance, sets OSPF, the domain id and the OSPF
		// area on the matching L3 service, and creates the site if it has none.
		int s = vrfConfigVec.size();
		
		for(int n =0;n < s;n++){
			String domainValue = "";
			String areaValue = "";
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.OSPF, vrfConfigVec.get(n).getData().toString());
			if(cvec == null || cvec.size() < 1) {				
				continue;
			}
			StringBuffer sb = cvec.get(0).getData();
			m2a = ospfDomainIdPattern.matcher(sb);
			m2b = ospfAreaPattern.matcher(sb);
			m2c = ospfInterfacePattern.matcher(sb);

			if(m2a.find()) {
				if (m2a.group(JuniperConstants.OSPF_DOMAINID_GROUP) != null) {
					domainValue = m2a.group(JuniperConstants.OSPF_DOMAINID_GROUP);
				}
			}		
			
			if(m2b.find()){
				if (m2b.group(JuniperConstants.OSPF_AREA_GROUP) != null) {
					// dotted area id to its numeric value
					int areaNumber = 0;
					int octetValue = 0;
					// The area id is converted to a single number by treating its dotted parts as
					// base-256 digits.
					String areaId = m2b.group(JuniperConstants.OSPF_AREA_GROUP);
					String [] areaOctets = areaId.split("\\.");
					for(int l =0;l < areaOctets.length;l++){
						octetValue = ((int)(java.lang.Integer.valueOf(areaOctets[l]).intValue()*(Math.pow(256,(areaOctets.length-(l+1))))));
						areaNumber = areaNumber + octetValue;
					}
					areaValue = java.lang.Integer.valueOf(areaNumber).toString();
				}						
			}
			
			// Only the first interface line of the OSPF block is used.
			if(m2c.find()){
				if (m2c.group(JuniperConstants.OSPF_INTERFACE_GROUP) != null) {
					String ifName = m2c.group(JuniperConstants.OSPF_INTERFACE_GROUP);
					String vlanId = ifName.substring(ifName.indexOf('.')+1,ifName.length());
					try {
						if(Integer.parseInt(vlanId) == 0) {
							ifName = ifName.substring(0,ifName.indexOf('.'));
						}
					} catch(NumberFormatException nan) {
						continue;
					}
					String terminationPointId = rs.hostname + "," + ifName;
					for(int m=0;m<rs.L3Services.size()&&rs.L3Services.elementAt(m)!=null;m++){
						L3Service service = rs.L3Services.elementAt(m);
						Sh_L3FlowPoint l3flow = service.l3FlowPoint;
						Sh_L3AccessFlow l3accessflow = service.l3AccessFlow;
						if(l3flow.getTerminationpointid().equals(terminationPointId)){
							// OSPF is set without checking the existing protocol. This step runs
							// first, so the later RIP and static steps do not replace it, but BGP
							// can.
							l3flow.setProtocol("OSPF");
							l3accessflow.setDomain_id(domainValue);
							if(rs.L3Services.elementAt(m).site == null){
								rs.L3Services.elementAt(m).site = new Sh_Site();
							}							
							rs.L3Services.elementAt(m).site.setOspf_area(areaValue);
						}
					}
				}
			}
		}
	}



	//BGP 
	private void parseRouterBGPProcess() {
		String peeras_id = null;
		
		Matcher bgp_groupNamematcher, bgp_localAddressmatcher, bgp_peerAsmatcher, bgp_neighbormatcher;
		Pattern bgpGroupNamePattern = Pattern.compile(JuniperConstants.BGP_GROUPNAME,Pattern.MULTILINE);
		Pattern bgpLocalAddressPattern = Pattern.compile(JuniperConstants.BGP_LOCALADDRESS,Pattern.MULTILINE);
		Pattern bgpPeerAsPattern = Pattern.compile(JuniperConstants.BGP_PEERAS,Pattern.MULTILINE);
		Pattern bgpNeighborPattern = Pattern.compile(JuniperConstants.BGP_NEIGHBOR,Pattern.MULTILINE);
		
		// For the first neighbour of each BGP block, a service becomes BGP when the neighbour lies
		// in the same subnet as its PE address under that service's netmask. The peer AS becomes
		// the site's remote ASN.
		int s = vrfConfigVec.size();
		
		for(int n =0;n < s;n++){
						
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.BGP, vrfConfigVec.get(n).getData().toString());
			if(cvec == null || cvec.size() < 1) {				
				continue;
			}
			StringBuffer sb = cvec.get(0).getData();
			String groupName = "";
			String localAddress ="";
			
			bgp_groupNamematcher = bgpGroupNamePattern.matcher(sb);
			bgp_localAddressmatcher = bgpLocalAddressPattern.matcher(sb);
			bgp_peerAsmatcher = bgpPeerAsPattern.matcher(sb);
			bgp_neighbormatcher = bgpNeighborPattern.matcher(sb);
	
			// A group name resets the local address and peer AS. The peer AS variable is declared
			// outside the loop, so a block with no group line keeps the previous block's value.
			if(bgp_groupNamematcher.find()) {
				if (bgp_groupNamematcher.group(JuniperConstants.BGP_GROUPNAME_GROUP) != null) {
					groupName = bgp_groupNamematcher.group(JuniperConstants.BGP_GROUPNAME_GROUP);
					localAddress = "";
					peeras_id = "";
				}
			}

			if(bgp_localAddressmatcher.find()) {
				if (bgp_localAddressmatcher.group(JuniperConstants.BGP_LOCALADDRESS_GROUP) != null) {
					localAddress = bgp_localAddressmatcher.group(JuniperConstants.BGP_LOCALADDRESS_GROUP);
				}
			}
			
			if(bgp_peerAsmatcher.find()) {
				if (bgp_peerAsmatcher.group(JuniperConstants.BGP_PEERAS_GROUP) != null) {
					peeras_id = bgp_peerAsmatcher.group(JuniperConstants.BGP_PEERAS_GROUP);
				}
			}
			
			if(bgp_neighbormatcher.find()) {
				if (bgp_neighbormatcher.group(JuniperConstants.BGP_NEIGHBOR_GROUP) != null) {					
					String neighbour_address = bgp_neighbormatcher.group(JuniperConstants.BGP_NEIGHBOR_GROUP);
					for(int m=0;m<rs.L3Services.size()&&rs.L3Services.elementAt(m)!=null;m++){
						L3Service service = rs.L3Services.elementAt(m);
						Sh_L3FlowPoint l3flow = service.l3FlowPoint;
						Sh_L3AccessFlow l3accessflow = service.l3AccessFlow;
						// Both addresses are reduced to a network with the service's own mask. A
						// neighbour in the PE's subnet therefore matches, and this overrides any
						// protocol set before.
						String pe_interfaceip = getIPNet(l3flow.getPe_interfaceip(),l3accessflow.getNetmask());
						String neighbour_network = getIPNet(neighbour_address, l3accessflow.getNetmask());
						if(pe_interfaceip.equals(neighbour_network)) {
							l3flow.setProtocol(BGP);
							if(rs.L3Services.elementAt(m).site == null){
								rs.L3Services.elementAt(m).site = new Sh_Site();
							}
							rs.L3Services.elementAt(m).site.setRemoteasn(peeras_id);
						}
					}					
				}
			}
		}
	}

	//STATIC
	private void parseStaticRoutes() {
		
		String staticRoutelist = "";
		String destinationPrefixLength = "";
		String destinationPrefixAddress = "";
		String staticCombined = "";
		Matcher m;
		// For each static route in an instance's routing options, adds the route to every L3
		// service whose PE subnet contains the route's next hop, and sets STATIC when the service
		// has no protocol yet.
		int s = vrfConfigVec.size();
		
		for(int n = 0;n < s;n++){
			Pattern staticPattern = Pattern.compile(JuniperConstants.STATIC_PATTERN,Pattern.MULTILINE);
			String static_next_hop_address = "";
			Vector<ConfigBlock> cvec = ConfigBlock.getConfigBlock(JuniperConstants.STATIC_ROUTING_OPTIONS, vrfConfigVec.get(n).getData().toString());
			if(cvec == null || cvec.size() < 1) {				
				continue;
			}
			StringBuffer sb = cvec.get(0).getData();
			m = staticPattern.matcher(sb);
			
			while(m.find()) {
				if (m.group(JuniperConstants.STATIC_ROUTE_GROUP) != null) {
					staticRoutelist = m.group(JuniperConstants.STATIC_ROUTE_GROUP);
					// The route is split at the first "/" and put back together, so staticCombined
					// holds the route's "address/length" text.
					destinationPrefixLength = staticRoutelist.substring(staticRoutelist.indexOf("/")+1);
					// the address part up to and including the "/"
					destinationPrefixAddress = staticRoutelist.substring(0,staticRoutelist.indexOf("/")+1);
					// append the destinationPrefixLength stored above
					staticCombined = destinationPrefixAddress + destinationPrefixLength;
				}
				// The next-hop group and the route group come from the same match. The route text
				// stored last is what gets added.
				if (m.group(JuniperConstants.STATIC_NEXTHOP_GROUP) != null) {
					static_next_hop_address = m.group(JuniperConstants.STATIC_NEXTHOP_GROUP);
					for(int m1=0;m1<rs.L3Services.size()&&rs.L3Services.elementAt(m1)!=null;m1++){
						L3Service service = rs.L3Services.elementAt(m1);
						Sh_L3FlowPoint l3flow = service.l3FlowPoint;
						Sh_L3AccessFlow l3accessflow = service.l3AccessFlow;
						String pe_interfaceip = getIPNet(l3flow.getPe_interfaceip(),l3accessflow.getNetmask());
						String next_hop_network = getIPNet(static_next_hop_address, l3accessflow.getNetmask());
						if(pe_interfaceip.equals(next_hop_network)){
							// STATIC only fills an empty protocol, so OSPF, RIP or BGP set earlier
							// stays.
							if("".equals(l3flow.getProtocol()) || l3flow.getProtocol() == null) {
								l3flow.setProtocol("STATIC");
							}
							String staticConcatroute = staticCombined;
							// A new route is put in front of the existing list, separated by a
							// comma. For example, routes R1 then R2 on one service give "R2,R1".
							if(l3flow.getStaticroutes() != null && ! ("".equals(l3flow.getStaticroutes()))){
								staticConcatroute = staticConcatroute + "," +(l3flow.getStaticroutes());
							}
							l3flow.setStaticroutes(staticConcatroute);
						}						
					}
				}
			}			
		}
	}	
	
	
	/**
	 * Runs Parse on a parser built with the no-argument constructor and walks the L3 services left
	 * in rs.
	 */
	public static void main(String args[])
	{	
		JuniperServiceParser par = new JuniperServiceParser();
		File f = new File("C:\\hp\\test\\ProductionTests\\serviceupload\\configurations\\test\\juniper\\Juniper-1.conf");		
		par.Parse();

		for(int l=0; l < par.rs.L3Services.size() && par.rs.L3Services.elementAt(l)!=null;l++) {
			L3Service sob = par.rs.L3Services.elementAt(l);
		    Sh_L3FlowPoint fp = sob.l3FlowPoint;
			Sh_L3AccessFlow af = sob.l3AccessFlow;
		}
	}		
}
