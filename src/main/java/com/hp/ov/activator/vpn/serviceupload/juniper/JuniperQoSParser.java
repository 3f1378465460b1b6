/*
 * Parses a Juniper configuration held in memory into QoS profile inventory objects for one service
 * interface at a time. parseQosProfile reads the input and output firewall filter names from an
 * interface snippet and combines them into a profile name. It rates compliance and, only for
 * compliant profiles, walks the input filter's term blocks in the full configuration to build
 * policy mappings. Each mapping gets its EXP from the database and a percentage taken from the
 * filter name. DSCP values and traffic classifiers build up in instance fields across calls, and
 * getTraffic_classifiers reads them afterwards.
 */
package com.hp.ov.activator.vpn.serviceupload.juniper;

import com.hp.ov.activator.vpn.inventory.EXPMapping;
import com.hp.ov.activator.vpn.inventory.Sh_PolicyMapping;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_TrafficClassifier;
import com.hp.ov.activator.vpn.serviceupload.ConfigBlock;
import com.hp.ov.activator.vpn.serviceupload.QoSProfileData;
import com.hp.ov.activator.vpn.serviceupload.UploadLogModule;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JuniperQoSParser {
	
	/**
	 * Full device configuration that parsePolicyMap searches for the filter block.
	 */
	private String conf;
	/**
	 * Database connection used by the EXP lookup for each mapping.
	 */
	Connection con=null;
	Vector<String> if_policymap_blocks = new Vector<String>();
	/**
	 * Filter names whose presence marks a direction as compliant; parseQosProfile only reads it.
	 */
	HashMap<String,String> compliant_policy_map = new HashMap<String,String>();
	HashMap<String,String> policy_map = new HashMap<String,String>(); 
	/**
	 * Classifier name to comma-joined DSCP values, merged across every term parsed by this
	 * instance.
	 */
	HashMap<String,String> tc_dscp_map = new HashMap<String,String>();
	Vector<String> compliant_fc = new Vector<String>();
	/**
	 * Classifiers in first-seen order; tcMap indexes the same objects by name so each name is kept
	 * once.
	 */
	Vector<Sh_TrafficClassifier> traffic_classifiers=new Vector<Sh_TrafficClassifier>();
	HashMap<String,Sh_TrafficClassifier> tcMap = new HashMap<String,Sh_TrafficClassifier>();
		
		
	public JuniperQoSParser(Connection con, String conf) {
		super();
		this.con = con;
		this.conf = conf;
	}

	public void parse()
	
	{
		
	}

	
	/**
	 * Builds a layer 3 classifier with the DSCPs gathered so far for the name; a name already in
	 * tcMap is ignored, so the first call's DSCPs and compliance stand.
	 */
	public void addTrafficClassifier( String name, String compliant) 
	
	{	
	    Sh_TrafficClassifier tclf=new Sh_TrafficClassifier();
	    String layer = "layer 3"; 
		tclf.setName(name); tclf.setLayer(layer);
		
		if (tc_dscp_map.containsKey(name) )
			tclf.setDscps(tc_dscp_map.get(name));
		tclf.setCompliant(compliant);		
		if (tcMap.containsKey(name) == false)
		{			
			traffic_classifiers.add(tclf);
			tcMap.put(name, tclf);		
		}

	}

	/**
	 * Compliance is COMPLIANT only when both filter names exist and both are keys of
	 * compliant_policy_map; otherwise it stays NON_COMPLIANT and policy_mappings stays null. For
	 * example, in "A" and out "B", both known, give profile "A:B", COMPLIANT, and ten mappings
	 * would lower it to PARTIAL_COMPLIANT.
	 */
	public QoSProfileData parseQosProfile (String svp_svc_if) throws SQLException
	{	
		
		Vector<Sh_PolicyMapping> policy_mappings = null;
		QoSProfileData qosprof = new QoSProfileData();
		Sh_QoSProfile profile = new Sh_QoSProfile();
		String in_compl = JuniperConstants.NON_COMPLIANT;
		String out_compl = JuniperConstants.NON_COMPLIANT;
		String policymapcompl = JuniperConstants.NON_COMPLIANT;
			
		String profilenamein = parseServiceInputPolicy (svp_svc_if);	
		String profilenameout = parseServiceOutputPolicy (svp_svc_if);
		String qosprofilename = GetQoSProfileName(profilenamein, profilenameout);
			
		if (profilenamein != null && compliant_policy_map.containsKey(profilenamein))
				in_compl = JuniperConstants.COMPLIANT;
		if (profilenameout != null && compliant_policy_map.containsKey(profilenameout))
				out_compl = JuniperConstants.COMPLIANT;

		if (profilenamein != null && profilenameout != null)
		{
			
						
			 // The inputs here are only COMPLIANT or NON_COMPLIANT, so the result is COMPLIANT or
			 // NON_COMPLIANT.
			 policymapcompl = calculateCompliance(in_compl, out_compl);
			 
		}
		if (policymapcompl.equalsIgnoreCase(JuniperConstants.COMPLIANT))
		{	
			// Mappings come from the input filter only; the output filter's terms are not read.
			policy_mappings = parsePolicyMap(qosprofilename, profilenamein,policymapcompl);
			// Above eight mappings no positions or percentages are set, so the profile is
			// downgraded.
			if (policy_mappings.size() > 8){
				
                 policymapcompl = JuniperConstants.PARTIAL_COMPLIANT;
				}
			
		}
		profile.setCompliant(policymapcompl);	
		
		profile.setQosprofilename(qosprofilename);
		profile.setProfilename_in(profilenamein);
		profile.setProfilename_out(profilenameout);
		

		// qosprofilename is never null here, since GetQoSProfileName falls back to "Unknown".
		profile.setLayer(parseProfileLayer(qosprofilename));
		profile.setPrefix(parseProfilePrefix(qosprofilename));
		qosprof.policy_mappings = policy_mappings;
		qosprof.profile = profile;
		
		return qosprof;
		
	}

	/**
	 * Reads the dot-separated percentage group from the filter name and returns an array of length
	 * tcsize. It is all zeros when the pattern does not match or when nonzero values run out.
	 */
	private int[] getPercentages(String policymapname, int tcsize) {
		
		
		int[] percentagesReverse=null;
		Pattern percentage = null;
		int[] intpercentages = new int[tcsize]; 
		percentage = Pattern.compile(JuniperConstants.VPN_SVP_FIREWALL_FILTER_MAP_PERCENTAGES,  java.util.regex.Pattern.MULTILINE);
		Matcher matcher = null;
		matcher = percentage.matcher(policymapname);
		
		if (matcher.find())
		{		
			String temp = matcher.group(JuniperConstants.VPN_SVP_FIREWALL_FILTER_PERCENTAGE_GROUP);	
			
			StringTokenizer st = new StringTokenizer(temp, ".");
			percentagesReverse = new int[st.countTokens()];

			for (int i=st.countTokens()-1; i>=0; i--)						
			{
				String tokenvalue = st.nextToken();
				percentagesReverse[i]=calculatePercentage(tokenvalue);					
			}
			int currentCos=0;
				
			// Zero entries, including tokens that failed to parse, take no slot, so later values
			// move up. Values beyond the tcsize mappings kept are dropped.
			for (int i=0; i < percentagesReverse.length; i++)
			{
				if( percentagesReverse[i] != 0 && currentCos < tcsize )
				{
					intpercentages[currentCos]= percentagesReverse[i];
					currentCos++;
				}	
			}			
		} 
		return intpercentages;
	}
	
	/**
	 * Null or non-numeric text gives 0, which getPercentages then skips; e.g. "x" gives 0, "25"
	 * gives 25.
	 */
	private int calculatePercentage(String tc)
		{
			int percentageval = 0;
		 	if (tc != null)
		 		try
		 		{	
		 			percentageval = new Integer(tc);	
		 		}
		 		catch (NumberFormatException ex)
		 		{
		 			percentageval = 0;
		 		}		 	
		 	 return percentageval;			
		}
//to parse If-Policy map between queues & TC
	private Vector<Sh_PolicyMapping> parsePolicyMap(String qosprofile, String polmapname, String policymapcompl) throws SQLException 
	{
		// The filter name is substituted into the police-block pattern, and group 1 of the first
		// match in conf names the block to cut out. Each inner term then becomes a mapping holding
		// the classifier, forwarding class as queue, and loss priority.
		Vector<Sh_PolicyMapping> polmaps = new Vector<Sh_PolicyMapping>();	
		
		Pattern forwardingclasspattern = null;
		Pattern lossprioritypattern=null;
		String tclass= null;
		String forwardingclass= null;
		String lossPriority= null;
		String temp =null;
		String firewallfilterpolice=null;
		Pattern pattern = null;
		
		pattern = preparePolicyMapPattern(JuniperConstants.FIREWALL_FILTER_POLICE_BLOCK,polmapname);
		forwardingclasspattern = Pattern.compile(JuniperConstants.FORWARDING_CLASS,  java.util.regex.Pattern.MULTILINE);	
		lossprioritypattern = Pattern.compile(JuniperConstants.LOSS_PRIORITY,  java.util.regex.Pattern.MULTILINE);	
		
		
		Matcher matcher = null;
		matcher = pattern.matcher(conf);
				
		
		if (matcher.find())
		{	
			firewallfilterpolice = matcher.group(1);
	    }
				
		if (firewallfilterpolice != null)
		{
			Vector<ConfigBlock> block1= null;
			block1 = ConfigBlock.getConfigBlock(firewallfilterpolice,conf);	
			ConfigBlock configBlock1 = block1.get(0);
			StringBuffer pm = configBlock1.getData();
			// Dropping everything up to the first brace leaves the term blocks at top level; with
			// no brace, indexOf is -1 and the whole text is kept.
			temp = pm.toString().substring(pm.indexOf("{")+1);
					
			Vector<ConfigBlock> block = null;
			block = ConfigBlock.getConfigBlock(null,temp);
				
			Pattern subpattern = Pattern.compile(JuniperConstants.FIREWALL_FILTER_TRAFFIC_CLASSIFIER,  java.util.regex.Pattern.MULTILINE);
			Matcher submatcher = null;
			for (int i=0; block.size() > i; i++)
			{		
				ConfigBlock configBlock = block.get(i);	
				StringBuffer data = configBlock.getData();
				tclass="";
				forwardingclass="";
				lossPriority="";
				submatcher = subpattern.matcher(data);
				Matcher fcmatcher = forwardingclasspattern.matcher(data);
				Matcher lpmatcher = lossprioritypattern.matcher(data);
				if (submatcher.find())
				{
					tclass = submatcher.group(JuniperConstants.FIREWALL_FILTER_TRAFFIC_CLASSIFIER_GROUP).trim();					
					// "_dscps" and everything after it is cut, e.g. "voice_dscps" becomes "voice",
					// so DSCPs and classifiers share the base name.
					int index = tclass.indexOf("_dscps");
					
					if (index != -1){
						tclass=tclass.substring(0,index);
					}
					if (fcmatcher.find())
						forwardingclass = fcmatcher.group(1);  					
					if (lpmatcher.find())
						lossPriority = lpmatcher.group(1);
												
					EXPMapping expmap = null;
					
					if(tclass!=null && forwardingclass.length() > 0 && lossPriority.length() > 0){ // add mapping only if all 3 are available 
						
						Sh_PolicyMapping pomap = new Sh_PolicyMapping();
						pomap.setProfilename(qosprofile);
						pomap.setTclassname(tclass);
						pomap.setPlp(lossPriority);
						pomap.setQueuename(forwardingclass);
						// DSCPs are recorded before the classifier is registered, so a
						// classifier's first registration already carries this term's values.
						getDscpMap(data,tclass);
						addTrafficClassifier(tclass, policymapcompl);
						// A missing EXP row is only logged below; the mapping is still added
						// without exp or class name.
						expmap = EXPMapping.findByQueuenameplp(con, forwardingclass, lossPriority);
							
						if (expmap != null)
						{
							pomap.setExp(expmap.getExpvalue());							
							pomap.setCosname(expmap.getClassname());
						}
						else
						{
							UploadLogModule.logDebug2("Could not find Forwarding class " + forwardingclass + " with loss-Priority " + lossPriority + 
								" for traffic classifier " + tclass + " and Qos Profilename" + qosprofile, UploadLogModule.PARSER);						
						}
						polmaps.add(pomap);					
					}				
				}
			}		
			if (polmaps.size() > 0){
				
				// Sized to the mapping count so index i pairs with mapping i.
				int[] percentages = getPercentages(polmapname,polmaps.size());
				if (polmaps.size() <=8){ // positions and percentages are only set for at most 8 mappings
					// set position & percentage
					for (int i=polmaps.size()-1 ; i >= 0 ; i--){ 
						Sh_PolicyMapping polmap = polmaps.get(i);
						// Position is the term's order in the filter, from 0.
						polmap.setPosition(new Integer(i).toString());
						polmap.setPercentage(new Integer(percentages[i]).toString());	
					}
				}
			}	
		}	
		
		return polmaps;
	}

	private String getPolicyCompliance(String polmapname, String polmaptemplate) {
		String policymapcompl = JuniperConstants.NON_COMPLIANT;
		
		if(containsDescription(polmapname)) {
			policymapcompl = JuniperConstants.COMPLIANT;
		}
		else
			policymapcompl = JuniperConstants.PARTIAL_COMPLIANT;
			
		return policymapcompl;
		
	}
	
	private boolean containsDescription(String data) {
		boolean found = false;
		String tempdata ="get from Map";
		
		if (tempdata == null) {
			 found = false;
		}else if (tempdata.indexOf(JuniperConstants.VPN_SVP_DESCREPTION) != -1 || tempdata.indexOf(JuniperConstants.HPSA_VPN_DESCREPTION) != -1) {
			found = true;
		}
		return found;
	}

	/**
	 * Case-insensitive: both COMPLIANT gives COMPLIANT, any NON_COMPLIANT wins next, then any
	 * PARTIAL_COMPLIANT, and unknown values give NON_COMPLIANT. Example: COMPLIANT with
	 * PARTIAL_COMPLIANT gives PARTIAL_COMPLIANT.
	 */
	private String calculateCompliance (String incompl, String outcompl)
	{
		if (incompl.equalsIgnoreCase(JuniperConstants.COMPLIANT) && outcompl.equalsIgnoreCase(JuniperConstants.COMPLIANT))
			return JuniperConstants.COMPLIANT;
		else if (incompl.equalsIgnoreCase(JuniperConstants.NON_COMPLIANT) || outcompl.equalsIgnoreCase(JuniperConstants.NON_COMPLIANT))
			return JuniperConstants.NON_COMPLIANT;
		else if (incompl.equalsIgnoreCase(JuniperConstants.PARTIAL_COMPLIANT) || outcompl.equalsIgnoreCase(JuniperConstants.PARTIAL_COMPLIANT))
			return JuniperConstants.PARTIAL_COMPLIANT;
		else
			return JuniperConstants.NON_COMPLIANT;
			
	}

	private String parseProfileLayer(String profile) 
	{
		// Same fixed layer that addTrafficClassifier gives each classifier.
		return "layer 3";
	}

	/**
	 * Returns the part before the first splitter match when the split has at least two parts, else
	 * the whole name; split drops trailing empty parts, so a name ending in the splitter is kept
	 * whole.
	 */
	private String parseProfilePrefix(String profile) 
	{
		String prefix = profile;
		String[] percentage = prefix.split(JuniperConstants.FIREWALL_FILTER_PREFIX_SPLITTER);
		
		if (percentage != null && percentage.length > 1 )
				prefix = percentage[0];
		
		return prefix;
	}
	
	
	/**
	 * Static and run against the interface snippet, not conf; only the first match counts, and
	 * null is returned when the input group did not take part.
	 */
	public static String parseServiceInputPolicy (String config)
	{
		Pattern ifpat = null;
		String temp = null;
		ifpat = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_FILTER_PATTERN,  java.util.regex.Pattern.MULTILINE);	
		Matcher matcher = ifpat.matcher(config);
		if (matcher.find() && matcher.group(JuniperConstants.INTERFACE_FF_INPUT_GROUP) != null )
			temp=matcher.group(JuniperConstants.SERVICE_FILTER_INPUT);
		
		
		return temp;
	}
	
	/**
	 * Mirror of parseServiceInputPolicy for the output group; null when no output filter is set.
	 */
	public static String parseServiceOutputPolicy (String config)
	{
		Pattern ifpat = null;
		String temp = null;
		ifpat = Pattern.compile(JuniperConstants.INTERFACE_FIREWALL_FILTER_PATTERN,  java.util.regex.Pattern.MULTILINE);	
		Matcher matcher = ifpat.matcher(config);
		if (matcher.find() && matcher.group(JuniperConstants.INTERFACE_FF_OUTPUT_GROUP) != null )
			temp=matcher.group(JuniperConstants.SERVICE_FILTER_OUTPUT);
		
		
		return temp;
	}
	
	/**
	 * replaceAll treats the template as a regex and id as replacement text, so "$" or "\" in id
	 * act as replacement syntax, and the inserted name is read as regex by Pattern.compile.
	 */
	private Pattern preparePolicyMapPattern (String pattern, String id)
	{
		Pattern tmpPatter = null;
		tmpPatter = Pattern.compile(pattern.replaceAll(JuniperConstants.FIREWALL_FILTER_TEMPLATE, id),  java.util.regex.Pattern.MULTILINE);
		return tmpPatter;
	}	

	/**
	 * Examples: "A","A" gives "A"; "A","B" gives "A:B"; null,"B" gives "B"; both null give
	 * "Unknown".
	 */
	public static String GetQoSProfileName (String profilenameinp, String profilenamout)
	{
		String qosprofilename = "Unknown";
		if (profilenameinp != null && profilenamout != null){
			if (profilenameinp.equals(profilenamout)) // in and out are the same
				qosprofilename = profilenamout;			
			else  // in and out differ
				qosprofilename = profilenameinp + ":" + profilenamout;
		}
		else  // at most one of in and out is set
		{
			if (profilenameinp != null)
				qosprofilename= profilenameinp;
			else if (profilenamout != null)
				qosprofilename=profilenamout;
		}
			
		return qosprofilename;
	}
	  
	/**
	 * A multiple-DSCP match has its whitespace turned to commas, but a single-DSCP match, when
	 * found, replaces it. The value is then merged into tc_dscp_map unless it already appears as a
	 * substring of the stored text.
	 */
	private void  getDscpMap (StringBuffer data,String tclass )
	{
	Pattern dscp= null;
	Pattern dscps =null;
		String dscpvalue="";
		dscp = Pattern.compile(JuniperConstants.FIREWALL_FILTER_SINGLE_DSCP,  java.util.regex.Pattern.MULTILINE);
		dscps = Pattern.compile(JuniperConstants.FIREWALL_FILTER_MULTIPLE_DSCP,  java.util.regex.Pattern.MULTILINE);
		Matcher dscpmatcher = dscp.matcher(data);
		Matcher dscpsmatcher = dscps.matcher(data);
		if (dscpsmatcher.find() && dscpsmatcher.group(	JuniperConstants.FIREWALL_FILTER_MULTIPLE_DSCP_GROUP) != null ){
			dscpvalue= dscpsmatcher.group(JuniperConstants.FIREWALL_FILTER_MULTIPLE_DSCP_GROUP).trim();
			dscpvalue=dscpvalue.replaceAll("\\s+", ",");
		}
		if (dscpmatcher.find() && dscpmatcher.group(JuniperConstants.FIREWALL_FILTER_SINGLE_DSCP_GROUP) != null )
			dscpvalue= dscpmatcher.group(JuniperConstants.FIREWALL_FILTER_SINGLE_DSCP_GROUP);
				
		if (dscpvalue.length() > 0){
			if (tc_dscp_map.containsKey(tclass)){
				String temp = tc_dscp_map.get(tclass);
				if (temp.indexOf(dscpvalue) == -1) { // value does not exist
					// Example: stored "ef" plus new "af11,af12" becomes "ef,af11,af12".
					String newvalue = temp + "," + dscpvalue;
					tc_dscp_map.put(tclass, newvalue);
				}
			}else{
				tc_dscp_map.put(tclass, dscpvalue);
			}
		}			
	}
	/**
	 * Returns the live vector filled across every parseQosProfile call on this instance, in
	 * first-seen order.
	 */
	public Vector<Sh_TrafficClassifier> getTraffic_classifiers() {
		return traffic_classifiers;
	}
}
