/*
 * Holds the regular expressions and literal block headers used to pick values out of Juniper
 * configuration text, grouped by section: MPLS paths, interfaces, routing and VPLS instances,
 * multicast, firewall filters and policers, route-target policies and routing protocols. Most
 * patterns come with an int naming the capture group that holds the wanted value. Patterns that
 * span several statements rely on \s* matching line breaks, so they must be applied to multi-line
 * text. The file ends with the status, topology and compliance words used by the audit code.
 */
package com.hp.ov.activator.vpn.serviceupload.juniper;

import com.hp.ov.activator.vpn.serviceupload.PropertiesLoader;

/**
 * Most String fields are static but not final, so a reassignment changes the value for every user
 * of the class in the JVM; only the int group indexes marked final and the package-private audit
 * words are fixed.
 */
public class JuniperConstants {

    public JuniperConstants() {
    }

    /**
     * Passes the file path, this instance and a prefix equal to this class's package name plus a
     * dot to PropertiesLoader; any exception it raises is passed to the caller.
     */
    public JuniperConstants(final String fromFile) throws Exception {
        PropertiesLoader.loadProperties(
                fromFile,
                this,
                "com.hp.ov.activator.vpn.serviceupload.juniper."
        );
    }

    // Protocols  
    public static String PROTOCOLS = "protocols {";

    // MPLS section
    // label-switched-path VPNmax
    public static String LSP_NAME = "\\s*label-switched-path\\s*(.*)";
    public static String FROM_IP = "\\s*from\\s*(.*)";
    public static String TO_IP = "\\s*to\\s*(.*)";
    //bandwidth 9101318;
    public static String LSP_BANDWIDTH = "\\s*bandwidth\\s*(.*)";

    // Regex Group values for MPLS section.
    public static final int LSP_NAME_GROUP = 1;
    /**
     * Each MPLS pattern has a single group, so every index here is 1.
     */
    public static final int FROM_IP_GROUP = 1;
    public static final int TO_IP_GROUP = 1;
    public static final int LSP_BANDWIDTH_GROUP = 1;


    // ================================
    //      Interface  
    // ================================
    public static String INTERFACES = "interfaces {";
    /**
     * Trace of "ge-0/0/1 {": group 3 "ge", group 4 empty because no digits come before the hyphen,
     * group 2 "ge", group 5 "-", group 6 "0/0/1", group 7 "0", group 1 "ge-0/0/1". A channel
     * suffix is kept in group 6: "so-1/2/0:3 {" gives "1/2/0:3". The line must end right after
     * "{".
     */
    public static String INTERFACE_NAME = "((([a-z]+)([0-9]+(?=\\-))?)(\\-?)((\\d{0,1})[\\d{1}\\/{1}]+\\:?\\d*))\\s\\{$";
    public static final int INTERFACE_NAME_GROUP = 1;
    public static final int INTERFACE_PORTTYPE_GROUP = 2;
    public static final int INTERFACE_TYPETOSLOT_GROUP = 5;
    public static final int INTERFACE_SLOTPORT_GROUP = 6;
    public static final int INTERFACE_SLOT_GROUP = 7;

    //vlan-tagging
    public static String INTERFACE_VLANTAGGING = "\\s*(vlan-tagging;$)";
    public static final int INTERFACE_VLAN_TAGGING_GROUP = 1;

    //encapsulation
    public static String INTERFACE_ENCAPSULATION = "\\s*(encapsulation\\s(.*)).*$";
    public static final int INTERFACE_ENCAPSULATION_GROUP = 2;

    //Lmi type
    public static String INTERFACE_LMI_TYPE = "\\s*(lmi-type\\s(.*))";
    public static final int INTERFACE_LMITYPE_GROUP = 2;

    //Unit
    public static String INTERFACE_UNIT = "\\s*(unit\\s(\\d+)).*$";
    public static final int INTERFACE_UNIT_GROUP = 2;

    // Description
    public static String INTERFACE_DESCRIPTION = "\\s*(description\\s+(.*);$)";
    public static final int INTERFACE_DESCRIPTION_GROUP = 2;

    //Vlanid
    public static String INTERFACE_VLANID = "\\s*(vlan\\-id\\s(\\d+)).*";
    public static final int INTERFACE_VLANID_GROUP = 2;

    //DLCI
    public static String INTERFACE_DLCI = "\\s*(dlci\\s(\\d+)).*";
    public static final int INTERFACE_DLCI_GROUP = 2;

    //Firewall filter
    public static String INTERFACE_FIREWALL_FILTER = "(\\s*filter\\s\\{\\s*(input\\s*(\\S+);)?\\s*(output\\s(\\S+);)?\\s*\\})";
    public static final int INTERFACE_FF_GROUP = 1;
    public static final int INTERFACE_FF_INPUT_GROUP = 2;
    public static final int INTERFACE_FF_INPUT_VALUE_GROUP = 3;
    public static final int INTERFACE_FF_OUTPUT_GROUP = 4;
    public static final int INTERFACE_FF_OUTPUT_VALUE_GROUP = 5;

    //Firewall policier
    public static String INTERFACE_FIREWALL_POLICIER = "(\\s*policer\\s\\{\\s*(input\\s*(\\S+);)?\\s*(output\\s(\\S+);)?\\s*\\})";
    public static final int INTERFACE_FP_GROUP = 1;
    public static final int INTERFACE_FP_INPUT_GROUP = 2;
    public static final int INTERFACE_FP_INPUT_VALUE_GROUP = 3;
    public static final int INTERFACE_FP_OUTPUT_GROUP = 4;
    public static final int INTERFACE_FP_OUTPUT__VALUEGROUP = 5;

    //Aggregated
    public static String INTERFACE_AGGREGATED = "(\\s*(?:fast|gig)ether-options\\s\\{\\s*(802.3ad\\s(\\S+);\\s*}))";
    public static final int INTERFACE_AGGREGATED_GROUP = 1;
    public static final int INTERFACE_AGGREGATED_NAME_GROUP = 3;

    //ip address
    public static String INTERFACE_IP_ADDRESS = "\\s+(address (\\S+).*$)";
    public static final int INTERFACE_IP_ADDRESS_GROUP = 2;

    public static String INTERFACE_NAME_TEMPLATE = "<interfacename>";
    /**
     * The token in INTERFACE_NAME_TEMPLATE appears verbatim here, so replacing it with a concrete
     * name yields a pattern for that interface's opening block.
     */
    public static String INTERFACE_NAME_BLOCK = "(\\s*<interfacename>\\s*\\{)";

    // ================================
    //     Routing-Instances  
    // ================================
    public static String VRF_NAME = " ((\\s*[\\w,-]+)\\s\\{$)";
    public static int VRF_NAME_GROUP = 2;
    public static String VRF_DESCRIPTION = "(\\s*description\\s+(.*);$)";
    public static int VRF_DESCRIPTION_GROUP = 2;
    public static String VRF_INSTANCE_TYPE = "(\\s*instance-type\\s(.*);$)";
    public static int VRF_INSTANCE_TYPE_GROUP = 2;
    /**
     * "interface ge-0/0/1.100;" gives group 2 "ge-0/0/1.100", without the semicolon.
     */
    public static String VRF_IF = "(\\s*interface (.*);$)";
    public static int VRF_INTERFACE_GROUP = 2;
    public static String VRF_ROUTE_DISTINGUISHER = "(\\s*route-distinguisher (.*);$)";
    public static int VRF_ROUTE_DISTINGUISHER_GROUP = 2;
    public static String VRF_RTIMPORT = "(\\s*vrf-import (.*);$)";
    public static int VRF_RTIMPORT_GROUP = 2;
    public static String VRF_RTEXPORT = "(\\s*vrf-export (.*);$)";
    public static int VRF_RTEXPORT_GROUP = 2;
    /**
     * Plain literals, not patterns.
     */
    public static String VRF_ADMIN_RT_EXPORT = "12345:1";
    public static String VRF_ADMIN_RT_IMPORT = "12345:2";
    public static String LO_IF = "lo0 {";
    /**
     * "interface lo0.5;" gives group 2 "lo0.5" and group 3 "5".
     */
    public static String VRF_LO_IF = "(\\s*interface (lo0.(.*));$)";
    public static int VRF_LO_INTERFACE_GROUP = 2;
    /**
     * "interface vt-1/2/0 {" gives group 1 "vt-1/2/0"; the pattern has no leading \s*.
     */
    public static String VRF_VT_IF_BLOCK = "interface (vt-\\S*)\\s*\\{$";
    public static int VRF_VT_INTERFACE_GROUP = 1;

    //MVPN
    public static String MSDP_BLOCK = "msdp {";
    public static String MVPN = "mvpn;$";
    public static String PIM_BLOCK = "pim {";
    public static String PROTOCOLS_BLOCK = "protocols {";
    public static String RP_BLOCK = "rp {";
    public static String ACCEPT_REMOTE_SOURCE = "accept-remote-source;$";
    public static String MSDP_LOCAL_ADDRESS = "local-address (.*);$";
    public static int MSDP_LOCAL_GROUP = 1;
    public static String MSDP_PEER_ADDRESS = "peer (.*);$";
    public static int MSDP_PEER_GROUP = 1;
    public static String ANYCAST_RP = "anycast-pim";
    public static String AUTO_RP_ANNOUNCE = "auto-rp announce;$";
    public static String AUTO_RP_DISCOVERY = "auto-rp discovery;$";
    public static String AUTO_RP_MAPPING = "auto-rp mapping;$";
    public static String RP_ADDRESS = "\\s+(address (\\S+).*;$)";
    public static String RP_ADDRESS_BRACKET = "\\s+(address (\\S+)\\s*\\{$)";
    public static int RP_ADDRESS_BLOCK_GROUP = 1;
    public static int RP_ADDRESS_GROUP = 2;
    public static String LOCAL_RP = "local\\s*\\{";
    public static String STATIC_RP = "static\\s*\\{";
    public static String GROUP_RANGES = "group-ranges";
    public static String GROUP_RANGES_ADDRESS = "((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\/(3[0-2]|[0-2][0-9]|[1-9]?));$";
    public static int GROUP_RANGES_ADDRESS_GROUP = 1;
    public static String VERSION_2 = "version 2;$";
    public static String PROVIDER_TUNNEL_BLOCK = "provider-tunnel {";
    public static String SELECTIVE_BLOCK = "selective {";
    public static String GROUP = "(group\\s+((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\/(3[0-2]|[0-2][0-9]|[1-9]?))\\s+\\{$)";
    public static int GROUP_BLOCK_GROUP = 1;
    public static int GROUP_GROUP = 2;
    public static String SOURCE = "source\\s+((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\/(3[0-2]|[0-2][0-9]|[1-9]?))\\s+\\{$";
    public static int SOURCE_GROUP = 1;

    // ================================
    //      Traffic classification  
    // ================================
    public static String FIREWALL_BLOCK = "firewall {";
    /**
     * FILTER_BLOCK_GROUP is 1, which is the whole "filter X {" header, not the name in group 2.
     */
    public static String FILTER = "(filter\\s+(.*)\\s+\\{$)";

    // Regex Group values for Traffic classification section.
    public static int FILTER_BLOCK_GROUP = 1;

    /**
     * TERM_BLOCK_GROUP is likewise group 1, the whole "term X {" header.
     */
    public static String TERM = "(term\\s+(.*)\\s+\\{$)";
    //Regex group values for term block
    public static int TERM_BLOCK_GROUP = 1;

    //policer pair and min, normal, Max bandwidth combination 
    public static String TERM_POLICER = "policer\\s+(.*);";
    //Regex group values for term block policer
    public static int TERM_POLICER_GROUP = 1;

    //bandwidth-limit 10m; 
    public static String BW = "bandwidth-limit\\s*(.*);";

    //Regex group values for bandwidth
    public static int BW_GROUP = 1;
    //Regex group values for QoS profile
    public static String COS = "\\w+-(.*)";
    public static int COS_GROUP = 1;
    // Regex group values for mcast profile id
    public static String MCAST_PROFILE_ID = "MCAST([0-9]+)-Policer";
    public static int MCAST_PROFILE_ID_GROUP = 1;

    // ================================
    //     VPLS Instances  
    // ================================
    public static String VPLS_NAME = " ((\\s*[\\w,-]+)\\s\\{$)";
    public static int VPLS_NAME_GROUP = 2;
    public static String VPLS_DESCRIPTION = "(\\s*description\\s+(.*);$)";
    public static int VPLS_DESCRIPTION_GROUP = 2;
    public static String VPLS_INSTANCE_TYPE = "(\\s*instance-type\\s(.*);$)";
    public static int VPLS_INSTANCE_TYPE_GROUP = 2;
    public static String VPLS_IF = "(\\s*interface (.*);$)";
    public static int VPLS_INTERFACE_GROUP = 2;

    //RT-Allocation
    public static String POLICY_STATEMENT_BLOCK = "(\\s*policy-statement\\s(\\S+)\\s*\\{)";
    public static int POLICY_NAME = 2;
    public static String EXPORT_COMMUNITY_BLOCK = "(\\s*community\\s+add\\s(\\S+);$)";
    public static int EXPORT_COMMUNITY_NAME = 2;
    /**
     * Matches only numeric communities, so "community add X;" is left to EXPORT_COMMUNITY_BLOCK.
     * Group 2 is "[ " only in the bracketed list form. Group 3 repeats, so it holds only its last
     * repetition: "community [ 100:1 200:2 ];" gives "200:2 ", while "community 100:1;" gives a
     * null group 2 and "100:1".
     */
    public static String IMPORT_COMMUNITY_BLOCK = "(\\s*community\\s+(\\[\\s)?((\\d+:\\d+)( )*)*(\\])?;$)";
    public static int MULTIPLE_IMPORT_COMMUNITY_PRESENT = 2;
    public static int IMPORT_COMMUNITIES = 3;

    // for soo support
    public static String SOO_PATTERN = "(\\s*community\\s+(\\S+)\\s+members\\s+origin:(\\S+);$)";
    public static int SOO_POLICY_NAME = 2;
    public static int SOO_CUMMUNITY_ID = 3;

    //Mcast VPN
    public static String FORWARDING_CLASS_PATTERN = "(\\s*forwarding-classes\\s+\\{$)";
    /**
     * "queue 3 voice;" gives group 2 "3" and group 3 "voice".
     */
    public static String TRAFFIC_CLASSIFIER = "(\\s*queue\\s*(\\d+)\\s*(\\S+);$)";

    // returns queue number
    public static int TC_QUEUE_NUMBER_GROUP = 2;

    // returns traffic classifier name
    public static int TC_NAME_GROUP = 3;

    // ===================================================================
    //                          Routing Protocol
    // ===================================================================
    //Routing Protocol
    public static String PROTOCOL = "protocols {";
    /**
     * PROTOCOL holds the same text as PROTOCOLS and PROTOCOLS_BLOCK.
     */
    public static String MPLS = "mpls {";

    //RIP
    public static String RIP = "rip {";
    /**
     * No \s comes before "\{", so the name keeps its trailing space: "group R1 {" gives "R1 ".
     * BGP_GROUPNAME behaves the same way.
     */
    public static String RIP_GROUPNAME = "(\\s*group\\s+(.*)\\{)";
    public static String RIP_NEIGHBOR = "(\\s*neighbor\\s+(.*);$)";
    public static int RIP_NEIGHBOR_GROUP = 2;
    public static int RIP_GROUPNAME_GROUP = 2;

    //OSPF
    public static String OSPF = "ospf {";
    public static String OSPF_DOMAINID = "(\\s*domain-id\\s+(.*);$)";
    public static String OSPF_AREA = "(\\s*area\\s+(\\S+)\\s+\\{)";
    public static String OSPF_INTERFACE = "(\\s*interface\\s+(.*);$)";
    public static int OSPF_DOMAINID_GROUP = 2;
    public static int OSPF_AREA_GROUP = 2;
    public static int OSPF_INTERFACE_GROUP = 2;

    //BGP
    public static String BGP = "bgp {";
    public static String BGP_GROUPNAME = "(\\s*group\\s+(.*)\\{)";
    public static String BGP_LOCALADDRESS = "(\\s*local-address\\s+(.*);$)";
    /**
     * "peer-as 65001;" gives group 2 "65001".
     */
    public static String BGP_PEERAS = "(\\s*peer-as\\s+(.*);$)";
    public static String BGP_NEIGHBOR = "(\\s*neighbor\\s+(.*);$)";
    public static int BGP_GROUPNAME_GROUP = 2;
    public static int BGP_LOCALADDRESS_GROUP = 2;
    public static int BGP_PEERAS_GROUP = 2;
    public static int BGP_NEIGHBOR_GROUP = 2;

    //static routes
    public static String STATIC_ROUTING_OPTIONS = "routing-options {";
    public static String STATIC_PATTERN = "(\\s*route\\s*(.*)\\s\\{\\s*next-hop\\s+(.*);)";
    public static int STATIC_ROUTE_GROUP = 2;
    public static int STATIC_NEXTHOP_GROUP = 3;

    public static String ROUTING_INSTANCES = "routing-instances {";


    //Firewall filter pattern
    public static String INTERFACE_FIREWALL_FILTER_PATTERN = "(\\s*filter\\s\\{\\s*(input\\s*(\\S+);)?\\s*(output\\s(\\S+);)?\\s*\\})";

    /**
     * Same indexes as the input and output value groups of the filter pattern directly above.
     */
    public static final int SERVICE_FILTER_INPUT = 3;
    public static final int SERVICE_FILTER_OUTPUT = 5;

    /**
     * In "CUST_20.30" this matches "_20." and captures "20".
     */
    public static String FIREWALL_FILTER_PREFIX_SPLITTER = "_(\\d+)\\.";

    /**
     * Greedy \S+ backs off to the last underscore that is followed by digits: "CUST_20.30.50"
     * gives group 1 "CUST" and group 2 "20.30.50", and "A_B_10" gives "A_B" and "10".
     */
    public static String VPN_SVP_FIREWALL_FILTER_MAP_PERCENTAGES =  "(\\S+)_((\\d+\\.)*(\\d+))";
    public static final int VPN_SVP_FIREWALL_FILTER_MAP_PREFIX_GROUP = 1;
    public static final int VPN_SVP_FIREWALL_FILTER_PERCENTAGE_GROUP = 2;
    public static String FIREWALL_FILTER_BLOCK = "(\\s*filter\\s(\\S+)\\s*\\{)";
    public static final int FIREWALL_FILTER_BLOCK_GROUP = 1;
    public static final int FIREWALL_FILTER_NAME_GROUP = 2;

    /**
     * The banner comment line before the filter is optional; when present it is group 2. Since
     * (HP)? and (OV)? are independent, "HPSA VPN", "OVSA VPN", "SA VPN" and "HPOVSA VPN" all
     * match. The filter name is always group 6.
     */
    public static String VPN_SVP_FIREWALL_FILTER_PATTERN = "((\\s*\\/[*]\\s[*]+\\s(HP)?(OV)?SA VPN\\s[*]+(.*)$)?\\s*filter\\s(\\S+)\\s\\{$)";
    public static final int VPN_SVP_FIREWALL_FILTER_DESCRIPTION = 2;
    public static final int VPN_SVP_FIREWALL_FILTER_NAME = 6;
    public static String VPN_SVP_DESCREPTION = "OVSA VPN";
    public static String HPSA_VPN_DESCREPTION = "HPSA VPN";

    // For policer support
    //pattern for search filter with name
    public static String FIREWALL_FILTER_TEMPLATE = "<filtername>";
    /**
     * Built like INTERFACE_NAME_BLOCK: replacing the FIREWALL_FILTER_TEMPLATE token gives a
     * pattern for that filter's opening block.
     */
    public static String FIREWALL_FILTER_POLICE_BLOCK = "(\\s*filter\\s<filtername>\\s*\\{)";

    //pattern for different policer profile
    public static String BW_POLICER_BLOCK = "policer\\s<filtername>\\s\\{\\s*if-exceeding\\s*\\{(\\s*bandwidth-limit\\s*(.*))\\s*;";
    public static final int BW_POLICER_GROUP = 2;
    public static String QOS_BW_POLICER_BLOCK = "\\s*policer\\s(.*);";
    public static final int QOS_BW_POLICER_GROUP = 1;

    /**
     * Group 3 keeps the trailing space before "]": "dscp [ ef af11 ];" gives "ef af11 ".
     * FIREWALL_FILTER_MULTIPLE_DSCP has the same text.
     */
    public static String MULTIPLE_DSCP = "\\s*dscp\\s+((\\[\\s)(.*)(\\]);$)";
    public static String DSCP = "\\s*dscp\\s+(\\S+);$";
    public static String LOSS_PRIORITY = "\\s*loss-priority\\s+(.*);$";
    public static String FORWARDING_CLASS = "\\s*forwarding-class\\s+(.*);$";

    public static String FIREWALL_FILTER_MULTIPLE_DSCP = "\\s*dscp\\s+((\\[\\s)(.*)(\\]);$)";
    public static int FIREWALL_FILTER_MULTIPLE_DSCP_GROUP = 3;

    /**
     * "dscp ef;" gives "ef"; a bracketed list does not match because it contains spaces.
     */
    public static String FIREWALL_FILTER_SINGLE_DSCP = "\\s*dscp\\s+(\\S+);$";
    public static int FIREWALL_FILTER_SINGLE_DSCP_GROUP = 1;
    /**
     * The greedy (.*) keeps the space before "{": "term voice {" gives "voice ".
     */
    public static String FIREWALL_FILTER_TRAFFIC_CLASSIFIER = "\\s*term\\s+(.*)\\{$";
    public static int FIREWALL_FILTER_TRAFFIC_CLASSIFIER_GROUP = 1;

    public static String FIREWALL_FILTER_FORWARDING_CLASS = "\\s*forwarding-class\\s+(.*);$";
    public static int FIREWALL_FILTER_FORWARDING_CLASS_GROUP = 1;

    //Firewall policier
    public static String INTERFACE_POLICIER_PATTERN = "(\\s*policer\\s\\{\\s*(input\\s*(\\S+);)?\\s*(output\\s(\\S+);)?\\s*\\})";

    /**
     * Unlike VPN_SVP_FIREWALL_FILTER_PATTERN, the banner is required here. No index constant is
     * given; the policer name is group 5.
     */
    public static String COMPLIANT_POLICIER_PATTERN = "(\\s*\\/[*]\\s[*]+\\s(HP)?(OV)?SA VPN\\s[*]+(.*)$"
    	+"\\s*policer\\s(\\S+)\\s\\{$)";
    

    //constants for Audit Tool
    static final String NON_APPLICABLE = "NON APPLICAPLE";
    static final String IMPLICIT = "IMPLICIT";
    static final String IGNORE = "IGNORE";
    static final String ERROR = "ERROR";
    static final String NEW = "NEW";
    static final String EXISTS = "EXISTS";
    static final String UPDATE = "UPDATE";
    static final String RESERVE = "RESERVE";
    static final String UNKNOWN = "Unknown";
    static final String UNDEFINED = "Undefined";

    //Topologies
    static final String MESH = "mesh";
    static final String HUB = "hub";
    static final String SPOKE = "spoke";
    static final String HUB_AND_MESH = "hub-mesh";

    //Compliance verdict
    public static String COMPLIANT = "compliant";
    public static String PARTIAL_COMPLIANT = "partial-compliant";
    public static String NON_COMPLIANT = "non-compliant";
}
