/*
 * Extracts service-inventory identifiers (customer, site, service and VPN names and IDs) from
 * device configuration text: interface descriptions, VRF names and VRF descriptions. Each lookup
 * matches a regex from Constants or CiscoConstants and returns one numbered capture group, falling
 * back to "Unknown". Most public getters first call isVPNSVPNamingConvention on the interface
 * description to decide which pattern applies, or whether to give up. findRCs pairs a VRF's import
 * and export route targets into Sh_RC objects typed mesh, hub or spoke, and sets status flags on
 * the VRFObject. The remaining helpers derive QoS profile names, rate limits and net masks from
 * policy strings.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_RC;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetIdentifiers
{
    /**
     * Type labels returned by getRCType and stored on each Sh_RC; HUB_AND_MESH is used only as an
     * upload status by findRCs.
     */
    public static final String MESH = "mesh";
    public static final String HUB = "hub";
    public static final String SPOKE = "spoke";
    public static final String HUB_AND_MESH = "hub-mesh";
    /**
     * Static copies of pattern strings and capture-group indexes; the int fields select a group
     * within the matching pattern. The fields that are not final are read on every call, so
     * reassigning one changes all later parsing.
     */
    static String VPN_IF_PATTERN = Constants.VPN_IF_PATTERN;
    static String ISC_IF_PATTERN = CiscoConstants.ISC_IF_PATTERN;
    static String L2VPN_IF_PATTERN = Constants.L2VPN_IF_PATTERN;
    static String L2VPN_VPLS_PATTERN = Constants.L2VPN_VPLS_PATTERN;
    static String if_3rd_description_pattern = CiscoConstants.if_3rd_description_pattern;

    static final int VPN_IF_DESC_CUSTOMERNAME = Constants.VPN_IF_DESC_CUSTOMERNAME;
    static final int VPN_IF_DESC_CUSTOMERID = Constants.VPN_IF_DESC_CUSTOMERID;
    static final int VPN_IF_DESC_SITENAME = Constants.VPN_IF_DESC_SITENAME;
    static final int VPN_IF_DESC_SERVICEID = Constants.VPN_IF_DESC_SERVICEID;
    static final int VPN_IF_DESC_SITEID = Constants.VPN_IF_DESC_SITEID;
    static final int VPN_IF_DESC_DATE = Constants.VPN_IF_DESC_DATE;

    static final int ISC_IF_DESC_CUSTOMERNAME = Constants.ISC_IF_DESC_CUSTOMERNAME;
    static final int ISC_IF_DESC_SITENAME = Constants.ISC_IF_DESC_SITENAME;
    static final int ISC_IF_DESC_SERVICEID = Constants.ISC_IF_DESC_SERVICEID;

    static String ISC_VRF_NAME_PATTERN = Constants.ISC_VRF_NAME_PATTERN;

    static String VPN_DESCRIPTION = Constants.VPN_DESCRIPTION;
    static String VPN_VRF_PATTERN = Constants.VPN_VRF_PATTERN;

    static final int VPN_VRF_DESC_CUSTOMERID = Constants.VPN_VRF_DESC_CUSTOMERID;
    static final int VPN_VRF_DESC_VPNNAME = Constants.VPN_VRF_DESC_VPNNAME;
    static final int VPN_VRF_DESC_VPNID = Constants.VPN_VRF_DESC_VPNID;
    static final int VPN_VRF_DESC_YEAR = Constants.VPN_VRF_DESC_YEAR;
    static final int VPN_VRF_DESC_DATE = Constants.VPN_VRF_DESC_DATE;

    public static final int VPN_VRF_DESC_CUSTOMERID_LIST = Constants.VPN_VRF_DESC_CUSTOMERID_LIST;
    public static int VPN_VRF_DESC_VPN_LIST = Constants.VPN_VRF_DESC_VPN_LIST;

    public static String VPN_LIST_PATTERN = Constants.VPN_LIST_PATTERN;
    public static int VPN_VRF_DESC_LIST_VPNNAME = Constants.VPN_VRF_DESC_LIST_VPNNAME;
    public static int VPN_VRF_DESC_LIST_VPNID =  Constants.VPN_VRF_DESC_LIST_VPNID;

    public static String CUSTOMER_LIST_PATTERN = Constants.CUSTOMER_LIST_PATTERN;
    public static int VPN_VRF_DESC_LIST_CUSTOMERID = Constants.VPN_VRF_DESC_LIST_CUSTOMERID;

    final static String SERVICE_SEPARATOR = Constants.SERVICE_SEPARATOR;
    final static String RC_SEPARATOR = Constants.RC_SEPARATOR;
	final static String AMBIGUOUS = Constants.AMBIGUOUS;

    static int COLUMN_SIZE = Constants.COLUMN_SIZE;
    static int DBPK_COLUMN_SIZE = Constants.DBPK_COLUMN_SIZE;

    /*
     *  This methods used to determine whether the vpnv4
     *  interface belongs to SVPv4 or not.
     */
    public static boolean isVPNSVPNamingConvention(String Ifdescription)
    {
        boolean result = false;
        // A null description counts as outside the convention; returning early also avoids the
        // NullPointerException that Pattern.matcher throws on null.
        if(Ifdescription == null) return result;

        Pattern p = Pattern.compile(VPN_DESCRIPTION);
        Matcher m = p.matcher(Ifdescription);

        // find, not matches, so the convention marker may appear anywhere in the description.
        if(m.find())
            result = true;
        return result;
	}
    public static boolean isISCVRFNamingConvention(String vrf_name)
	{
        boolean result = false;
        // Pattern.matches requires the whole VRF name to match. A null name throws
        // NullPointerException, because there is no guard here.
        result = Pattern.matches(ISC_VRF_NAME_PATTERN,vrf_name);
        return result;
    }
    protected static String getVPNSVPDescription_if_Group(String ifDescription,int groupIndex)
    {
        // The description must be non-null. Every caller in this class first passes
        // isVPNSVPNamingConvention, which returns false for null. Only the first match is used;
        // MULTILINE lets ^ and $ anchor at each line of a multi-line description.
        String result = "Unknown";
        Pattern p = Pattern.compile( VPN_IF_PATTERN, Pattern.MULTILINE);
        Matcher m = p.matcher(ifDescription);
        if(m.find())
        {
			// group returns null when the group did not take part in the match, and throws
			// IndexOutOfBoundsException when the index exceeds the pattern's group count.
			result = m.group(groupIndex);
		}
        return result;
	}
	/**
	 * Same lookup as the layer 3 interface variant, but against the layer 2 interface pattern.
	 */
	protected static String getL2VPNSVPDescription_if_Group(String ifDescription,int groupIndex)
	{
	    String result = "Unknown";
	    Pattern p = Pattern.compile( L2VPN_IF_PATTERN, Pattern.MULTILINE);
        Matcher m = p.matcher(ifDescription);
        if(m.find())
        {
			result = m.group(groupIndex);
        }
        return result;
    }
    /**
     * Same lookup against the VPLS pattern; the VPN name and ID getters for layer 2 read from it.
     */
    protected static String getL2VPNSVPDescription_vpls_Group(String ifDescription,int groupIndex)
    	{
    	    String result = "Unknown";
    	    Pattern p = Pattern.compile( L2VPN_VPLS_PATTERN, Pattern.MULTILINE);
            Matcher m = p.matcher(ifDescription);
            if(m.find())
            {
    			result = m.group(groupIndex);
            }
            return result;
        }
    protected static String getVPNSVPDescription_vrf_Group(String vrfDescription,int groupIndex)
    {
        String result = "Unknown";
        Pattern p = Pattern.compile( VPN_VRF_PATTERN, Pattern.MULTILINE);
        // A null VRF description makes p.matcher throw NullPointerException; the catch turns that
        // into "Unknown".
        try
        {
            Matcher m = p.matcher(vrfDescription);
            if(( m != null) && ( m.find()) )
            {
                // A null group passes through; callers test for null before handing the value to
                // formList.
                result = m.group(groupIndex);
            }
        }
        catch(NullPointerException e_nullpointer)
        {
            result = "Unknown";
        }
        return result;
	}
    protected static String get3rdDescriptionGroup(String ifDescription,int groupIndex)
    {
		String result = "Unknown";
		if(ifDescription == null)
		{
            return result;
        }
        // Descriptions outside the convention are parsed with the ISC interface pattern.
        Pattern p = Pattern.compile( ISC_IF_PATTERN, Pattern.MULTILINE);
		Matcher m = p.matcher(ifDescription);
		if(m.find())
        {
			result = m.group(groupIndex);
        }
        return result;
	}
    public static String getSiteCustomerId(String vrf_name,String vrf_description,String interfaceDesc)
    {
		String result = "Unknown";
		// Only descriptions that follow the convention yield a customer ID; any other description
		// returns "Unknown".
		if(isVPNSVPNamingConvention(interfaceDesc))
        {
			result = getVPNSVPDescription_if_Group(interfaceDesc,VPN_IF_DESC_CUSTOMERID);
        }
        else
        {
           result = get3rdDescriptionGroup(interfaceDesc , ISC_IF_DESC_CUSTOMERNAME);
           result = "Unknown";
        }
        return result;
	}

    /*
     * Get customer ID from l2vpn interface description fields.
     */
	public static String getL2SiteCustomerId(String vrf_name, String interfaceDesc)
	{
	    String result = "Unknown";
	    if(isVPNSVPNamingConvention(interfaceDesc))
	    {
	        result = getL2VPNSVPDescription_if_Group(interfaceDesc,Constants.L2VPN_IF_DESC_CUSTOMERID);
	    }
	    return result;
	}

	/*
     * Get customer ID from l2vpn interface description fields.
     */
	public static String getL2SiteCustomerId(String interfaceDesc)
	{
	    String result = "Unknown";
	    if(isVPNSVPNamingConvention(interfaceDesc))
	    {
	        result = getL2VPNSVPDescription_if_Group(interfaceDesc,Constants.L2VPN_IF_DESC_CUSTOMERID);
	    }
	    return result;
	}

	/*
     * Get service ID from l2vpn interface description fields.
     */
	public static String getL2SiteServiceId(String interfaceDesc)
	{
	    String result = "Unknown";
	    // Every layer 2 getter uses the same convention test as the layer 3 getters, then reads
	    // its group from the layer 2 interface pattern.
	    if(isVPNSVPNamingConvention(interfaceDesc))
	    {
	        result = getL2VPNSVPDescription_if_Group(interfaceDesc,Constants.L2VPN_IF_DESC_SERVICEID);
	    }
	    return result;
	}

	/*
     * Get site name from l2vpn interface description fields.
     */
	public static String getL2SiteSiteNameId(String interfaceDesc)
	{
	    String result = "Unknown";
	    if(isVPNSVPNamingConvention(interfaceDesc))
	    {
	        result = getL2VPNSVPDescription_if_Group(interfaceDesc,Constants.L2VPN_IF_DESC_SITENAME);
	    }
	    return result;
	}

	/*
     * Get site ID from l2vpn interface description fields.
     */
	public static String getL2SiteSiteId(String interfaceDesc)
	{
	    String result = "Unknown";
	    if(isVPNSVPNamingConvention(interfaceDesc))
	    {
	        result = getL2VPNSVPDescription_if_Group(interfaceDesc,Constants.L2VPN_IF_DESC_SITEID);
	    }
	    return result;
	}

	/*
     * Get VPN name of layer 2 vpn from interface description fields
     */
    public static String getL2VpnName(String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            // Reads from the VPLS pattern rather than the layer 2 interface pattern.
            result = getL2VPNSVPDescription_vpls_Group(interfaceDesc, Constants.L2VPN_VPLS_DESC_VPNNAME);
        }
        return result;
    }

    /*
     * Get VPN ID of layer 2 vpn from interface description fields
     */
    public static String getL2VpnId(String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            result = getL2VPNSVPDescription_vpls_Group(interfaceDesc, Constants.L2VPN_VPLS_DESC_VPNID);
        }
        return result;
    }
    public static String getCustomerName(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
        // Unlike the customer ID, the customer name also has a fallback: the ISC pattern's
        // customer-name group.
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            result = getVPNSVPDescription_if_Group(interfaceDesc,VPN_IF_DESC_CUSTOMERNAME);
        }
        else
        {
            result = get3rdDescriptionGroup(interfaceDesc, ISC_IF_DESC_CUSTOMERNAME );
        }
        return result;
    }
    public static String getSiteName(String vrf_name,String vrf_description,String interfaceDesc)
{
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            result = getVPNSVPDescription_if_Group(interfaceDesc , VPN_IF_DESC_SITENAME);
        }
        else
        {
           result = get3rdDescriptionGroup(interfaceDesc ,ISC_IF_DESC_SITENAME);
        }
        return result;
    }

	/*
     * Get site ID from interface description fields
     */
    public static String getSiteServiceId(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            // Returns the site-ID group of the interface description; descriptions outside the
            // convention give "Unknown".
            result = getVPNSVPDescription_if_Group(interfaceDesc,VPN_IF_DESC_SITEID);
        }
        return result;
    }

	/*
     * Get service ID from interface description fields
     */
    public static String getattachmentServiceId(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            // Returns the service-ID group of the interface description.
            result = getVPNSVPDescription_if_Group(interfaceDesc,VPN_IF_DESC_SERVICEID);
        }
        return result;
	}

    public static String getVPNName(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
		if(isVPNSVPNamingConvention(interfaceDesc))
        {
            // The interface description selects the convention, but the VPN list itself is read
            // from the VRF description; formList then joins every VPN name it finds.
            String vpnList = getVPNSVPDescription_vrf_Group(vrf_description,VPN_VRF_DESC_VPN_LIST);
            if(vpnList != null)
            {
                result = GetIdentifiers.formList(vpnList,VPN_LIST_PATTERN,VPN_VRF_DESC_LIST_VPNNAME);
            }
        }
        else
        {
            // Outside the convention, the VPN name comes from the VRF name, and only when that
            // name matches the ISC VRF pattern.
            if(isISCVRFNamingConvention(vrf_name) )
            {
                result = getISC_VPNName(vrf_name,vrf_description,interfaceDesc);
            }
		}
		return result;
	}

    public static String getVPNServiceId(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            String vpnList = getVPNSVPDescription_vrf_Group(vrf_description,VPN_VRF_DESC_VPN_LIST);
            if(vpnList != null)
            {
                // Same path as getVPNName, but collects the VPN-ID group of each list entry.
                result = GetIdentifiers.formList(vpnList, VPN_LIST_PATTERN,VPN_VRF_DESC_LIST_VPNID);
            }
        }
        return result;
    }

    public static String getVPNCustomerId(String vrf_name,String vrf_description,String interfaceDesc)
    {
        String result = "Unknown";
        if(isVPNSVPNamingConvention(interfaceDesc))
        {
            String customerList = getVPNSVPDescription_vrf_Group(vrf_description,VPN_VRF_DESC_CUSTOMERID_LIST);
            if(customerList != null)
            {
                // Customer IDs come from their own list group of the VRF description, which is
                // then parsed with CUSTOMER_LIST_PATTERN.
                result = GetIdentifiers.formList(customerList,CUSTOMER_LIST_PATTERN,VPN_VRF_DESC_LIST_CUSTOMERID);
            }
        }
        return result;
    }
    public static String getISC_VPNName(String vrf_name ,String vrf_description , String interfaceDesc)
	{
        String result = "Unknown";
		// For example "cust:vpn1-x" splits into "cust" and "vpn1-x", and the text before the first
		// "-" gives "vpn1". A name with no colon, or with several, returns "Unknown". A null name
		// throws NullPointerException.
		String[] temp = vrf_name.split(":");
		if(temp.length == 2)
		{
            String[] temp1 = temp[1].split("-");
			result = temp1[0];
		}
        return result;
	}
    protected static String getRCType(String importRT,String exportRT)
    {
        String result = "Unknown";
        // Route targets have the form prefix:number. Identical strings are mesh. With equal
        // prefixes, an import number one above the export is hub (import 100:11, export 100:10),
        // and one below is spoke. Anything else is "Unknown". A missing colon or a non-numeric
        // number throws; equal strings are caught before any parsing.
        if(importRT.equals(exportRT))
            result =MESH;
        else if ((Integer.parseInt(importRT.split(":")[1]) == Integer.parseInt(exportRT.split(":")[1]) +1 )
                && importRT.split(":")[0].equals(exportRT.split(":")[0]))
            result =HUB;
        else if ((Integer.parseInt(importRT.split(":")[1])+ 1 == Integer.parseInt(exportRT.split(":")[1]))
                && importRT.split(":")[0].equals(exportRT.split(":")[0]))
            result =SPOKE;
        return result;
    }
	private static boolean existRT(String rt,Vector exports)
	{
		Enumeration e = exports.elements();
		boolean find = false;
		// Linear scan that stops at the first exact string match.
		while(e.hasMoreElements() && !find)
        {
			if(rt.equals((String)e.nextElement()))
            {
				find = true;
			}
        }
		return find;
	}
    /*
     * Get Route Identifiers.
     */
    static Vector findRCs(VRFObject v, Hashtable routeMaps)
    {
        Vector rcs =new Vector();
        // These are the VRFObject's own vectors, not copies. Every matched route target is removed
        // from them, so afterwards they hold only unpaired targets, and exports also keep any
        // targets added from the route map.
        Vector imports = v.RTimports;

        Vector exports = v.RTexports;
		String export_map = v.export_map;
		// export_map must be non-null; an empty string means no route map is attached.
		if(!export_map.equals(""))
        {
			RouteMap rm = (RouteMap)routeMaps.get(export_map);
			if(rm == null)
            {
				// A missing route map is only logged, and pairing goes on with the VRF's own
				// exports.
				UploadLogModule.logError("GetIdentifiers.findRCs:" + export_map + " does not exist.",UploadLogModule.ANALYSE);
			}
            else
            {
				Enumeration e = rm.getRt().elements();
				while(e.hasMoreElements() )
                {
					String rt = (String)e.nextElement();
					// Route-map targets already exported are skipped, so each export appears once.
					if(!existRT(rt,exports))
                    {
						exports.add(rt);
                    }
				}
			}
        }
		// Recorded before pairing removes anything, so the later steps still know whether imports
		// originally outnumbered exports.
		boolean isimportsexceeded = false;
		if(exports.size() < imports.size())
        {
			isimportsexceeded = true;
		}
		// The mesh pass runs first so that equal pairs are not consumed as hub or spoke. After
		// each removal, k is set to 0 and l to -1 (l++ makes it 0), restarting the scan because
		// removal shifts indices. The k<imports.size() test stops the inner loop once the last
		// import is gone.
		for(int k = 0; k < imports.size(); k++)
        {
			for(int l = 0; (l< exports.size()) && (k<imports.size());l++)
            {
				String type = getRCType((String)imports.elementAt(k),(String)exports.elementAt(l));
				if(type.equals(MESH))
                {
					Sh_RC rc = new Sh_RC();
					rc.setRcname((String)imports.elementAt(k) + RC_SEPARATOR + (String)exports.elementAt(l));
					rc.setRtimport((String)imports.elementAt(k));
					rc.setRtexport((String)exports.elementAt(l));
					rc.setType(type);
          			rc.setL3vpnid(rc.getRcname());
					imports.remove(k);
					exports.remove(l);
					rcs.add(rc);
					k = 0;
					l = -1;
				}
			}
		}
		// By now no equal pair is left, so this pass forms only hub and spoke pairs. Example:
		// imports 100:1 and 100:5, exports 100:5 and 100:2. The mesh pass pairs 100:5 with 100:5,
		// and this pass pairs import 100:1 with export 100:2 as spoke, leaving both lists empty.
		for(int k = 0; k < imports.size(); k++)
        {
			for(int l = 0; (l< exports.size()) && (k<imports.size());l++)
			{
				String type = getRCType((String)imports.elementAt(k),(String)exports.elementAt(l));
				if(!type.equals("Unknown"))
                {
					Sh_RC rc = new Sh_RC();
					rc.setRcname((String)imports.elementAt(k) + RC_SEPARATOR + (String)exports.elementAt(l));
					rc.setRtimport((String)imports.elementAt(k));
					rc.setRtexport((String)exports.elementAt(l));
					rc.setType(type);
          			rc.setL3vpnid(rc.getRcname());
					imports.remove(k);
					exports.remove(l);
					rcs.add(rc);
					k = 0;
					l = -1;
					
				}
			}
		}

		// Runs only when imports outnumbered exports from the start and still do. Each leftover
		// import is tried against the export of every RC built so far, including ones added inside
		// this loop. A hub match creates an RC marked hub-mesh. A mesh match creates an RC and
		// marks the existing one hub-mesh instead.
		if(isimportsexceeded && (imports.size() > exports.size()) )
		{
			for(int k = 0; k < rcs.size(); k++ )
			{
				for(int l = 0; l < imports.size(); l++)
				{
					String type = getRCType((String)imports.elementAt(l), ((Sh_RC)rcs.elementAt(k)).getRtexport() );
					if(HUB.equals(type) || MESH.equals(type) )
					{
						Sh_RC rc = new Sh_RC();
						rc.setRcname((String)imports.elementAt(l) + RC_SEPARATOR + ((Sh_RC)rcs.elementAt(k)).getRtexport() );
						rc.setRtimport((String)imports.elementAt(l));
						rc.setRtexport(((Sh_RC)rcs.elementAt(k)).getRtexport());
						rc.setType(type);
            			rc.setL3vpnid(rc.getRcname());
						if(HUB.equals(type))
						{
							rc.setUploadstatus(HUB_AND_MESH);
						}
						else
						{
							((Sh_RC)rcs.elementAt(k)).setUploadstatus(HUB_AND_MESH);
						}
						imports.remove(l);
						// Steps back because removal shifted the next import into slot l.
						l--;
						rcs.add(rc);
					}
				}
			}
		}

		// SVPcompliant is set true only when every target paired and imports never outnumbered
		// exports; it is never set false here.
		if( (exports.size() == 0) && (imports.size() == 0) && (!isimportsexceeded) )
		{
			v.SVPcompliant = true;
		}
		// A single leftover pair is always joined, even when getRCType gave "Unknown". If the
		// export number is lower the pair is hub, otherwise spoke. For example, import 200:7 with
		// export 100:3 gives hub because 3 < 7; prefixes are ignored.
		if( (exports.size() == imports.size()) && (exports.size() == 1) )
		{
			Sh_RC rc = new Sh_RC();
			rc.setRtexport( (String)exports.elementAt(0) );
			rc.setRtimport( (String)imports.elementAt(0) );
			rc.setRcname( (String)imports.elementAt(0) + RC_SEPARATOR + (String)exports.elementAt(0) );
			String type = "Unknown";
			if( Integer.parseInt( ((String)exports.elementAt(0)).split(":")[1] ) < Integer.parseInt( ((String)imports.elementAt(0)).split(":")[1] ) )
			{
				type = HUB;
			}
			else
			{
				type = SPOKE;
			}
			rc.setType(type);
        	rc.setL3vpnid(rc.getRcname());
			exports.remove(0);
			imports.remove(0);
			rcs.add(rc);
		}
		// Any target still unpaired marks the VRF as having unresolved route connections.
		if( (exports.size() == 0) && (imports.size() == 0) )
		{
			v.unresolvedRCs = false;
		}
		else
		{
			v.unresolvedRCs = true;
		}
		return rcs;	
    }
    public static Vector findRCs(VRFObject v)
    {
    	// With an empty table, any non-empty export_map is looked up as null and logged as
    	// missing.
    	return findRCs(v,new Hashtable());
    }
    public static String GetQoSProfileName(String input,String output)
{
	String result = "Unknown";
	String[] inputParts = null;
	String[] outputParts = null;
	// When both policies are present and each splits into exactly two parts, equal first parts
	// give the profile name and differing ones leave "Unknown". Any other part count returns
	// "input:output". The splitters are used as regular expressions by String.split.
	if(input != null && output != null)
	{
		inputParts = input.split(CiscoConstants.INPUT_POLICY_SPLITTER);
		outputParts = output.split(CiscoConstants.OUPUT_POLICY_SPLITTER);
		if((inputParts.length != 2) || (outputParts.length != 2))
		{
			result = input + ":" + output;
		}
		else if(inputParts[0].equals(outputParts[0]))
		{
			result = inputParts[0];
		}
	}
	else if(input != null)
	{
		// With only one policy present, its first part is the profile name.
		inputParts = input.split(CiscoConstants.INPUT_POLICY_SPLITTER);
		result = inputParts[0];
	}
	else if(output != null)
	{
		outputParts= output.split(CiscoConstants.OUPUT_POLICY_SPLITTER);
	result = outputParts[0];
	}
	return result;
}
public static String GetRatelimit(String input,String output)
	{
		String result = "Unknown";
		String[] tmp = null;
        String[] tmp1 = null;
		if( (input != null) && (output != null) )
		{
			// When both policies are present, literal "_in_" and "_out_" are used, not the
			// CiscoConstants splitters. For example "p_in_512" and "p_out_512" both end in "512",
			// so the rate limit is "512". Different suffixes give "Unknown".
			tmp = input.split("_in_");
			tmp1 = output.split("_out_");
			if( (tmp.length == 2) && (tmp1.length == 2) )
			{
				if(tmp[1].equals(tmp1[1] ))
				{
					result = tmp[1];
				}
			}
		}	
		else
		{
			if(input != null)
			{
				// With only one policy present, the rate is its second part, and only when the
				// split gives exactly two parts.
				tmp = input.split(CiscoConstants.INPUT_POLICY_SPLITTER);
				if(tmp.length == 2)
				{
					result = tmp[1];
				}
			}
			else
			{
				if(output != null)
				{
					tmp1 = output.split(CiscoConstants.OUPUT_POLICY_SPLITTER);
					if(tmp1.length == 2)
					{
						result = tmp1[1];
					}
				}
			}
		}
		return result;
	}
 public static String GetNetMask(String mask)
	{
		// A null mask becomes "Undefined"; any other value is returned unchanged.
		String result = "Undefined";
		if(mask != null)
		{
			result = mask;
		}
		return result;
	}

  public static String formList(String list,String patternDefine,int index)
    {
        String result = "";
        // Appends the chosen group of every match, each followed by SERVICE_SEPARATOR. For
        // example, matches "A" and "B" give "A,B," if the separator were ",", which trims to
        // "A,B". A null list throws before the try, because matcher is created outside it.
        Pattern p = Pattern.compile( patternDefine , Pattern.MULTILINE);
        Matcher m = p.matcher(list);

        try
        {
            while(m.find())
            {
                // A group that did not take part in a match is appended as the text "null",
                // following string concatenation rules.
                result = result + m.group(index) + SERVICE_SEPARATOR;
            }

            if(!result.equalsIgnoreCase("") && result.length()>1)
            {
                // Dropping one character removes the trailing separator only when
                // SERVICE_SEPARATOR is a single character.
                result = result.substring(0,result.length() - 1);
            }
        }
        catch(NullPointerException e_nullpointer)
        {
            result = "";
        }

        // No match at all turns into "Unknown", consistent with the other lookups in this class.
        if(result.equals("") )
        {
            result = "Unknown";
        }

        return result;
    }
}
