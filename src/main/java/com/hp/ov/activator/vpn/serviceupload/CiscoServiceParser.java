/*
 * Turns the text of a router configuration into L3 and L2 service records, VRF objects and QoS
 * data. Parse reads the whole text, and parseEquipConf runs its passes in a fixed order.
 * tokenizeFile first splits the text into '!'-separated blocks and sorts them into the instance
 * vectors and route_maps. parseInterface then adds one L3Service per VRF interface to
 * rs.L3Services, and the address-family, OSPF, RIP and static-route passes later match against
 * those services to fill in protocol fields. parseEquipConfL2 then builds L2 services from the
 * interface blocks without a VRF. The instance fields are never cleared, so a second Parse on the
 * same instance adds to the earlier results.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_Site;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiscoServiceParser extends ServiceParser{
	/**
	 * Collects access lists, traffic classifiers and QoS profiles during parseQoS, and is then
	 * published as rs.QoSData.
	 */
	QoS qos = new QoS();
	/**
	 * Interface blocks are split by whether they match VRF_IN_INTERFACE_LINE: L3 services come
	 * from the first vector and L2 services from the second.
	 */
	Vector<String> if_vrf_blocks = new Vector<String>();
	Vector<String> if_no_vrf_blocks = new Vector<String>();
	/**
	 * Blocks matching ADDRESSFAMILY; a single block can also appear in other vectors, because
	 * tokenizeFile tests every block against every pattern.
	 */
	Vector<String> addressfamilies = new Vector<String>();
	Vector<String> vrf_blocks = new Vector<String>();
	/**
	 * staticroutes maps "hostname,interface" to a comma-joined list of "ip/prefix" entries, built
	 * up by parseStaticRoutes.
	 */
	Vector<String> map_class_blocks = new Vector<String>();	Hashtable<String, String> staticroutes = new Hashtable<String,String>();
	/**
	 * Only the blocks carrying a policy-map line are read later, by parsePolicyMap; the "no policy
	 * map" vector is only filled.
	 */
	Vector<String> if_policymap_blocks = new Vector<String>();
	Vector<String> if_no_policymap_blocks = new Vector<String>();
	/**
	 * Only the first policy-map block is used, as the constructor argument for every
	 * CiscoQoSParser created here.
	 */
	Vector<String> policy_map_blocks = new Vector<String>();
	Vector<String> class_map_blocks = new Vector<String>();
	/**
	 * Holds the last block that matched ACL_LINE, because each later match overwrites it.
	 */
	String acl_block = "";
	
	/**
	 * The full configuration text, which parsePolicyMapBw searches in place of the tokenized
	 * blocks.
	 */
	public String confStr = "";
	
	
	/**
	 * Route maps keyed by name, filled by parseRouteMap and shared with rs by the constructor.
	 */
	Hashtable<String, RouteMap> route_maps = new Hashtable<String, RouteMap>();
	
	static final Map<String, String> maskMap = createMaskMap();
	
	private static final Map<String, String> createMaskMap() {
		Map<String, String> aMap = new HashMap<String, String>();
		aMap.put("255.255.255.255", "32");
		aMap.put("255.255.255.254", "31");
		aMap.put("255.255.255.252", "30");
		aMap.put("255.255.255.248", "29");
		aMap.put("255.255.255.240", "28");
		aMap.put("255.255.255.224", "27");
		aMap.put("255.255.255.192", "26");
		aMap.put("255.255.255.128", "25");
		aMap.put("255.255.255.0", "24");
		aMap.put("255.255.254.0", "23");
		aMap.put("255.255.252.0", "22");
		aMap.put("255.255.248.0", "21");
		aMap.put("255.255.240.0", "20");
		aMap.put("255.255.224.0", "19");
		aMap.put("255.255.192.0", "18");
		aMap.put("255.255.128.0", "17");
		aMap.put("255.255.0.0", "16");
		aMap.put("255.254.0.0", "15");
		aMap.put("255.252.0.0", "14");
		aMap.put("255.248.0.0", "13");
		aMap.put("255.240.0.0", "12");
		aMap.put("255.224.0.0", "11");
		aMap.put("255.192.0.0", "10");
		aMap.put("255.128.0.0", "9");
		aMap.put("255.0.0.0", "8");
		aMap.put("254.0.0.0", "7");
		aMap.put("252.0.0.0", "6");
		aMap.put("248.0.0.0", "5");
		aMap.put("240.0.0.0", "4");
		aMap.put("224.0.0.0", "3");
		aMap.put("192.0.0.0", "2");
		aMap.put("128.0.0.0", "1");
		aMap.put("0.0.0.0", "0");
		return (Collections.unmodifiableMap(aMap));
	}

	/**
	 * Sharing the route_maps table here lets rs see every route map that tokenizeFile adds later,
	 * with no copying step.
	 */
	public CiscoServiceParser(UploadLogModule logModule) {
		this.logModule = logModule;
		rs.route_maps = route_maps;
	}
	
	
	/**
	 * Reads the whole configuration into memory, using CRLF line endings, before parsing. A read
	 * error is logged and ends the reading.
	 */
	public void Parse()
	{
		StringBuffer sb = new StringBuffer();
		String line=null;
		try {
			line = conffile.readLine();
		} catch (IOException e) {
			UploadLogModule.logError("IO Exception on Buffered Read",log_part);
		}

		while (line != null)
		{
			// Joining every line back with CRLF gives all later patterns one line-ending form to
			// match against.
			sb.append(line+"\r\n");
			try {
				line = conffile.readLine();
				
			} catch (IOException e) {
				UploadLogModule.logError("IO Exception on Buffered Read",log_part);
				line = null;
			}
		}
		// Both passes share one try block, so an exception in the L3 pass skips the L2 pass; the
		// error is only logged, and Parse still returns normally.
		try
		{
			confStr = sb.toString();
			parseEquipConf(sb.toString());
			parseEquipConfL2(sb.toString());
		}
		catch (Exception e)
		{
			UploadLogModule.logError("Exception while parsing config",log_part);
			e.printStackTrace();
		}
		
		return;				
	}
	
	/**
	 * The order matters: tokenizeFile fills the vectors and route maps that every later pass
	 * reads. parseInterface must create the L3 services before the routing passes can match them.
	 * BGP is set first without any condition, OSPF then overwrites the protocol, and RIP and
	 * static only fill an empty protocol.
	 */
	public void parseEquipConf(String conffile){
		
		tokenizeFile(conffile);
		parseQoS();
		parseInterface();
		parseVRFs();
		parseAddressFamily();
		parseRouterOSPFProcess(conffile);
		parseRouterRIPProcess(conffile);
		parseStaticRoutes(conffile);
	}
	
	/**
	 * Reads only if_no_vrf_blocks, so it must run after parseEquipConf has tokenized the file.
	 */
	public void parseEquipConfL2(String conffile) throws WFException, SQLException {
		
		parseInterfaceL2(conffile);
	}

	
	/**
	 * ACLs, classifiers and profiles are all parsed into the shared qos object before it is handed
	 * to rs.
	 */
	private void parseQoS() {
		parseACLs();
		parseClassMap();
		parsePolicyMap();
		rs.QoSData = qos;
	}
	
	
	/**
	 * ACLs are parsed only when an ACL block was found and at least one policy-map block exists;
	 * otherwise access_lists keeps whatever value QoS gave it.
	 */
	private void parseACLs() {
		if (acl_block != "")
		{
			if (policy_map_blocks.size()>0)
			{
				CiscoQoSParser qp = new CiscoQoSParser(policy_map_blocks.get(0));
				qos.access_lists = qp.parseACLs(acl_block);
			}
		}
		UploadLogModule.logInfo("NetworkElement = " + rs.hostname + ". No of Access Lists : " + qos.access_lists.size(),log_part);
	}	
	
	
	/**
	 * Each interface block with a policy-map line yields one profile keyed by its primary key, so
	 * two interfaces with the same profile leave a single entry.
	 */
	public void parsePolicyMap(){
		
		if (if_policymap_blocks.size() >= 1)
		{
			CiscoQoSParser qp = new CiscoQoSParser(policy_map_blocks.get(0));
			for (int i = 0;i<if_policymap_blocks.size();i++)
			{
				QoSProfileData pmap = qp.parseQosProfile(if_policymap_blocks.get(i));
				qos.qos_Profiles.put(pmap.profile.getPrimaryKey(),pmap);
			}
		}
		UploadLogModule.logInfo("NetworkElement = " + rs.hostname + ". No of QoS Profiles : " + qos.qos_Profiles.size(),log_part);
	}
	
	
	/**
	 * Only the first class-map block is parsed, and only when a policy-map block also exists to
	 * seed the parser.
	 */
	private void parseClassMap() {		
		if (class_map_blocks.size() >= 1)
		{
			if (policy_map_blocks.size()>0)
			{
				CiscoQoSParser qp = new CiscoQoSParser(policy_map_blocks.get(0));
				qos.traffic_classifiers = qp.parseClassMaps(class_map_blocks.get(0));
			}
		}
		UploadLogModule.logInfo("NetworkElement = " + rs.hostname + ". No of Traffic Classifiers : " + qos.traffic_classifiers.size(),log_part);
	}
	
	/**
	 * The POLICY_MAP_TEMPLATE constant is treated as a regular expression, and each match in the
	 * template is replaced by the policy map name before compiling.
	 */
	private Pattern preparePolicyMapPattern(String template, String policyMapName)
	{
		String s = template.replaceAll(CiscoConstants.POLICY_MAP_TEMPLATE, policyMapName);
		Pattern p = Pattern.compile(s, Pattern.MULTILINE);
		return p;
	}
	
	/**
	 * Returns the sum of every shape-average value in the named policy map's shape block, for
	 * example 2000 + 3000 = 5000, or -1 when no block for that name exists.
	 */
	public long parsePolicyMapBw(String policyMapName)
	{
		Pattern p = preparePolicyMapPattern(CiscoConstants.POLICY_MAP_SHAPE_BLOCK, policyMapName);
		Matcher m = null;
		Matcher m_shapeBlock=null;
		String shapeBlock = "";
		long shapeAverage = 0;
		
		// Only the first shape block found in the whole text counts, even if the name appears more
		// than once.
		m = p.matcher(confStr);
		if (m.find())
		{
			shapeBlock = m.group(CiscoConstants.POLICY_MAP_SHAPE_GROUP);
			p = Pattern.compile(CiscoConstants.SHAPE_AVERAGE_BLOCK,Pattern.MULTILINE);
			m_shapeBlock = p.matcher(shapeBlock);
			while (m_shapeBlock.find())
			{
				// Long.parseLong throws NumberFormatException if the captured group is not a plain
				// integer.
				shapeAverage += Long.parseLong(m_shapeBlock.group(CiscoConstants.SHAPE_AVERAGE_GROUP));
			}
		}
		else
		{
			return -1;
		}
		
		return shapeAverage;
	}
	
    
	
	/**
	 * Builds one L3Service per block in if_vrf_blocks. Route maps are already complete at this
	 * point, because tokenizeFile reads the whole file first; a route map can therefore appear
	 * after the interface that names it.
	 */
	private void parseInterface() {
		Pattern p;
		Pattern p_vrf;
		Pattern p_ipAddress;
		Pattern p_sooLine;
		Matcher m=null;
		Matcher m_vrf=null;
		Matcher m_ipAddress=null;
		Matcher m_sooLine=null;
		String block = "";
		
		p = Pattern.compile(CiscoConstants.INTERFACES, Pattern.MULTILINE);
		p_vrf = Pattern.compile(CiscoConstants.VRF_IN_INTERFACE, Pattern.MULTILINE);
		p_ipAddress = Pattern.compile(CiscoConstants.IF_IP_ADDRESS, Pattern.MULTILINE);
		p_sooLine = Pattern.compile(CiscoConstants.INTERFACE_SOO_LINE, Pattern.MULTILINE);
		for (int i=0;i<if_vrf_blocks.size();i++) {
			String if_name = null;
			String vrfname = null;
			String ipaddress = null;
			String netmask = null;
			String ros_policy = null;
			String ros_policy_out = null;
			// These defaults stay in place when the block has no VRF match, so such an interface
			// gets the profile "Unknown" and no rate limit.
			String qosprofile = "Unknown";
			String profileCompliant = Constants.NON_COMPLIANT;
			boolean ceBasedQos = false;
			String description = "";
			String soo = null;
			boolean soo_configured = false;
			L3Service l3_s = new L3Service();
			block = if_vrf_blocks.get(i);
			UploadLogModule.logDebug2("NetworkElement = " + rs.hostname + ". parsing interface block  : " + block, log_part);
			m = p.matcher(block);
			if (m.find()){
				
				//Extract interface names
				if (m.group(CiscoConstants.INTERFACES_NAME)!=null){
					if_name = m.group(CiscoConstants.INTERFACES_NAME);
					description = m.group(CiscoConstants.INTERFACES_DESCRIPTION);
				}
				
				// ASBR link interfaces are not uploaded as services
				if (description != null){
					// Matches descriptions that begin with asterisks, then " ASBRLINK ", then
					// asterisks, for example "*** ASBRLINK *** to core".
					if (description.matches("([*]+\\sASBRLINK\\s[*]+).*"))
					{
						UploadLogModule.logInfo("Service created on ASBRLink interface " + if_name + " will not be uploaded.", log_part);
						continue;
					}
				}
				
				m_sooLine = p_sooLine.matcher(block);
				// soo_configured is set as soon as the SOO line exists, even when the named route
				// map is absent and soo stays null.
				if (m_sooLine.find()) {
					soo_configured = true;
					String routemap_name = m_sooLine.group(CiscoConstants.INTERFACE_SOO_ROUTEMAP);
					UploadLogModule.logDebug2("Found site map " + routemap_name + " in the interface " + if_name, log_part);
					if (routemap_name != null && route_maps.get(routemap_name)!=null)
					{
						soo = route_maps.get(routemap_name).getSoo();
						UploadLogModule.logDebug2("Found site of origin  for the " + routemap_name + " : " + soo, log_part);
					}
				}
				
				m_vrf = p_vrf.matcher(block);
				if (m_vrf.find()){
					//Extract vrfname
					if (m_vrf.group(CiscoConstants.IF_VRF_NAME)!=null){
						vrfname = m_vrf.group(CiscoConstants.IF_VRF_NAME);
					}
					UploadLogModule.logDebug2("Matched vrf " + vrfname, log_part);
					m_ipAddress = p_ipAddress.matcher(block);
					if (m_ipAddress.find()){
						//Extract IP address and mask
						if (m_ipAddress.group(CiscoConstants.IP_ADDRESS)!=null){
							ipaddress = m_ipAddress.group(CiscoConstants.IP_ADDRESS);
							netmask = m_ipAddress.group(CiscoConstants.IP_MASK);
						}
					}
					else
					{
						// An interface with a VRF but no IP address is skipped entirely, so no
						// L3Service is created for it.
						m_ipAddress = null;
						continue;
					}
					ros_policy = CiscoQoSParser.parseServiceInputPolicy(block);
					ros_policy_out = CiscoQoSParser.parseServiceOutputPolicy(block);
					// The profile name is derived from both the input and the output policy names.
					qosprofile = GetIdentifiers.GetQoSProfileName(ros_policy, ros_policy_out);
				}
			}
						
			l3_s.soo = soo;
			
			l3_s.interfaceDescription = description;
			// The service id has the form "hostname,ifname", for example "pe1,Gi0/1".
			// parseStaticRoutes builds the same key to find its entries.
			String svc_id = rs.hostname + "," + if_name.toString();
			l3_s.site.setServiceid(svc_id);
			l3_s.l3siteconnection.setConnectionid(svc_id);
			l3_s.l3siteconnection.setNe1(rs.hostname);
			l3_s.l3siteconnection.setTp1(if_name.toString());
			l3_s.l3FlowPoint.setTerminationpointid(svc_id);

			l3_s.l3FlowPoint.setVrfname(vrfname);
			
			l3_s.l3AccessFlow.setSiteid(svc_id);				
			
			l3_s.l3AccessFlow.setIpnet(getIPNet(ipaddress, netmask));
			l3_s.l3AccessFlow.setNetmask(GetIdentifiers.GetNetMask(netmask));
			
			l3_s.l3FlowPoint.setPe_interfaceip(ipaddress);
			l3_s.l3FlowPoint.setCe_interfaceip(getCEadr(ipaddress, netmask));
			l3_s.l3FlowPoint.setQosprofile_in(qosprofile);
			l3_s.l3FlowPoint.setQosprofile_out(qosprofile);
			
			// The output policy alone sets both rate limits. A value of -1 means the interface has
			// no output policy, or no shape block was found for that policy.
			long ratelimit = ros_policy_out == null ? -1 : parsePolicyMapBw(ros_policy_out);
			l3_s.l3FlowPoint.setRatelimit_in(String.valueOf(ratelimit));
			l3_s.l3FlowPoint.setRatelimit_out(String.valueOf(ratelimit));
			l3_s.l3FlowPoint.setSoo_configured(soo_configured);
			
			// The CE address and IP network are flagged when the helpers return these marker
			// strings.
			if ("Unknown".equals(l3_s.l3FlowPoint.getCe_interfaceip())) {
				l3_s.l3FlowPoint.setUploadstatus("Warning: CE ip adr unknown");
			}
			
			if ("Undefined".equals(l3_s.l3AccessFlow.getIpnet())){
				l3_s.l3FlowPoint.setMarker("ERROR");
			}
			
			if (qosprofile != "Unknown")
			{
				// The profile comes from the QoS profiles that parsePolicyMap gathered from the
				// interface blocks.
				Sh_QoSProfile prof = qos.qos_Profiles.get(qosprofile).profile;
				if (prof!=null) profileCompliant = prof.getCompliant();
				
				// For example, a compliant profile "GOLD_PE" sets ceBasedQos, but a compliant
				// "GOLD" does not.
				if (qosprofile.endsWith("_PE") && profileCompliant.equalsIgnoreCase(Constants.COMPLIANT))	{
					ceBasedQos = true;
					UploadLogModule.logDebug2("Found CE based Compliant profile " + qosprofile, UploadLogModule.ANALYSE);
				}
			}

			l3_s.l3AccessFlow.setCe_based_qos(ceBasedQos);
			
			rs.L3Services.addElement(l3_s);

		}
			
	}
	
	/**
	 * An interface block without a VRF becomes an L2Service only if it has a VFI line and neither
	 * a VRF line nor an IP address.
	 */
	private void parseInterfaceL2(String conffile) throws WFException {
		Pattern p;
		Pattern p_vrf;
		Pattern p_vfi;
		Pattern p_ipAddress;
		Matcher m=null;
		Matcher m_vrf=null;
		Matcher m_vfi = null;
		Matcher m_ipAddress=null;
		String block = "";
		
		p = Pattern.compile(CiscoConstants.INTERFACES, Pattern.MULTILINE);
		p_vrf = Pattern.compile(CiscoConstants.VRF_IN_INTERFACE, Pattern.MULTILINE);
		p_vfi = Pattern.compile(CiscoConstants.VFI_IN_INTERFACE, Pattern.MULTILINE);
		p_ipAddress = Pattern.compile(CiscoConstants.IF_IP_ADDRESS, Pattern.MULTILINE);
		
		for (int i=0;i<if_no_vrf_blocks.size();i++) {
			String if_name = null;
			String ros_policy_in = null;
			String ros_policy_out = null;
			String vfiname = null;
			String description = "";
			L2Service l2_s = new L2Service();
			block = if_no_vrf_blocks.get(i);
			UploadLogModule.logDebug2("NetworkElement = " + rs.hostname + ". parsing interface block  : " + block, log_part);
			m = p.matcher(block);
			if (m.find()){
				
				//Extract interface names
				if (m.group(CiscoConstants.INTERFACES_NAME)!=null){
					if_name = m.group(CiscoConstants.INTERFACES_NAME);
					description = m.group(CiscoConstants.INTERFACES_DESCRIPTION);
				}

				// The policies are read before the VFI check, so they are only used by blocks that
				// pass it.
				ros_policy_in = CiscoQoSParser.parseServiceInputPolicy(block);
				ros_policy_out = CiscoQoSParser.parseServiceOutputPolicy(block);
				
				m_vfi = p_vfi.matcher(block);
				if (m_vfi.find()){
					//Extract vfiname
					if (m_vfi.group(CiscoConstants.IF_VFI_NAME)!=null){
						vfiname = m_vfi.group(CiscoConstants.IF_VFI_NAME);
					}
					// vfi interfaces with a vrf or an ip address are not L2 services
					m_vrf = p_vrf.matcher(block);
					if (m_vrf.find()){
						m_vrf = null;
						continue;
					}
					else {
						m_ipAddress = p_ipAddress.matcher(block);
						if (m_ipAddress.find()){
							m_ipAddress = null;
							continue;
						}
					}
					
				}
				else {
					m_vfi=null;
					continue;
				}
			
			}
						
			l2_s.interfaceDescription = description;
			String svc_id = rs.hostname + "," + if_name.toString();
			l2_s.site.setServiceid(svc_id);
			l2_s.l2siteconnection.setConnectionid(svc_id);
			l2_s.l2siteconnection.setNe1(rs.hostname);
			l2_s.l2siteconnection.setTp1(if_name.toString());
			
			l2_s.l2AccessFlow.setSiteid(svc_id);				
			l2_s.l2FlowPoint.setTerminationpointid(svc_id);
			
			l2_s.l2FlowPoint.setVfiname(vfiname);
			
			// Both directions receive the same value, derived from the input and output policy
			// names together.
			l2_s.l2FlowPoint.setRatelimit_in(GetIdentifiers.GetRatelimit(ros_policy_in,ros_policy_out));
			l2_s.l2FlowPoint.setRatelimit_out(GetIdentifiers.GetRatelimit(ros_policy_in,ros_policy_out));
			
			rs.L2Services.addElement(l2_s);
			
		}
	}
	
	
	private void tokenizeFile(String confStr){
		// StringTokenizer skips empty tokens, so "!!" between sections yields no empty block.
		StringTokenizer st = new StringTokenizer(confStr,"!");
		
		Pattern p_ifNoVRF = Pattern.compile(CiscoConstants.INTERFACE_LINE, Pattern.MULTILINE);
		Pattern p_ifVRF = Pattern.compile(CiscoConstants.VRF_IN_INTERFACE_LINE, Pattern.MULTILINE);
		Pattern p_vrf = Pattern.compile(CiscoConstants.VRF_OBJECT, Pattern.MULTILINE);
		Pattern p_mapclass = Pattern.compile(CiscoConstants.MAPCLASS_LINE, Pattern.MULTILINE);
		Pattern p_addressfamily = Pattern.compile(CiscoConstants.ADDRESSFAMILY, Pattern.MULTILINE);
		Pattern p_class_map = Pattern.compile(CiscoConstants.CLASS_MAP_LINE, Pattern.MULTILINE);
		Pattern p_policy_map = Pattern.compile(CiscoConstants.POLICY_MAP_LINE, Pattern.MULTILINE);
		Pattern p_if_policy_map = Pattern.compile(CiscoConstants.IF_POLICY_MAP_LINE, Pattern.MULTILINE);
		Pattern p_acl = Pattern.compile(CiscoConstants.ACL_LINE, Pattern.MULTILINE);
		Pattern p_routemap = Pattern.compile(CiscoConstants.ROUTE_MAP_LINE, Pattern.MULTILINE);
		
		Matcher m_ifNoVrf=null;
		Matcher m_ifVrf=null;
		Matcher m_addressfamily = null;
		Matcher m_vrf = null;
		Matcher m_class_map = null;
		Matcher m_policy_map = null;
		Matcher m_mapclass = null;
		Matcher m_ifPolicyMap = null;
		Matcher m_acl = null;
		Matcher m_routemap = null;
		
		// Each token is tested against every pattern independently, so one block can land in
		// several vectors at once.
		while(st.hasMoreElements()) {
			String token = st.nextToken();
			m_ifNoVrf = p_ifNoVRF.matcher(token);
			
			//check for interface token
			if (m_ifNoVrf.find()){
				//check if it has vrfs attached
				m_ifVrf = p_ifVRF.matcher(token);
				// Each interface is classified twice, once for VRF and once for policy map, into
				// two independent pairs of vectors.
				if (m_ifVrf.find()){
					if_vrf_blocks.add(token);
				}
				else {
					if_no_vrf_blocks.add(token);
				}
				
				m_ifPolicyMap = p_if_policy_map.matcher(token);
				if (m_ifPolicyMap.find()) {
					if_policymap_blocks.add(token);
				}
				else {
					if_no_policymap_blocks.add(token);
				}
			}
			m_addressfamily = p_addressfamily.matcher(token);
			
			if (m_addressfamily.find()){
				addressfamilies.add(token);
			}
			
			m_vrf = p_vrf.matcher(token);
			if (m_vrf.find()){
				vrf_blocks.add(token);
			}
			
			m_mapclass = p_mapclass.matcher(token);
			if (m_mapclass.find()){
				map_class_blocks.add(token);
			}
			
			m_class_map = p_class_map.matcher(token);
			if (m_class_map.find()){
				class_map_blocks.add(token);
			}
			
			m_policy_map = p_policy_map.matcher(token);
			if (m_policy_map.find()){
				policy_map_blocks.add(token);
			}
			
			m_acl = p_acl.matcher(token);
			if (m_acl.find()){
				acl_block = token;
			}
			
			m_routemap = p_routemap.matcher(token);
			// Route-map blocks are parsed at once; several blocks with the same name merge into
			// one RouteMap.
			if (m_routemap.find()) {
				String routeMapName = m_routemap.group(CiscoConstants.ROUTE_MAP_NAME);
				if (routeMapName != null)
				{
					parseRouteMap(routeMapName, token);
				}
			}
		}
		UploadLogModule.logInfo("NetworkElement = " + rs.hostname + ". No of interfaces with vrfs : " + if_vrf_blocks.size(),log_part);
		UploadLogModule.logDebug("NetworkElement = " + rs.hostname + ". No of interfaces with no vrfs : " + if_no_vrf_blocks.size(),log_part);
		UploadLogModule.logDebug2("NetworkElement = " + rs.hostname + ". No of route maps  : " + route_maps.size(),log_part);
	}
	
	
    
	
	/**
	 * Gets or creates the RouteMap for the name, then adds what this one block holds. A later
	 * block with an SOO line replaces the earlier SOO value.
	 */
	private void parseRouteMap(String routeMapName, String block) {
		RouteMap rm = route_maps.get(routeMapName);
		
		if (rm==null) {
			rm = new RouteMap(routeMapName);
			route_maps.put(routeMapName, rm);
		}
		UploadLogModule.logDebug2("Inside parseRouteMap method ",log_part);
		
		Pattern p_extComLine = Pattern.compile(CiscoConstants.SOO_EXT_COMMUNITY_LINE, Pattern.MULTILINE);
			
		Matcher m_extComLine = null;
		
		m_extComLine = p_extComLine.matcher(block);
		if (m_extComLine.find()) {
			String soo = m_extComLine.group(CiscoConstants.SOO);
			if (soo != null) {
				rm.setSoo(soo);
				UploadLogModule.logDebug("Found soo route map : " + rm, log_part);
			}
		}
		
		Pattern  p_seq_line = Pattern.compile(CiscoConstants.ROUTE_MAP_SEQ_NUM, Pattern.MULTILINE);
		Matcher  m_seq_line = p_seq_line.matcher(block);
		
		// Only the first sequence line in the block is read, so each block adds at most one
		// RouteMapSequenceDisc.
		if ( m_seq_line.find() ) {
			RouteMapSequenceDisc sd = new RouteMapSequenceDisc();
			rm.addSequence(sd);
			String seq_num = m_seq_line.group(1);
			if (seq_num != null) {
				sd.setSequenceNo(seq_num);
			}
			
			Pattern p_ip_address = Pattern.compile(CiscoConstants.ROUTE_MATCH_IP_ADDRESS, Pattern.MULTILINE);
			Matcher m_ip_address = p_ip_address.matcher(block);
			if (m_ip_address.find()) {
				String accesslist = m_ip_address.group(1);
				sd.setAccesslist(accesslist);
			}
			// A second access-list match is only logged; the first one stays on the sequence.
			if (m_ip_address.find()) {
				UploadLogModule.logError("CiscoServiceParser.parseRouteMap: more than one access list for " + routeMapName + " route-map.", log_part);
			}
			
			Pattern p_rt = Pattern.compile(CiscoConstants.ROUTE_RT, Pattern.MULTILINE);
			Matcher m_rt = p_rt.matcher(block);
			// Each RT match is split on single spaces, for example "65000:1 65000:2" gives two
			// RTs. setSetCommand is overwritten, so the last match remains.
			while (m_rt.find()) {
				String routeTargets = m_rt.group(2);
				rm.addRt(routeTargets.split(" "));
				sd.setSetCommand(routeTargets);
			}
		}
		
		UploadLogModule.logDebug2("Found route map : " + rm, log_part);
	}
	
	
	/**
	 * This method and GetL2Services return the same object, which holds both L3 and L2 results.
	 */
	public RouterServices GetL3Services(){
		return rs;
	}
	
	public RouterServices GetL2Services(){
		return rs;
	}
	
	/**
	 * Builds one VRFObject per VRF block and stores it in rs.VRFObjects under its VRF name, so a
	 * later block with the same name replaces an earlier one.
	 */
	public void parseVRFs(){
		int i=0;
		Pattern p_vrf = Pattern.compile(CiscoConstants.VRF, Pattern.MULTILINE);
		Pattern p_rd = Pattern.compile(CiscoConstants.RD, Pattern.MULTILINE);
		Pattern p_vrf_desc = Pattern.compile(CiscoConstants.VRF_DESCRIPTION, Pattern.MULTILINE);
		Pattern p_rt_export = Pattern.compile(CiscoConstants.VRF_RTEXPORT, Pattern.MULTILINE);
		Pattern p_rt_import = Pattern.compile(CiscoConstants.VRF_RTIMPORT, Pattern.MULTILINE);
		
		Matcher m_vrf = null;
		Matcher m_rd = null;
		Matcher m_vrf_desc = null;
		Matcher m_rt_export = null;
		Matcher m_rt_import = null;

		String description="Undefined";
		String rd = "Undefined";
		String rt_export = "";
		String rt_import = "";
		String vrfname = "Undefined";
		
		
		for (i=0;i<vrf_blocks.size();i++){
			
			// These locals are reset for each block; vrfname is not, but it is reassigned before
			// use whenever the block matches.
			description="Undefined";
			rd = "Undefined";
			rt_export = "";
			rt_import = "";
			m_vrf = p_vrf.matcher(vrf_blocks.get(i));
			m_rd = p_rd.matcher(vrf_blocks.get(i));
			m_vrf_desc = p_vrf_desc.matcher(vrf_blocks.get(i));
			
			VRFObject o = new VRFObject();
			o.hostname = rs.hostname;
			
			if (m_vrf.find()){
				//Extract vrfname
				vrfname = m_vrf.group(CiscoConstants.VRF_NAME);
				o.vrf.setVrfname(vrfname);
				o.vrf.setNe_id(rs.neID);
				if (m_rd.find()){
					//extract RD
					rd = m_rd.group(CiscoConstants.VRF_RD);
					// An empty RD is stored as "Undefined" and marks the VRF upload status as
					// ERROR.
					if (rd.equals("")) {
						rd = "Undefined";
						o.vrf.setUploadstatus("ERROR");
					}
					o.vrf.setRd(rd.trim());
				}
				if (m_vrf_desc.find()){
					//extract description
					description = m_vrf_desc.group(CiscoConstants.VRF_DESCRIPTION_STRING);
					o.description = description;
				}
								
				m_rt_export = p_rt_export.matcher(vrf_blocks.get(i));
				// Builds a comma-joined list and drops the trailing comma, for example
				// "65000:1,65000:2". The same list is also kept as separate elements in RTexports.
				boolean match = m_rt_export.find();
				if (m_rt_export !=null && match) {

					rt_export = "";
					while(match) {
						rt_export += m_rt_export.group(CiscoConstants.VRF_RT);
						o.RTexports.addElement(m_rt_export.group(CiscoConstants.VRF_RT));
						match = m_rt_export.find();
						rt_export += ",";
					}
					if (rt_export !=null && rt_export !="")
						rt_export = rt_export.substring(0,rt_export.length()-1);
				}
				
				m_rt_import = p_rt_import.matcher(vrf_blocks.get(i));
				match = m_rt_import.find();
				if (m_rt_import !=null && match) {

					rt_import = "";
					
					while(match){
						rt_import += m_rt_import.group(CiscoConstants.VRF_RT);
						o.RTimports.addElement(m_rt_import.group(CiscoConstants.VRF_RT));
						match = m_rt_import.find();
						rt_import += ",";
					}
					if (rt_import !=null && rt_import !="")
						rt_import = rt_import.substring(0,rt_import.length()-1);
				}
				
				Pattern p_map_import = Pattern.compile(CiscoConstants.VRF_IMPORT_MAP, Pattern.MULTILINE);
				Matcher m_map_import = p_map_import.matcher(vrf_blocks.get(i));
				if (m_map_import.find()) {
					o.import_map = m_map_import.group(CiscoConstants.VRF_MAP_NAME);
				}

				Pattern p_map_export = Pattern.compile(CiscoConstants.VRF_EXPORT_MAP, Pattern.MULTILINE);
				Matcher m_map_export = p_map_export.matcher(vrf_blocks.get(i));
				if (m_map_export.find()) {
					o.export_map = m_map_export.group(CiscoConstants.VRF_MAP_NAME);
				}

				
				UploadLogModule.logDebug2("VRF Name= " + vrfname,log_part);
				UploadLogModule.logDebug2("description= " + description,log_part);
				UploadLogModule.logDebug2("RD= " + rd,log_part);
				UploadLogModule.logDebug2("route map import = " + o.import_map,log_part);
				UploadLogModule.logDebug2("route map export = " + o.export_map,log_part);
				UploadLogModule.logDebug2("RT_EXPORT= " + rt_export,log_part);
				UploadLogModule.logDebug2("RT_IMPORT= " + rt_import,log_part);
				
				rs.VRFObjects.put(vrfname,o);
			}
		}
	}
	
	public void parseStaticRoutes(String conffile)
	{
		Pattern p_staticroutes = Pattern.compile(CiscoConstants.STATICROUTES, Pattern.MULTILINE);
		Matcher m_staticroutes = p_staticroutes.matcher(conffile);
		while (m_staticroutes.find())
		{
			String vrfname = m_staticroutes.group(CiscoConstants.SR_VRF);
			String interfaz =  m_staticroutes.group(CiscoConstants.SR_INTERFACE);
			String serviceid = rs.hostname+","+interfaz;
			String routes = m_staticroutes.group(CiscoConstants.SR_IP)+"/"+m_staticroutes.group(CiscoConstants.SR_MASK);
			if (staticroutes.containsKey(serviceid))
			{
				// The duplicate check compares whole entries of the comma-joined list.
				if (!(","+staticroutes.get(serviceid)+",").contains(","+m_staticroutes.group(CiscoConstants.SR_IP)+"/"+maskMap.get(m_staticroutes.group(CiscoConstants.SR_MASK))+","))
				{
					routes = staticroutes.get(serviceid) + "," + m_staticroutes.group(CiscoConstants.SR_IP) + "/" + maskMap.get(m_staticroutes.group(CiscoConstants.SR_MASK));
					staticroutes.put(serviceid,routes);
				}
			}
			else
			{
				routes = m_staticroutes.group(CiscoConstants.SR_IP) + "/" + maskMap.get(m_staticroutes.group(CiscoConstants.SR_MASK));
				staticroutes.put(serviceid,routes);
			}
			// The loop stops at the first null element. Each matching flow point receives the full
			// list gathered so far for this key.
			for (int j=0; j < rs.L3Services.size() && rs.L3Services.elementAt(j)!=null; j++)
			{
				L3Service l3s = rs.L3Services.elementAt(j);
				Sh_L3FlowPoint fp = l3s.l3FlowPoint;
				Sh_L3AccessFlow af =l3s.l3AccessFlow;
				// A flow point matches when its VRF is the same and getIPNet gives equal results
				// for its PE address and the route's interface field, or when its termination
				// point id equals the service id.
				if (fp.getVrfname().equals(vrfname) && getIPNet(fp.getPe_interfaceip(),af.getNetmask()).equals(getIPNet(interfaz,af.getNetmask())))
				{
					// STATIC is set only when no protocol is set yet, so BGP, OSPF or RIP found
					// earlier is kept.
					if (fp.getProtocol()==null || fp.getProtocol().equals("")) fp.setProtocol("STATIC");
					fp.setStaticroutes(staticroutes.get(serviceid));
				}
				else if (fp.getVrfname().equals(vrfname) && fp.getTerminationpointid().equals(serviceid))
				{
					if (fp.getProtocol()==null || fp.getProtocol().equals("")) fp.setProtocol("STATIC");
					fp.setStaticroutes(staticroutes.get(serviceid));					
				}
			}
		}
	}
		
	/**
	 * Sets STATIC for services that parseAddressFamily flagged for static redistribution, but only
	 * when they have no protocol yet.
	 */
	private void setStaticRouting() {
		for (int i=0;i < rs.L3Services.size() && rs.L3Services.elementAt(i)!=null;i++)
		{
			L3Service l3s = rs.L3Services.elementAt(i);
			if (l3s.redistribute_static_route) {
				if ("".equals(l3s.l3FlowPoint.getProtocol()) || l3s.l3FlowPoint.getProtocol()==null) {
					l3s.l3FlowPoint.setProtocol("STATIC");
					UploadLogModule.logDebug2("Setting protocol to static for " + l3s.l3siteconnection.getConnectionid(), log_part);
				}
			}
		}
	}
	
	/**
	 * In each address-family block, every neighbor line marks the matching services as BGP and
	 * sets their remote ASN. Every VRF line flags that VRF's services for static redistribution
	 * when the block contains a static-route line.
	 */
	private void parseAddressFamily()
	{
		Pattern p_local_as = Pattern.compile(CiscoConstants.AF_ASN, Pattern.MULTILINE);
		Pattern p_static_route = Pattern.compile(CiscoConstants.AF_STATIC_ROUTE, Pattern.MULTILINE);
		Pattern p_vrf = Pattern.compile(CiscoConstants.AF_VRF_NAME, Pattern.MULTILINE);
		Matcher m_local_as = null;
		Matcher m_static_route = null;
		Matcher m_vrf = null;
		
		String neighborIp = "";
		String remoteAS = "";
		String vrf_name = "";
		
		for (int i=0; i < addressfamilies.size() ; i++)
		{
			UploadLogModule.logDebug2("parsing Address Family :" + addressfamilies.get(i), log_part);
			m_local_as = p_local_as.matcher(addressfamilies.get(i));
			m_vrf = p_vrf.matcher(addressfamilies.get(i));
			while(m_local_as.find())
			{
				neighborIp = m_local_as.group(CiscoConstants.AF_CEIP);
				remoteAS = m_local_as.group(CiscoConstants.AF_REMOTE_ASN);
				for (int j=0; j < rs.L3Services.size() && rs.L3Services.elementAt(j)!=null; j++)
				{
					L3Service l3s = rs.L3Services.elementAt(j);
					Sh_L3FlowPoint fp = l3s.l3FlowPoint;
					Sh_L3AccessFlow af = l3s.l3AccessFlow;
					// A service matches when getIPNet gives the same result for its PE address and
					// for the neighbor address under the service's netmask.
					if (getIPNet(fp.getPe_interfaceip(), af.getNetmask()).equals(getIPNet(neighborIp,af.getNetmask())))
					{
						fp.setProtocol("BGP");
						if (rs.L3Services.elementAt(j).site==null) {
							rs.L3Services.elementAt(j).site = new Sh_Site();
						}
						rs.L3Services.elementAt(j).site.setRemoteasn(remoteAS);
					}
				}
			}
			while (m_vrf.find())
			{
				vrf_name = m_vrf.group(CiscoConstants.AF_VRF_GROUP);
				// The static-route pattern is searched over the whole block, not just the section
				// for this VRF.
				m_static_route = p_static_route.matcher(addressfamilies.get(i));
				if (m_static_route.find()) {
					for (int j=0; j < rs.L3Services.size() && rs.L3Services.elementAt(j)!=null; j++)
					{
						L3Service l3s = rs.L3Services.elementAt(j);
						if (l3s.l3FlowPoint.getVrfname().equals(vrf_name))
						{
							l3s.redistribute_static_route = true;
						}
					}
				}
			}
		}
	}
    
	
	
	/**
	 * Token 0 is skipped, and only tokens containing the literal "router ospf" are searched. For
	 * each process match, every network line in the token is compared with the services.
	 */
	private void parseRouterOSPFProcess(String conffile) {
		Pattern p_ospf = Pattern.compile(CiscoConstants.ROUTER_OSPF, Pattern.MULTILINE);
		Matcher m_ospf = null;
		
		String network = "";
		String vrfname = null;
		String ospf_id = null;
		String domain_id = null;
		String area = null;
		
		String tokens[] = conffile.split("!");
		
		for (int j=1;j<tokens.length;j++){
			String ospfStr = tokens[j];
			String ospfStr_vrf_split[] = ospfStr.split("router ospf");
			if (ospfStr_vrf_split.length>1){
				m_ospf = p_ospf.matcher(ospfStr);
				while (m_ospf.find())
				{
					ospf_id = m_ospf.group(CiscoConstants.OSPF_ID);
					vrfname = m_ospf.group(CiscoConstants.OSPF_VRF_NAME);
					Pattern p_net = Pattern.compile(CiscoConstants.NETWORK);
					Pattern p_domain_id = Pattern.compile(CiscoConstants.DOMAIN_ID_LINE);
					Matcher m_net = p_net.matcher(ospfStr);
					Matcher m_domain_id = p_domain_id.matcher(ospfStr);

					// domain_id is reset for each process match, so a process without a domain-id
					// line leaves null on the matched flows.
					domain_id = null;
					if (m_domain_id.find()){
						domain_id = m_domain_id.group(CiscoConstants.OSPF_DOMAIN_ID);
					}
					while(m_net.find())
					{
						network = m_net.group(CiscoConstants.OSPF_NETWORK);
						area = m_net.group(CiscoConstants.OSPF_AREA);
						
						for (int i=0; i < rs.L3Services.size() && rs.L3Services.elementAt(i)!=null; i++)
						{
							L3Service l3s = rs.L3Services.elementAt(i);
							Sh_L3FlowPoint fp = l3s.l3FlowPoint;
							Sh_L3AccessFlow af = l3s.l3AccessFlow;
							// A network matches only when the network string equals the access
							// flow's ipnet exactly and the VRF name is the same.
							if (fp.getVrfname().equals(vrfname) && af.getIpnet().equals(network))
							{
								// OSPF overwrites any protocol already set, including BGP from the
								// address-family pass.
								fp.setProtocol("OSPF");
								fp.setOspf_id(ospf_id);
								af.setDomain_id(domain_id);
								if (rs.L3Services.elementAt(i).site==null) {
									rs.L3Services.elementAt(i).site = new Sh_Site();
								}
								rs.L3Services.elementAt(i).site.setOspf_area(area);
							}
						}
					}
				}
			}
		}
	}
	
	public void parseRouterRIPProcess(String conffile) {
		Pattern p_rip = Pattern.compile(CiscoConstants.ROUTER_RIP, Pattern.MULTILINE);
		Matcher m_rip = null;
		String RIP = "";
		
		
		String tokens[] = conffile.split("!");
		
		// collect the rip block and its indented continuation blocks
		for (int i=1; i < tokens.length; i++)
		{
			m_rip = p_rip.matcher(tokens[i]);
			if (m_rip.find())
			{
				RIP += tokens[i];
				while (++i < tokens.length && tokens[i].length() >= 3 && tokens[i].substring(0,3).trim().equals("")) RIP += tokens[i];
				// Steps back once, so the loop's own increment lands on the first token that did
				// not continue the block.
				i--;
			}
		}
		
		 
		Pattern p_vrf = Pattern.compile(CiscoConstants.ROUTER_ADDRESS, Pattern.MULTILINE);
		Matcher m_vrf = null;
		String vrf_name = "";
		
		m_vrf = p_vrf.matcher(RIP);
		
		// Every VRF named in the collected RIP text sets RIP on that VRF's services, but only
		// where no protocol is set yet.
		while (m_vrf.find())
		{
			vrf_name = m_vrf.group(CiscoConstants.RIP_VRF_NAME);
			for (int j=0; j < rs.L3Services.size() && rs.L3Services.elementAt(j)!=null; j++)
			{
				L3Service l3s = rs.L3Services.elementAt(j);
				Sh_L3FlowPoint fp = l3s.l3FlowPoint;
				if (fp.getVrfname().equals(vrf_name))
				{
					if (fp.getProtocol()==null || fp.getProtocol().equals("")) fp.setProtocol("RIP");
				}
			}
		}
		
	}
	
	
}
