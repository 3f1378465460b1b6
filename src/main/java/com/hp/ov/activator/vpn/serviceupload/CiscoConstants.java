/*
 * Holds the regular expressions that pick VRFs, interfaces, routes, routing processes, QoS policy
 * and class maps and ACLs out of Cisco configuration text, many paired with int constants naming
 * the capture group that holds a field. A pattern and its group numbers must change together,
 * because adding or removing parentheses shifts the group numbers its readers use. All members are
 * public static and not final, so a change made at run time is seen by every reader.
 */
package com.hp.ov.activator.vpn.serviceupload;

public class CiscoConstants {
	public CiscoConstants() {
		
	}
	/**
	 * Passes the file name, this instance and the cisco subpackage prefix to PropertiesLoader; any
	 * exception it raises propagates to the caller.
	 */
	public CiscoConstants(String file_name) throws Exception {
		String pack = "com.hp.ov.activator.vpn.serviceupload.cisco.";
		PropertiesLoader.loadProperties(file_name,this,pack);
	}
	public static String INTERFACE_LINE = "(^interface)";
	public static String INTERFACE_SOO_LINE = "ip vrf sitemap\\s(.*)";
	public static int INTERFACE_SOO_ROUTEMAP = 1;
	
	public static String VRF_IN_INTERFACE_LINE = "(ip vrf forwarding.*$)";
	
	public static String ROUTE_MAP_LINE = "^route-map\\s(.*)\\spermit";
	public static int ROUTE_MAP_NAME = 1;
	public static String ROUTE_MAP_SEQ_NUM = "permit (\\d+)";
	public static String ROUTE_MATCH_IP_ADDRESS= "match ip address (\\d+)";
	public static String ROUTE_RT = "set extcommunity rt ( )*(((\\d+:\\d+)( )*)*)";
	
	public static String SOO_EXT_COMMUNITY_LINE = "set\\sextcommunity\\ssoo\\s(.*)";
	public static int SOO = 1;
	
	/**
	 * For "ip vrf CUST_A", group 2 (VRF_NAME) gives CUST_A; the RD, route-target and map patterns
	 * likewise keep their value in group 2.
	 */
	public static String VRF = "(^ip vrf\\s(\\S+)$)";
	public static String VRF_DESCRIPTION ="(^ description\\s(.*)$)" ;
	public static String RD = "(^ rd\\s(\\S+))";
	public static String VRF_RTEXPORT = "(\\sroute-target\\sexport\\s(\\S+)$)";
	public static String VRF_RTIMPORT = "(\\sroute-target\\simport\\s(\\S+)$)";
	public static String VRF_EXPORT_MAP = "(\\sexport\\smap\\s(\\S+)$)";
	public static String VRF_IMPORT_MAP = "(\\simport\\smap\\s(\\S+)$)";
	
	public static int VRF_NAME = 2;
	public static int VRF_DESCRIPTION_STRING = 2;
	public static int VRF_RD = 2;
	public static int VRF_RT = 2;
	public static int VRF_MAP_NAME = 2;
	
	/**
	 * The description group is optional and \\s* may span a newline, so a description on the
	 * following line is captured as group 5.
	 */
	public static String INTERFACES = "(^interface\\s(\\S+)(.*)$)(\\s*description\\s+(.*)$)?";
	public static int INTERFACES_NAME = 2;
	public static int INTERFACES_DESCRIPTION = 5;
	
	public static String ADDRESSFAMILY = "address-family ipv4 vrf\\s(\\S+)$";
	public static String AF_PEERGOUP = "neighbor\\s(\\d+).(\\d+).(\\d+).(\\d+)\\speer-group\\s(\\S+)$";
	public static String AF_ASNPEER = "\\sremote-as\\s(\\d+)$";
	
	public static String VRF_OBJECT = "(^ip vrf .*$)";

	public static String MAPCLASS_LINE = "(^map-class frame-relay.*$)";
	
	
	public static String VRF_IN_INTERFACE = "(ip vrf forwarding\\s(\\S+)(.*)$)";
	public static int IF_VRF_NAME = 2;
	
	public static String VFI_IN_INTERFACE = "(l2\\svfi\\s(.*)\\s.*)";
	public static int IF_VFI_NAME = 2;
	
	public static String ROUTERPROCESS = "redistribute\\s(\\S+)$";
	
	public static String IF_IP_ADDRESS = "ip address (\\d+\\.\\d+\\.\\d+\\.\\d+) (\\d+\\.\\d+\\.\\d+\\.\\d+)";
	public static int IP_ADDRESS = 1;
	public static int IP_MASK = 2;
	
	public static String SERVICE_POLICY_INPUT = "service-policy input (.*)";
	public static String SERVICE_POLICY_OUTPUT = "service-policy output (.*)";
	public static String IF_POLICY_MAP_LINE = "service-policy";
	
	
	/**
	 * Group 1 wraps the four octet groups, so it holds the whole neighbor address and the AS
	 * number is group 6.
	 */
	public static String AF_ASN = "neighbor\\s((\\d+).(\\d+).(\\d+).(\\d+))\\sremote-as\\s(\\d+)$";
	public static int AF_CEIP =1;
	public static int AF_REMOTE_ASN=6;
	
	public static String AF_STATIC_ROUTE = "redistribute static"; 
	
	public static String AF_VRF_NAME = "address-family ipv4 vrf (.*)";
	public static int AF_STATIC_GROUP = 1;
	public static int AF_VRF_GROUP = 1;
	
	public static String STATICROUTES = "^ip route vrf\\s(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)(\\s(\\d+))?(\\S+)?$";
		public static int SR_VRF = 1;
		public static int SR_IP = 2;
		public static int SR_MASK = 3;
		public static int SR_INTERFACE = 4;
		public static int SR_METRIC = 6;
		
	/**
	 * Group 1 is the whole line, so the process number is group 2 and the VRF group 3; in NETWORK
	 * the address is group 2 and the area group 4.
	 */
	public static String ROUTER_OSPF = "(^router ospf (\\d+) vrf (\\S+).*$)";
	public static String NETWORK = "(\\s*network (\\S+) (\\S+) area (\\S+))";
	public static String DOMAIN_ID_LINE = "\\s*domain-id (\\S+)";
	public static int OSPF_DOMAIN_ID = 1;
		public static int OSPF_ID = 2;
		public static int OSPF_VRF_NAME = 3;
		public static int OSPF_NETWORK = 2;
		public static int OSPF_AREA = 4;
	
	public static String ROUTER_RIP = "(^router rip.*$)";
	/**
	 * Group 2 is an optional line between the address-family and redistribute lines, which is why
	 * the network is group 3.
	 */
	public static String ROUTER_ADDRESS = "\\s*address-family ipv4 vrf (\\S+).*$\\s*(.*\\s*)?redistribute bgp.*$\\s*network (\\S+).*$";
	public static int RIP_VRF_NAME =1;
	public static int RIP_NETWORK =3;
	
	public static String CLASS_MAP_LINE = "class-map";
	
	public static String POLICY_MAP_LINE = "policy-map";
	/**
	 * Placeholder that CiscoQoSParser replaces with a policy name before compiling the policy-map
	 * patterns below.
	 */
	public static String POLICY_MAP_TEMPLATE = "<policyname>";
	/**
	 * Used to split a profile name; e.g. "GOLD_10.0" splits into "GOLD" and "0", leaving GOLD as
	 * the prefix.
	 */
	public static String POLICY_PREFIX_SPLITTER = "_(\\d+)\\.";
	public static String INPUT_POLICY_SPLITTER = "_in_";
	public static String OUPUT_POLICY_SPLITTER = "_out_";
	
	public static String POLICY_MAP_DESCREPTION = "policy-map\\s<policyname>\\s*(description.*)?";
	public static int POLICY_MAP_DESCREPTION_GROUP = 1;
	public static String POLICY_MAP_SHAPE_BLOCK ="(policy-map\\s<policyname>\\s*(description.*\\s*)?(class.*\\s*shape.*\\s*)*)";
	public static int POLICY_MAP_SHAPE_GROUP = 1;
	/**
	 * Group 1 is the optional description, so group 2 holds the run of class, police, conform and
	 * exceed lines.
	 */
	public static String POLICY_MAP_POLICE_BLOCK = "policy-map\\s<policyname>\\s*(description.*\\s*)?((\\s*class.*\\s*police.*\\s*conform-action.*\\s*exceed-action.*)+)";
	public static int POLICY_MAP_POLICE_GROUP = 2;
	public static String SHAPE_AVERAGE_BLOCK = "shape\\saverage\\s([0-9]*)";
	public static int SHAPE_AVERAGE_GROUP = 1;
	/**
	 * Matches across lines via \\s*; e.g. "class X police cir 1000 bc 2000 be 3000 conform-action
	 * set-mpls-exp-transmit 5" yields X in group 1 and 5 in group 5.
	 */
	public static String VPN_SVP_EXP_BIT = "class\\s(\\S+)\\s*police\\scir\\s(\\d+)\\sbc\\s(\\d+)\\sbe\\s(\\d+)\\s*conform-action set-mpls-exp-transmit\\s(\\d+)";
	public static int VPN_SVP_CLASSNAME_GROUP = 1;
	public static int VPN_SVP_EXP_BIT_GROUP = 5;
	/**
	 * Group 1 is the name after a match keyword such as match-any; the dscp values and ACL name
	 * are inner groups 4 and 6, while outer groups 3 and 5 still include the keywords.
	 */
	public static String CLASSMAP_BLOCK = "class-map\\smatch\\S+\\s(\\S+)\\s*(description.*\\s*)?(match ip dscp (.*)\\s*)?(match access-group name (.*))?";
	public static int CLASSMAP_NAME_GROUP = 1;
	public static int CLASSMAP_DESCREPTION_GROUP = 2;
	public static int CLASSMAP_DSCP_GROUP = 4;
	public static int CLASSMAP_ACL_GROUP = 6;
	
	public static String ACL_LINE = "ip access-list extended";
	public static String ACL_BLOCK = "(ip access-list extended\\s(\\S+)\\s*((permit.*\\s*)+))";
	public static int ACL_NAME_GROUP = 2;
	public static int ACL_PERMIT_BLOCK_GROUP = 3;
	public static String ACL_PERMIT_LINE = "permit\\s(\\S+)\\sany\\s((\\S+)\\s(\\S+)?)(\\s((range|eq)\\s(.*)))?";
	public static int ACL_PERMIT_PROTOCOL_GROUP = 1;
	public static int ACL_PERMIT_IP_GROUP = 3;
	public static int ACL_PERMIT_MASK_GROUP = 4;
	public static int ACL_PERMIT_PORTNUMBER_GROUP = 8;
	
	/**
	 * Three groups: the text before ", BW: ", the bandwidth and the CID; the lower-case alias
	 * receives this string at class initialisation and does not follow later reassignments.
	 */
	public static String ISC_IF_PATTERN = "(.+), BW: (.*), CID: (.*)";
	public static String if_3rd_description_pattern = ISC_IF_PATTERN;	
	
	
}
