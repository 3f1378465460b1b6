/*
 * Turns Cisco configuration text into inventory rows for QoS: extended ACLs into AccessList
 * objects, class-map blocks into traffic classifiers, and the service-policy lines of a given text
 * into a QoS profile with compliance, class mappings and shaped bandwidth. Policy-map lookups
 * always search the configuration held in conf, while parseQosProfile's argument only supplies the
 * input and output policy names. For a profile, both names are read first, each policy-map is
 * located by substituting its name into a template pattern, compliance decides whether the input
 * policy's police classes become mappings, and the output policy's shape block sets the bandwidth.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_PolicyMapping;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_TrafficClassifier;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiscoQoSParser {
	/**
	 * Whole configuration that every policy-map search runs against; set once by the constructor.
	 */
	private String conf;
	/**
	 * Rebuilt by tokenizeACL on each parseACLs call and keyed by ACL name, so a repeated name
	 * keeps only the last block.
	 */
	private Hashtable<String,AccessList> acls = null;
	
	CiscoQoSParser(String conf) {
		this.conf = conf; 
	}
	
	
	public Hashtable<String, AccessList> parseACLs(String aclBlock) {
		tokenizeACL(aclBlock);
		String permit_block,protocol,ip_address,mask,portNumber;
		String cidrMask;
		AccessList acl;
		AccessListEntry ale;
		Pattern permitPattern = Pattern.compile(CiscoConstants.ACL_PERMIT_LINE,Pattern.MULTILINE);
		Matcher m =null;
		
		if (acls != null) {
			Collection<AccessList> aclCollection = acls.values();
			for( Iterator<AccessList> i = aclCollection.iterator(); i.hasNext();  ) {
				acl = i.next();
				permit_block = acl.permit_block;
				m = permitPattern.matcher(permit_block);
				while (m.find()) {
					protocol = m.group(CiscoConstants.ACL_PERMIT_PROTOCOL_GROUP);
					ip_address = m.group(CiscoConstants.ACL_PERMIT_IP_GROUP);
					mask = m.group(CiscoConstants.ACL_PERMIT_MASK_GROUP);
					portNumber = m.group(CiscoConstants.ACL_PERMIT_PORTNUMBER_GROUP);
					if (ip_address !=null && ip_address.equalsIgnoreCase("host")) {
						//for "host" entries the address is in the mask group
						ip_address = mask;
						mask = "0.0.0.0";
					}
					cidrMask = ServiceParser.getCIDRPrefix(mask);
					if (portNumber != null) {
						// Range ports are joined with dashes: "1000 2000" becomes "1000-2000".
						portNumber = portNumber.replaceAll("\\s+","-");
					}
					// Lines whose address token is any add no entry.
					if (protocol != null && !ip_address.equalsIgnoreCase("any")) {
						ale = new AccessListEntry();
						ale.protocol = protocol;
						ale.ip_address = ip_address;
						ale.mask = cidrMask;
						ale.portnumber = portNumber;
						acl.AccessListEntries.add(ale);
					}
				}
			}
		}
		return acls;
	}
	/**
	 * Each class-map block becomes one classifier with layer "layer 3"; it is marked compliant
	 * only when its description contains one of the two marker strings.
	 */
	public Vector<Sh_TrafficClassifier> parseClassMaps(String classMapText)  {
		Vector<Sh_TrafficClassifier> classMaps = new Vector<Sh_TrafficClassifier>();
		Pattern classMap_name_pattern = Pattern.compile(CiscoConstants.CLASSMAP_BLOCK);
		Matcher m = classMap_name_pattern.matcher(classMapText);
		String name, description, compliant, dscp, acl, layer;
		Sh_TrafficClassifier tr_cl = null;
		while (m.find()) {
			tr_cl=null;
			name = m.group(CiscoConstants.CLASSMAP_NAME_GROUP);
			description = m.group(CiscoConstants.CLASSMAP_DESCREPTION_GROUP);
			dscp = m.group(CiscoConstants.CLASSMAP_DSCP_GROUP);
			acl = m.group(CiscoConstants.CLASSMAP_ACL_GROUP);
			compliant = Constants.NON_COMPLIANT;
			layer = "layer 3";
			
			if (name !=null ) {
				tr_cl = new Sh_TrafficClassifier();
			}
			if (description != null) {
				if (description.indexOf(Constants.VPN_SVP_DESCREPTION)!=-1 || 
						description.indexOf(Constants.HPSA_VPN_DESCREPTION) !=-1) {
					compliant = Constants.COMPLIANT;
				}
			}
			if (tr_cl != null) {
				tr_cl.setName(name);
				tr_cl.setLayer(layer);
				tr_cl.setCompliant(compliant);
				if (dscp != null && !dscp.equals("")) {
					// E.g. "af11 af21" is stored as "af11,af21".
					tr_cl.setDscps(dscp.trim().replaceAll("\\s+", ","));
				}
				if (acl != null && !acl.equals("")) {
					tr_cl.setFilter(acl);
				}
				classMaps.add(tr_cl);
			}
		}
		return classMaps;
	}
	/**
	 * Reads the first input and output service-policy names from the given text and grades each
	 * against its policy-map in conf.
	 */
	public QoSProfileData parseQosProfile(String qosProfileTxt){
		String profile_name =  null;
		QoSProfileData qosProfileData = new QoSProfileData();
		long bwOutPolicy=-1;
		Sh_QoSProfile profileRow = new Sh_QoSProfile();
		Vector<Sh_PolicyMapping> policy_mappings = null;
		
		String profilename_in = null,profilename_out=null ,compliance_in=null,
			compliance_out=null,compliance = Constants.NON_COMPLIANT;
		
		profilename_in= parseServiceInputPolicy(qosProfileTxt);
		profilename_out= parseServiceOutputPolicy(qosProfileTxt);
		profile_name = GetIdentifiers.GetQoSProfileName(profilename_in, profilename_out);
		
		if (profilename_in!=null){
			compliance_in = getPolicyCompliance(profilename_in,"input");
		}else{
			compliance_in=Constants.NON_COMPLIANT;
		}
		if (profilename_out!=null){
			compliance_out = getPolicyCompliance(profilename_out,"output");
		}else{
			compliance_out=Constants.NON_COMPLIANT;
		}
		// With only one policy present, the overall result stays non-compliant whatever that
		// policy's own grade is.
		if ( profilename_in!=null && profilename_out!=null){
			//get total compliance
			compliance = calculateCompliance(compliance_in,compliance_out);
		}

		
		
		
		// When the profile is not compliant, policy_mappings stays null in the result.
		if (compliance.equalsIgnoreCase(Constants.COMPLIANT)) {
			//get policy mappings only for compliant profiles; there are 8 SVP priorities
			policy_mappings = parsePolicyMap(profile_name,profilename_in);
			if(policy_mappings.size()>8) {
				compliance = Constants.PARTIAL_COMPLIANT;
			}
		}
		
		
		// Runs even for non-compliant profiles; -1 means no output policy or no shape block.
		bwOutPolicy = profilename_out == null ? -1 : parsePolicyMapBw(profilename_out);
		profileRow.setCompliant(compliance);
		profileRow.setQosprofilename(profile_name);
		profileRow.setProfilename_in(profilename_in);
		profileRow.setProfilename_out(profilename_out);
		profileRow.setLayer(parseProfileLayer(profile_name));
		// E.g. a profile named "GOLD_10.0" gets the prefix GOLD.
		profileRow.setPrefix(parseProfilePrefix(profile_name));
		
		qosProfileData.policy_mappings = policy_mappings;
		qosProfileData.profile =profileRow;
		//both directions take the output policy bandwidth
		qosProfileData.bandwidth_in = bwOutPolicy;
		qosProfileData.bandwidth_out = bwOutPolicy;

		return  qosProfileData;
	}
	
	/**
	 * Percentages come from dot-separated numbers in the policy name, read in reverse and with
	 * zeros removed; e.g. "x_10.0.30" gives 30, 10. Nonzero values beyond classesCount are
	 * dropped.
	 */
	private int[] getPercentages(String profilename, int classesCount) {
		int[] percentages0;
		int[] percentages = new int[classesCount];
		Pattern policy_perc_p = Pattern.compile(Constants.VPN_SVP_POLICY_MAP_PERCENTAGES, Pattern.MULTILINE);
		Matcher  perc_m = null;
		perc_m = policy_perc_p.matcher(profilename);
		
			if(perc_m.find()) {
				int int_perc;
				int pos=0;
				String tmp = perc_m.group(2);
				StringTokenizer st = new StringTokenizer(tmp,".");
				percentages0 = new int [st.countTokens()];
				// Tokens are read front to back but stored from the last slot down, so "10.0.30"
				// fills [30, 0, 10].
				for(int i=st.countTokens() -1;i>=0 ;i--){
					int_perc = calculatePercentage(st.nextToken());
					percentages0[i]=int_perc;
				}

				// Compaction keeps nonzero values in order and leaves unused tail slots at 0; e.g.
				// classesCount 3 gives [30, 10, 0].
				for(int i=0;i<percentages0.length;i++){
					if (percentages0[i]!=0 && pos<classesCount) {
						percentages[pos++] =percentages0[i];
					}
				}
			}
		// When the name does not match, every slot is 0.
		return percentages;
	}
	
	/**
	 * Null or non-numeric tokens count as 0, so getPercentages drops them like zero entries.
	 */
	private int calculatePercentage(String perc){
		int perc_int = 0;
		if(perc !=null){
			try {
				perc_int = new Integer(perc).intValue();
			}catch (NumberFormatException e) {
				perc_int=0; //just in case
			}
		}
		return perc_int;
	}
	
	/**
	 * Builds one mapping per class carrying an exp value in the named policy's police block; with
	 * no such block policyMap stays empty and so does the result. Position and percentage are set
	 * only when there are at most eight mappings, following their order in the block.
	 */
	private Vector<Sh_PolicyMapping> parsePolicyMap(String profileName,String policyMapName) {
		Vector<Sh_PolicyMapping> policies = new Vector<Sh_PolicyMapping>();
		Sh_PolicyMapping sh_pm;
		String classname,exp;
		String  policyMap;
		Matcher expM =null;
		Matcher policeBlockM = null;
		policyMap= "";
		
		Pattern policeBlockPattern = preparePolicyMapPattern(CiscoConstants.POLICY_MAP_POLICE_BLOCK,policyMapName);
		Pattern policeExpPattern = Pattern.compile(CiscoConstants.VPN_SVP_EXP_BIT,Pattern.MULTILINE);
	
		policeBlockM = policeBlockPattern.matcher(conf);
		if(policeBlockM.find()) {
			policyMap = policeBlockM.group(CiscoConstants.POLICY_MAP_POLICE_GROUP);
		}
		expM = policeExpPattern.matcher(policyMap);
		while (expM.find()) {
			classname = expM.group(CiscoConstants.VPN_SVP_CLASSNAME_GROUP);
			exp = expM.group(CiscoConstants.VPN_SVP_EXP_BIT_GROUP);
			if(classname!=null) {
				sh_pm = new Sh_PolicyMapping();
				sh_pm.setProfilename(profileName);
				sh_pm.setTclassname(classname);
				sh_pm.setExp(exp);
				sh_pm.setPlp("Unknown");
				sh_pm.setQueuename("Unknown");
				sh_pm.setCosname("Unknown");
				
				policies.add(sh_pm);
			}
		}
		if(policies.size()>0) {
			int[] percentages= getPercentages(policyMapName,policies.size());
			// Index i always lies within percentages, since that array was sized to
			// policies.size().
			if(policies.size()<=8) {
				//more than 8 classes cannot be mapped; otherwise assign positions and percentages
				for (int i = policies.size()-1; i >= 0;i--) {			
					sh_pm = policies.get(i);
					sh_pm.setPosition(new Integer(i).toString());
					sh_pm.setPercentage(new Integer(percentages[i]).toString());
				}
			}
		}
		return policies;
	}
	/**
	 * Sums every shape average value in the named policy's shape block, e.g. 512000 and 256000
	 * give 768000; returns -1 when no block matches and 0 when the block has no shape average
	 * line.
	 */
	private long parsePolicyMapBw(String profilename) {
		String tokenToLook, shapeBlockTxt;
		Matcher shape_av_m, shapeBlockM;
		long totalBandwidth = 0;
		
		long averageBandwidth =0;
		shapeBlockTxt="";
		
		tokenToLook = CiscoConstants.POLICY_MAP_SHAPE_BLOCK ;
		Pattern shapeBlockPattern = preparePolicyMapPattern(tokenToLook,profilename);
		shapeBlockM = shapeBlockPattern.matcher(conf);
		
		if (shapeBlockM.find()) {
			shapeBlockTxt = shapeBlockM.group(CiscoConstants.POLICY_MAP_SHAPE_GROUP);
			Pattern shapeAveragePattern = Pattern.compile(CiscoConstants.SHAPE_AVERAGE_BLOCK,Pattern.MULTILINE);
			shape_av_m = shapeAveragePattern.matcher(shapeBlockTxt);
			while (shape_av_m.find()) {
				averageBandwidth = Long.parseLong(shape_av_m.group(CiscoConstants.SHAPE_AVERAGE_GROUP)); 
				totalBandwidth += averageBandwidth;
			}
		}
		else return -1;
		
		return totalBandwidth;
	}
	
	/**
	 * Output policies are checked for a shape block and input ones for a police block; no block
	 * gives non-compliant, a block with a marker description gives compliant, otherwise partial.
	 */
	private String getPolicyCompliance(String policyname,String direction){
		String compliance = Constants.NON_COMPLIANT;
		Pattern p = null;
		Matcher m = null;
		if (direction.equalsIgnoreCase("output")){
			p = preparePolicyMapPattern(CiscoConstants.POLICY_MAP_SHAPE_BLOCK,policyname);
		}else{
			p = preparePolicyMapPattern(CiscoConstants.POLICY_MAP_POLICE_BLOCK,policyname);
		}

				
		m = p.matcher(conf);
		if (m.find()){

			if (containsDescription(policyname)){
				compliance = Constants.COMPLIANT;
			}else{
				compliance = Constants.PARTIAL_COMPLIANT;
			}
		}
		return compliance;
	}
	

	
	/**
	 * True only when the policy-map header is followed by a description containing one of the two
	 * marker strings.
	 */
	private boolean containsDescription(String policyname){
		String policyDescriptionTxt;
		boolean compliant=false;
		policyDescriptionTxt=null;
		Pattern p = preparePolicyMapPattern(CiscoConstants.POLICY_MAP_DESCREPTION,policyname);
		Matcher m = p.matcher(conf);
		if (m.find()){
			policyDescriptionTxt = m.group(CiscoConstants.POLICY_MAP_DESCREPTION_GROUP);
			if (null == policyDescriptionTxt){
				compliant=false;
			}
			else if (policyDescriptionTxt.indexOf(Constants.VPN_SVP_DESCREPTION) != -1
				|| policyDescriptionTxt.indexOf(Constants.HPSA_VPN_DESCREPTION) != -1){
				compliant=true;
			}
		}
		return compliant;
	}
	
	/**
	 * Substitutes the policy name for the placeholder, e.g. GOLD_in turns
	 * "policy-map\s<policyname>" into "policy-map\sGOLD_in", and compiles with MULTILINE so ^ and
	 * $ match at each line.
	 */
	private Pattern preparePolicyMapPattern(String pattern2match, String policy){
		Pattern pattern = Pattern.compile(pattern2match.replaceAll(CiscoConstants.POLICY_MAP_TEMPLATE,policy),Pattern.MULTILINE);
		return pattern;
	}
	
	/**
	 * Both compliant gives compliant; otherwise any non-compliant side wins; otherwise a partial
	 * side gives partial, e.g. compliant and partial give partial.
	 */
	private String calculateCompliance(String compliance_in,String compliance_out){
		if (compliance_in.equalsIgnoreCase(Constants.COMPLIANT) && compliance_out.equalsIgnoreCase(Constants.COMPLIANT)){
			return Constants.COMPLIANT;
		}else if (compliance_in.equalsIgnoreCase(Constants.NON_COMPLIANT) || compliance_out.equalsIgnoreCase(Constants.NON_COMPLIANT)){
			return Constants.NON_COMPLIANT;
		}else if(compliance_in.equalsIgnoreCase(Constants.PARTIAL_COMPLIANT) || compliance_out.equalsIgnoreCase(Constants.PARTIAL_COMPLIANT)) {
			return Constants.PARTIAL_COMPLIANT;
		}
		return Constants.NON_COMPLIANT;
	}
	
	/**
	 * Every profile gets layer 3; the name is not read.
	 */
	private String parseProfileLayer(String name){
		return "layer 3";
	}
	
	private String parseProfilePrefix(String name){
		String prefix = name;
		// If the splitter occurs, the prefix is the text before its first match; otherwise the
		// whole name is kept.
		String[] aux = name.split(CiscoConstants.POLICY_PREFIX_SPLITTER);
		if (aux !=null && aux.length>1){
			prefix = aux[0];
		}
		return prefix;
	}
	
	/**
	 * Returns the rest of the first matching line after the keyword, since . stops at a line end;
	 * null when the text has no input policy.
	 */
	public static String parseServiceInputPolicy(String service){
		Pattern input_pattern = Pattern.compile(CiscoConstants.SERVICE_POLICY_INPUT,Pattern.MULTILINE);
		Matcher m = null;
		String input = null;
		m = input_pattern.matcher(service);
		if (m.find() && m.group(1)!=null){
			input = m.group(1);
		}
		return input ;
	}
	/**
	 * Same as the input variant, for the output keyword.
	 */
	public static String parseServiceOutputPolicy(String service){
		Pattern output_pattern = Pattern.compile(CiscoConstants.SERVICE_POLICY_OUTPUT,Pattern.MULTILINE);
		Matcher m = output_pattern.matcher(service);
		String output = null;
		if (m.find() && m.group(1)!=null){
			output = m.group(1);
		}
		return output  ;
	}

	/**
	 * Each extended ACL block with at least one permit line becomes an AccessList holding its name
	 * and raw permit lines; the previous table is discarded first.
	 */
	private void tokenizeACL(String aclBlock) {
		AccessList acl;
		String name;
		acls = new Hashtable<String, AccessList>();
		Pattern aclBlockP = Pattern.compile(CiscoConstants.ACL_BLOCK,Pattern.MULTILINE);
		Matcher m =null;
		
		m = aclBlockP.matcher(aclBlock);
		while (m.find()) {
			name = m.group(CiscoConstants.ACL_NAME_GROUP);
			if (name != null) {
				acl = new AccessList();
				acl.permit_block = m.group(CiscoConstants.ACL_PERMIT_BLOCK_GROUP);
				acl.name = m.group(CiscoConstants.ACL_NAME_GROUP);
				acls.put(acl.name,acl);
			}
			
		}
	}
}
