/*
 * Holds the regular expressions, capture-group indexes, separators, status words and file paths
 * used when parsing device configuration descriptions for service upload. Most pattern fields pair
 * with int fields naming the group that holds each value, so a caller compiles the pattern,
 * matches a description line and reads groups by these indexes. The file-taking constructor passes
 * the file, this instance and the prefix "com.hp.ov.activator.vpn.serviceupload." to
 * PropertiesLoader.loadProperties.
 */
package com.hp.ov.activator.vpn.serviceupload;

public class Constants
{

    public Constants()
    {
    }

    /**
     * Any exception from PropertiesLoader.loadProperties propagates to the caller, so the object
     * is only returned after loading succeeds.
     */
    public Constants(String file)
      throws Exception
    {
        PropertiesLoader.loadProperties(file, this, "com.hp.ov.activator.vpn.serviceupload.");
    }

    public static String VRF_ADMIN_RT_EXPORT = "1";
    public static String VRF_ADMIN_RT_IMPORT = "2";

    public static final String ASN = "[ASN]";

    /**
     * For "gold_30.5_in_x", group 1 is "gold", group 2 is "30.5" (dotted numbers are kept whole),
     * group 5 is "_in" and group 6 is "_x"; the prefix cannot take the digits because the
     * separator must be followed by a number and then "_in" or "_out".
     */
    public static String VPN_SVP_POLICY_MAP_PERCENTAGES = "(\\S+)_((\\d+\\.)*(\\d+))(_in|_out)(.*)";
    public static final int VPN_SVP_POLICY_MAP_PREFIX_GROUP = 1;
    public static final int VPN_SVP_POLICY_MAP_PERCENTAGE_GROUP = 2;

    public static String HPSA_VPN_DESCREPTION = "HPSA VPN";
    public static String VPN_SVP_DESCREPTION = "OVSA VPN";

    public static String COMPLIANT = "compliant";
    public static String PARTIAL_COMPLIANT = "partial-compliant";
    public static String NON_COMPLIANT = "non-compliant";

    // VPN SVP related constants
    public static String VPNSVP_PROFILENAMEOUT_SUFFIX = "_out_<RL>";
    public static String VPNSVP_PROFILENAMEIN_SUFFIX = "_in_<RL>";

    //VPN Desc Related constants
    public static String VPN_IF_PATTERN = "Added i/f, Customer\\(id\\):\\s(.*)\\((.*)\\).\\sSiteAttachment:\\s(.*),\\sSite name\\(id\\):\\s(.*)\\((.*)\\),\\sDate:(.*)";
    public static int VPN_IF_DESC_CUSTOMERNAME = 1;
    public static int VPN_IF_DESC_CUSTOMERID = 2;
    public static int VPN_IF_DESC_SERVICEID = 3;
    public static int VPN_IF_DESC_SITENAME  = 4;
    public static int VPN_IF_DESC_SITEID = 5;
    public static int VPN_IF_DESC_DATE = 6;

    // L2VPN Desc Related constants
    public static String L2VPN_IF_PATTERN = "Added i\\/f, Customer\\sid:\\s(.*).\\sSiteAttachment:\\s(.*),\\sSite name\\(id\\):\\s(.*)\\((.*)\\),\\sDate:(.*)";
    public static int L2VPN_IF_DESC_CUSTOMERID = 1;
    public static int L2VPN_IF_DESC_SERVICEID = 2;
    public static int L2VPN_IF_DESC_SITENAME  = 3;
    public static int L2VPN_IF_DESC_SITEID = 4;
    public static int L2VPN_IF_DESC_DATE = 5;

    //VFI 
    public static String VFI_PREFIX = "VFI_";
    public static String VFI_SUFFIX = " manual";

    //L2VPN VPLS Desc Related Constants
    public static String L2VPN_VPLS_PATTERN = "Added vpls, Customer\\sid:\\s(.*).\\sVPN name\\(id\\):\\s(.*)\\((.*)\\),\\sDate:(.*)";
    public static int L2VPN_VPLS_DESC_VPNNAME   = 2;
    public static int L2VPN_VPLS_DESC_VPNID     = 3;

    public static int ISC_IF_DESC_CUSTOMERNAME = 1;
    public static int ISC_IF_DESC_SITENAME = 3;
    public static int ISC_IF_DESC_SERVICEID = 3;

    /**
     * For "V12:blue", group 1 is "12" and group 2 is "blue".
     */
    public static String ISC_VRF_NAME_PATTERN = "V(\\d+):(.+)";

    //MP-BGP and Static Desc Related Constants
    public static String VPN_DESCRIPTION = "(\\*\\* (OV)?(HP)?SA VPN \\*\\*)(.*)";
    /**
     * Groups 3, 6 and 7 sit inside repeated groups, so Java keeps only their last repetition; the
     * whole customer list is in group 1 and the whole VPN list in group 4, which can be rescanned
     * with CUSTOMER_LIST_PATTERN and VPN_LIST_PATTERN. Groups 8 and 9 split the date at its single
     * space.
     */
    public static String VPN_VRF_PATTERN = "Added vrf, Customer id:\\s(((\\d)*,\\s*)*)\\s*VPN name\\(id\\):((\\s*(\\S+)\\((\\S+)\\),*)*)\\sDate:\\s(\\S+) (\\S+)";
    public static int VPN_VRF_DESC_CUSTOMERID_LIST = 1;
    public static int VPN_VRF_DESC_CUSTOMERID = 3;
    public static int VPN_VRF_DESC_VPN_LIST = 4;
    public static int VPN_VRF_DESC_VPNNAME  = 6;
    public static int VPN_VRF_DESC_VPNID    = 7;
    public static int VPN_VRF_DESC_YEAR     = 8;
    public static int VPN_VRF_DESC_DATE  = 9;
    /**
     * Repeated find() over "red(5),blue(7)" yields red/5, then blue/7, read through the two LIST
     * index constants below.
     */
    public static String VPN_LIST_PATTERN = "(\\S+)\\((\\S+)\\),*";
    public static int VPN_VRF_DESC_LIST_VPNNAME    = 1;
    public static int VPN_VRF_DESC_LIST_VPNID      = 2;
    public static String CUSTOMER_LIST_PATTERN = "(\\d+),*";
    public static int VPN_VRF_DESC_LIST_CUSTOMERID = 1;

    public static String SERVICE_SEPARATOR = ";";
    public static String RC_SEPARATOR = "##";

    static String AMBIGUOUS           = "Ambiguous Customer ID";
    static int COLUMN_SIZE           = 175;
    static int DBPK_COLUMN_SIZE      = 3975;
    static final String SERVICE_UPLOAD_VAR  = "C:/HP/OpenView/ServiceActivator/solutions/SAVPN/var";
    static final String SERVICE_UPLOAD_LOG  = "C:/HP/OpenView/ServiceActivator/var";
    static final String SOLUTION_CONFIG     = "C:/HP/OpenView/ServiceActivator/solutions/SAVPN/etc/config/service_upload";
    static final String OUTPUT_DIR          = "/service_upload/output/";
    static final String TEMP_DIR            = "/service_upload/temp/";
    static final String CONFIG_FILE         = "ServiceUpload.xml";
    /**
     * Derived paths are plain string concatenation, so EXPORT_OUTPUT_DIR becomes
     * SERVICE_UPLOAD_VAR followed by "/service_upload/output/", keeping the trailing slash.
     */
    static final String EXPORT_OUTPUT_DIR   = SERVICE_UPLOAD_VAR+OUTPUT_DIR;
    static final String COMMIT_TEMP_DIR     = SERVICE_UPLOAD_VAR+TEMP_DIR;
    static final String EXPORT_CONFIG_FILE  = SOLUTION_CONFIG+"/"+CONFIG_FILE;
    static final String DEFAULT_CONF_DIR    = SERVICE_UPLOAD_VAR+"\\service_upload\\cisco\\";
    static final String NON_APPLICABLE      = "NON APPLICAPLE";
    static final String IMPLICIT      = "IMPLICIT";
    static final String IGNORE             = "IGNORE";
    static final String ERROR              = "ERROR";
    static final String NEW                = "NEW";
    static final String EXISTS       = "EXISTS";
    static final String UPDATE             = "UPDATE";
    static final String RESERVE            = "RESERVE";
    static final String UNKNOWN       = "Unknown";
    static final String UNDEFINED     = "Undefined";

    /**
     * Matches a line starting with one or more asterisks, a space, "ASBRLINK", a space and more
     * asterisks, with any text after; group 1 captures the marker.
     */
    public static final String ASBRLINK = "([*]+\\sASBRLINK\\s[*]+).*";
    public static final String ASBRLINK_DESC = "** ASBRLink **";

    static final String MESH          = "mesh";
    static final String HUB           = "hub";  
    static final String SPOKE         = "spoke";
    static final String HUB_AND_MESH  = "hub-mesh";

}
