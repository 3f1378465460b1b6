/*
 * Turns the per-router data held in an AnalysedData into inventory beans in one fixed pass driven
 * by analyse(). It first reads the ASN, the admin VPN route targets and the EXP mappings through
 * the JDBC connection. It then merges traffic classifiers and QoS profiles defined on several
 * routers, checks VRFs, and pairs their route targets into RCs grouped under an order-independent
 * RT key. From those groups it builds VPN and customer beans, then site, attachment, CE router,
 * interface and IPNet beans per service. Next it folds sites that share a site of origin, names
 * the RCs, adds RC and VPN memberships, assigns IP pools and spreads combined customer keys. Steps
 * hand data to each other through the AnalysedData maps, the service objects held there, the
 * unresolvedVRFs list and static fields that outlive one instance, so the call order in analyse()
 * matters.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.AdminVPN;
import com.hp.ov.activator.vpn.inventory.EXPMapping;
import com.hp.ov.activator.vpn.inventory.IPAddrPool;
import com.hp.ov.activator.vpn.inventory.ISP;
import com.hp.ov.activator.vpn.inventory.Sh_CEFlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_CERouter;
import com.hp.ov.activator.vpn.inventory.Sh_Customer;
import com.hp.ov.activator.vpn.inventory.Sh_IPNet;
import com.hp.ov.activator.vpn.inventory.Sh_Interface;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPN;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPNMembership;
import com.hp.ov.activator.vpn.inventory.Sh_PolicyMapping;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_RC;
import com.hp.ov.activator.vpn.inventory.Sh_RCMembership;
import com.hp.ov.activator.vpn.inventory.Sh_TrafficClassifier;
import com.hp.ov.activator.vpn.inventory.Sh_VRF;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class Analyse {
   /**
    * Shared result holder that every analysis step reads from and writes into; most hand-over
    * between steps goes through its maps and the service objects it holds.
    */
   AnalysedData ad;
   /**
    * Set by analyse() before any step runs; the retrieve methods and determineIPAddrPool query the
    * inventory through it.
    */
   Connection con;
   /**
    * Counters behind the placeholder ids handed out by getNextFreeServiceId, getNextNEId and
    * getNextTPId; each starts at 1 per instance and is incremented on every use.
    */
   int next_service = 1;
   int next_ne= 1;
   int next_tp=1;
   /**
    * Admin route targets start as the configured constants and are replaced by retrieveAdminVPNRTs
    * with asn:value strings; being static, a value read in one run stays for later instances.
    */
   static String admin_rt_export=Constants.VRF_ADMIN_RT_EXPORT;
   static String admin_rt_import=Constants.VRF_ADMIN_RT_IMPORT;
   /**
    * Filled from the admin VPN row; createSiteBeans does not store any service whose VRF name
    * matches it, ignoring case.
    */
   static String admin_vrf_name="";
   /**
    * Placeholder ASN replaced by retrieveASN; it prefixes every generated route target and every
    * default site of origin, so it must be read before those are built.
    */
   static String asn="[ASN]";
   /**
    * EXP value to EXPMapping, filled by retrieveEXPMappings and read by
    * UpdatePolicyMappingDetails; static and not cleared in this class, so entries from an earlier
    * run remain.
    */
   static HashMap exp_mappings = new HashMap();
   

   /**
    * VRFs whose RTs could not all be paired, gathered by findRCs and reported by verifyRCs.
    */
   Vector unresolvedVRFs = new Vector();

   public Analyse( AnalysedData ad ){
	   this.ad = ad;
   }
   
   /**
    * Runs every step once, in an order each step relies on: ASN before the admin RTs built from
    * it, VRF checks before the RC search, VPN beans before site and RC beans, sites before
    * site-of-origin handling and pool lookup.
    */
   public void analyse( Connection con ){
	   this.con=con;
	   
	   // Must precede retrieveAdminVPNRTs, whose RT strings are prefixed with asn.
	   retrieveASN();
	   retrieveAdminVPNRTs();
	   retrieveEXPMappings();
	   // Classifier and profile merging touch only the QoS data, so they do not depend on the VRF
	   // and RC steps that follow.
	   analyseTrafficClassifiers();
	   analyseQoSProfiles();	   
	   // Marks VRFs as in use and fills ad.vrfToL3Service; findRCs reads both.
	   verifyVRFs();
	   // Fills ad.activeRCs, ad.rcToL3Service and unresolvedVRFs; verifyRCs then reports on the
	   // last of these.
	   findRCs();
	   verifyRCs();
	   // Runs before createVPNBeans so that whatever analyseDescription derives on each service is
	   // in place when VPN ids and names are merged.
	   analyseStrings();
	   // Sets the l3vpnid of every active RC and creates ad.L3VPNs; createSiteBeans, createRCBeans
	   // and createMemberShipsBeans all look these up.
	   createVPNBeans();
	   createSiteBeans();  	// site beans and attachment beans
	   // Needs the site ids, attachment ids and CE routers made by createSiteBeans.
	   analyseSiteofOrigins();
	   // Names the RC objects held in ad.activeRCs; createMemberShipsBeans reads those names, so
	   // this must run first.
	   createRCBeans();
       createMemberShipsBeans();
       // Works on the IPNets created by createSiteBeans.
       determineIPAddrPool();
       // Runs last, so every customer, including those with combined ids from createVPNBeans and
       // createSiteBeans, exists before keys are spread.
       setCustomerUploadKeys();
	   
	   
   }
   // creates a Map referenced by a static (final) variable.
   static final Map<String, String> maskMap = createMaskMap();

   private static final Map<String, String> createMaskMap()
   {
       Map<String, String> result = new HashMap<String, String>();
       result.put("255.255.255.255","32");
       result.put("255.255.255.254","31");
       result.put("255.255.255.252","30");
       result.put("255.255.255.248","29");
       result.put("255.255.255.240","28");
       result.put("255.255.255.224","27");
       result.put("255.255.255.192","26");
       result.put("255.255.255.128","25");
       result.put("255.255.255.0","24");
       result.put("255.255.254.0","23");
       result.put("255.255.252.0","22");
       result.put("255.255.248.0","21");
       result.put("255.255.240.0","20");
       result.put("255.255.224.0","19");
       result.put("255.255.192.0","18");
       result.put("255.255.128.0","17");
       result.put("255.255.0.0","16");
       result.put("255.254.0.0","15");
       result.put("255.252.0.0","14");
       result.put("255.248.0.0","13");
       result.put("255.240.0.0","12");
       result.put("255.224.0.0","11");
       result.put("255.192.0.0","10");
       result.put("255.128.0.0","9");
       result.put("255.0.0.0","8");
       result.put("254.0.0.0","7");
       result.put("252.0.0.0","6");
       result.put("248.0.0.0","5");
       result.put("240.0.0.0","4");
       result.put("224.0.0.0","3");
       result.put("192.0.0.0","2");
       result.put("128.0.0.0","1");
       result.put("0.0.0.0","0");

       // Wrapped read-only because the map is a static shared by all instances.
       return Collections.unmodifiableMap(result);
   }

   /**
    * Loads every EXP mapping keyed by its EXP value; a repeated value keeps the last row read. On
    * SQLException it only logs, so policy mappings later see whatever the map already held.
    */
   protected void retrieveEXPMappings(){
		try {
			 EXPMapping[] mappings = EXPMapping.findAll(con);
			 if (mappings != null) {
				 for (int i=0;i<mappings.length;i++){
							 exp_mappings.put(mappings[i].getExpvalue(),mappings[i]);
						}						
			 }
		} catch (SQLException e) {
			// Will log and continue
			UploadLogModule.logError("Could not retrieve EXP Mapping  values from inventory. Error message = "+e.getMessage() +
	        ". Using EXP Mapping values from properties file. ",
	        UploadLogModule.ANALYSE);
		}	    	    		
   }
   
   /**
    * Primary keys of VPN memberships already attached to a service; createMemberShipsBeans checks
    * it so that the same membership is added to one service only. Static, so it spans instances
    * and runs.
    */
   static Vector vecVpnMembership = new Vector();
   /**
    * Only the first admin VPN row is used. Each RT becomes asn:value, so with ASN 100 and export
    * value 5 the admin export RT is 100:5.
    */
   protected void retrieveAdminVPNRTs(){
		try {
			 AdminVPN[] admvpns = AdminVPN.findAll(con);
			 if (admvpns != null) {
				 admin_rt_export = asn+":"+admvpns[0].getRtexport();
				 admin_rt_import = asn+":"+admvpns[0].getRtimport();
				 admin_vrf_name = admvpns[0].getAdminvrfname();
			 }
		} catch (SQLException e) {
			// Will log and continue to use hard coded RTs in the properties file
			UploadLogModule.logError("Could not retrieve admin VPN RT values from inventory. Error message = "+e.getMessage() +
	        ". Using admin RT values from properties file. "+
	        "RTexport = "+admin_rt_export +
	        " RTImport = "+admin_rt_import ,
	        UploadLogModule.ANALYSE);
		}	    	    		
   }
   
   /**
    * Takes the ASN of the first ISP row; on SQLException the previous value, initially the
    * placeholder, stays.
    */
   protected void retrieveASN (){
		try {
			 ISP[] asns = ISP.findAll(con);
			 if (asns != null) {
				 asn = asns[0].getAsn();
			 }
		} catch (SQLException e) {
			// Will log and continue to use hard coded ASN in the properties file
			UploadLogModule.logError("Could not retrieve ASN value from inventory. Error message = "+e.getMessage() +
	        ". Using ASN value from properties file. "+
	        "ASN = "+asn ,
	        UploadLogModule.ANALYSE);
		}	
	   
   }
   
   // Analyse some of the string values
   protected void analyseStrings(){
	   
	   // Calls analyseDescription on every L3 service of every router.
	   for (int k=0;k<ad.AllRouterServices.length;k++){
		   for (int kk=0;kk<ad.AllRouterServices[k].L3Services.size();kk++){
			   ad.AllRouterServices[k].L3Services.get(kk).analyseDescription();
		   }
	   }
   }
   
   // Creates beans for Site to VPN relation
   protected void createMemberShipsBeans(){
	   // Builds two kinds of membership bean. First, for each VRF of each router, one RC
	   // membership per RC it uses, named after the active RC of matching type. Then, for each
	   // storable site service, one VPN membership per RC of its VRF, pointing at the VPN that
	   // createVPNBeans bound to that RC.
	   L3Service service;

	   for (int ii=0;ii<ad.AllRouterServices.length;ii++){
		   			  // VRF to RC associations
					for (Iterator iv = ad.AllRouterServices[ii].VRFObjects.values().iterator();iv.hasNext();){
						VRFObject vrfObject = (VRFObject)iv.next();
						for (int vi=0;vi<vrfObject.rc_memberships.size();vi++){
							 Sh_RC rc = vrfObject.rc_memberships.get(vi);
							 // Normalised key, so the RC is found in ad.activeRCs whichever of its
							 // RTs is the export.
							 String rtkey = getRTkey(rc.getRtexport(),rc.getRtimport());
							 String rcName = null;
							 Vector rcVec = ad.activeRCs.get(rtkey);
							 for (int vx=0;vx<rcVec.size();vx++){
								 // An RT pair can be shared by RCs of different types, so the name
								 // is taken from the active RC whose type matches; with no match
								 // rcName stays null.
								 if (((Sh_RC)rcVec.get(vx)).getType().equals(rc.getType()) ) {
									 rcName = ((Sh_RC)rcVec.get(vx)).getRcname();
									 break;
								 }
							 }
							 Sh_RCMembership member = new Sh_RCMembership();
							 member.setRcname(rcName);
							 member.setVrfname(vrfObject.vrf.getVrfname());
							 member.setNe_id(vrfObject.vrf.getNe_id());
							 
							 // The first membership with a given key wins; later duplicates coming
							 // from other VRF objects are dropped.
							 if (!ad.RCMemberships.containsKey(member.getPrimaryKey()))
								 ad.RCMemberships.put(member.getPrimaryKey(), member);
						}
					}
					 // Site to VRF associations (must (?) be post VRF checking
					 Vector l3services = ad.AllRouterServices[ii].L3Services;
					 for (int i=0;i<l3services.size();i++){
						 Sh_VRF vrf;
						 service = (L3Service)l3services.elementAt(i);
						 vrf = new Sh_VRF();
						 vrf.setVrfname(service.l3FlowPoint.getVrfname());
						 vrf.setNe_id(ad.AllRouterServices[ii].neID);
						 // The VRF is looked up by name and this router's NE id through Sh_VRF's
						 // primary key; services whose VRF is not in ad.VRFs get no VPN
						 // membership.
						 VRFObject vo = ad.VRFs.get(vrf.getPrimaryKey());
						if (vo!=null) { 
						  for (int vi=0;vi<(vo.rc_memberships.size());vi++){
							 Sh_RC rc = vo.rc_memberships.get(vi);
							  // Services without a site, or marked skip_store (admin VRF, no VRF
							  // name, or secondary attachment of a multihomed site), get no
							  // memberships.
							  if (service.site!=null && !service.skip_store){
								  Sh_L3VPNMembership member = new Sh_L3VPNMembership();
								  member.setSiteid(service.siteID);
								  String rtkey = getRTkey(rc.getRtexport(),rc.getRtimport());
								  // createVPNBeans set the same l3vpnid on every RC in the group,
								  // so the first entry is enough.
								  String vpnid = ad.activeRCs.get(rtkey).get(0).getL3vpnid();
								  member.setVpnid(vpnid);
								  member.setSitename(service.siteName);
								  member.setVpnname(ad.L3VPNs.get(vpnid).getServicename());
								  member.setCustomername(service.siteCustomerName);
								  
								  // Ensures uploaded business data is consistent!
								  
								  if (!vecVpnMembership.contains(member.getPrimaryKey())){
									  vecVpnMembership.add(member.getPrimaryKey());
									  service.l3vpn_memberships.add(member);								  
								  }
							}
						}						
					 }
				  }
			  }				   
   }
   
   
   // Generates beans for the active RCs
   //
   // For full mesh RC a hub-and-spoke RC will also be generated
   // For spoke RC a corresponding hub RC is generated and the opposite full mesh RC
   // for hub RC a corresponding spoke RC is generated and the opposite full mesh RC
   protected void createRCBeans(){
	  // Gives every active RC a name made of its VPN id plus _m, _s or _h and stores it in ad.RCs,
	  // then adds companion RCs so each VPN has mesh, spoke and hub RCs. ad.RCs is keyed by name,
	  // so a later put with the same name replaces an earlier one.
	  Sh_RC rc;
	  for (Iterator i=ad.activeRCs.keySet().iterator();i.hasNext();){
		 Vector vrcs = ad.activeRCs.get(i.next());
		 // Tracked per RT key group: companions for hub or spoke RCs are generated only for the
		 // first such RC in the group.
		 boolean fi = false;
		 for (int ii=0;ii<vrcs.size();ii++){
			 rc = (Sh_RC)vrcs.get(ii);
			 // Drawn for every RC, whether or not a new RT is built from it, so the counter
			 // advances once per RC.
			 String id = getNextFreeServiceId();
			 if ("mesh".equals(rc.getType())){
				 rc.setRcname(rc.getL3vpnid()+"_m");	// "_m"="mesh"

				 ad.RCs.put(rc.getRcname(),rc);
				 // generate spoke
				 Sh_RC src_hs = new Sh_RC();
			     // With ASN 100 and id <next_serviceid[3]>, the spoke exports
			     // 100:<next_serviceid[3]>2 and imports the one ending in 1; the hub below does
			     // the reverse, so each imports what the other exports.
			     src_hs.setRcname(rc.getL3vpnid()+"_s"); // "_s"="spoke"
			     src_hs.setRtexport(asn+":"+id+"2");
			     src_hs.setRtimport(asn+":"+id+"1");
			     src_hs.setType("spoke");
			     src_hs.setL3vpnid(rc.getL3vpnid()); 
			     ad.RCs.put(src_hs.getRcname(),src_hs);
			     // generate hub
			     Sh_RC src_hh = new Sh_RC();
			     src_hh.setRcname(rc.getL3vpnid()+"_h"); // "_h"="hub"
			     src_hh.setRtexport(asn+":"+id+"1");
			     src_hh.setRtimport(asn+":"+id+"2");
			     src_hh.setType("hub");
			     src_hh.setL3vpnid(rc.getL3vpnid()); 
			     ad.RCs.put(src_hh.getRcname(),src_hh);
			     
			 }			 
			 if ("spoke".equals(rc.getType())){
				rc.setRcname(rc.getL3vpnid()+"_s"); // "_s"="spoke"
			    ad.RCs.put(rc.getRcname(),rc);
			    if (!fi){
			    	fi=true;
			        // generate hub
			        Sh_RC src_hh = new Sh_RC();
			        src_hh.setRcname(rc.getL3vpnid()+"_h");
			        // The hub swaps the spoke's RTs: a spoke exporting 100:2 and importing 100:1
			        // gives a hub exporting 100:1 and importing 100:2.
			        src_hh.setRtexport(rc.getRtimport());
			        src_hh.setRtimport(rc.getRtexport());
			        src_hh.setType("hub");
			        src_hh.setL3vpnid(rc.getL3vpnid()); 
			       ad.RCs.put(src_hh.getRcname(),src_hh);
			       // generate mesh
			       Sh_RC src_hm = new Sh_RC();
			       src_hm.setRcname(rc.getL3vpnid()+"_m");
			       // A generated mesh RC uses one RT, ending in 0, for both import and export.
			       src_hm.setRtexport(asn+":"+id+"0");
			       src_hm.setRtimport(asn+":"+id+"0");
			       src_hm.setType("mesh");
			       src_hm.setL3vpnid(rc.getL3vpnid()); 
			       ad.RCs.put(src_hm.getRcname(),src_hm);						
			     }
			 }			
			 if ("hub".equals(rc.getType())){
				rc.setRcname(rc.getL3vpnid()+"_h"); // "_h"="hub"
				ad.RCs.put(rc.getRcname(),rc);						 
				if (!fi){
				   fi=true;
				   // generate spoke
				   Sh_RC src_hs = new Sh_RC();
				   src_hs.setRcname(rc.getL3vpnid()+"_s");
				   // Mirror of the spoke case: the generated spoke gets the hub's RTs swapped.
				   src_hs.setRtexport(rc.getRtimport());
				   src_hs.setRtimport(rc.getRtexport());
				   src_hs.setType("spoke");
				   src_hs.setL3vpnid(rc.getL3vpnid()); 
				   ad.RCs.put(src_hs.getRcname(),src_hs);
				   // generate mesh
				   Sh_RC src_hm = new Sh_RC();
				   src_hm.setRcname(rc.getL3vpnid()+"_m");
				   src_hm.setRtexport(asn+":"+id+"0");
				   src_hm.setRtimport(asn+":"+id+"0");
				   src_hm.setType("mesh");
				   src_hm.setL3vpnid(rc.getL3vpnid()); 
				   ad.RCs.put(src_hm.getRcname(),src_hm);						
			   }								 
			 }							 
		}				 
	  }				  				 
   }	  				  		
   
   
   // Generates an additional SITE bean for each AttachmentBean that is
   // associated with a site bean. Both site and attachment
   // also inherits some values.
   protected void createSiteBeans(){	   

		// For each router's services: admin-VRF services are marked skip_store; services with a
		// real VRF name get a site, an attachment, a CE router with flow point and interface, a
		// customer if new and an IPNet; services without a VRF name are marked skip_store.
		for (int i=0;i<ad.AllRouterServices.length;i++){
			for (int ii=0;ii<ad.AllRouterServices[i].L3Services.size();ii++){
					L3Service service = ad.AllRouterServices[i].L3Services.elementAt(ii);
					String neid = ad.AllRouterServices[i].networkid;
					String vrfname = service.l3FlowPoint.getVrfname();
					String vrf_comment = service.vrfDescription;
					String intf_comment = service.interfaceDescription;
					
					
					// not to store admin vrf
					if (admin_vrf_name.equalsIgnoreCase(service.l3FlowPoint.getVrfname())) {
						service.skip_store = true;
					// normal site	
					} else if (service.l3FlowPoint.getVrfname()!=null && !service.l3FlowPoint.getVrfname().equals("Undefined")) {
						// When no id can be derived, a placeholder id is used; the site keeps it
						// as both service id and siteID.
						String site_key = GetIdentifiers.getSiteServiceId(vrfname,vrf_comment,intf_comment);
						if ("Unknown".equals(site_key))
							site_key = getNextFreeServiceId();
						
						service.site.setServiceid(site_key);
						service.siteID = site_key;
						service.site.setType("L3Site");
						service.site.setState("Enabled");
						// Unlike the service id, the DB key is the raw derived value, so it can be
						// "Unknown" when a placeholder was used.
						service.site.setDbprimarykey(GetIdentifiers.getSiteServiceId(vrfname,vrf_comment,intf_comment));
						if (intf_comment!=null && intf_comment.length()>0) {
							// Keeps comments under 200 characters: once the prefixed text reaches
							// 200, a differently worded text is cut to its first 199 characters.
							int length = 200;
							String comment = "Uploaded interface description: " + intf_comment;
							if (comment.length()>length-1) {
								comment = ("First "+length+" chars of uploaded interface description "+intf_comment).substring(0,length-1);
							}
							service.site.setComments(comment);
						}

						// Adjust Customerid
						service.site.setCustomerid(GetIdentifiers.getSiteCustomerId(vrfname,vrf_comment,intf_comment));
						// With no customer derived for the site, the customer ids of the VPNs
						// behind this VRF's RCs are gathered; ncid starts as the service's VPN
						// customer id. Starting from Unknown with RCs in VPNs of customers A and B
						// gives A, then A plus separator plus B, and the site is flagged
						// ambiguous.
						if (service.site.getCustomerid().equals("Unknown")) {   // pick the vpnCustomerID
							String ncid = service.vpnCustomerID;
							boolean amb = false;
							// find the customer id used by the l3vpn:
							String vrfKeyName = service.l3FlowPoint.getVrfname();
							VRFObject vrfObject = ad.AllRouterServices[i].VRFObjects.get(vrfKeyName);
							if (vrfObject != null) {
								for (int idx=0; idx < vrfObject.rc_memberships.size(); idx++) {
									Sh_RC rc = vrfObject.rc_memberships.get(idx);
									String rcKey = getRTkey(rc.getRtexport(),rc.getRtimport());
									// Relies on createVPNBeans having set l3vpnid on the active
									// RCs and created that VPN.
									String vpnid = (ad.activeRCs.get(rcKey)).get(0).getL3vpnid();
									String customerid = ad.L3VPNs.get(vpnid).getCustomerid();
									
									if (ncid.equals("Unknown")) {
										ncid = customerid;
									} else {
										// Only ids not already among the separator-joined pieces
										// are appended, so repeats of one customer do not make the
										// site ambiguous.
										if (!exists(customerid,ncid)) {
											ncid += GetIdentifiers.SERVICE_SEPARATOR+customerid;
											amb= true;
										}
									}
								} 
								service.vpnCustomerID =ncid;
							}
							
							// If no VRF object was found, vpnCustomerID is used unchanged.
							service.site.setCustomerid(service.vpnCustomerID);  // use the customer id of the l3vpn instead
							if (amb) 
								service.site.setUploadstatus(GetIdentifiers.AMBIGUOUS);
							
							if (service.siteCustomerName.equals("Unknown")) service.siteCustomerName="customer:"+service.vpnCustomerID;
					    }

						// Adjust sitename
						String site_name = GetIdentifiers.getSiteName(vrfname,vrf_comment,intf_comment);
						// Falls back to the site connection id when no name is derived or the name
						// is empty.
						if (site_name.equals("Unknown") || site_name.equals("")) site_name= service.l3siteconnection.getConnectionid();
						service.siteName =site_name;
						service.site.setServicename(site_name);
						service.site.setMarker("Undefined");
						// add an attachment ...
						String site_att = GetIdentifiers.getattachmentServiceId(vrfname,vrf_comment,intf_comment);
						if ("Unknown".equals(site_att))
							site_att = getNextFreeServiceId();
						service.attachmentID=site_att;
						Sh_L3AccessFlow attachment = new Sh_L3AccessFlow();

					    attachment.setServiceid(site_att);
					    attachment.setSiteid(site_key);
					    attachment.setPe_status("OK");
					    attachment.setCe_status("OK");
					    attachment.setType("initial");
					    attachment.setState("Enabled");
					    attachment.setCustomerid(service.site.getCustomerid());
					    attachment.setMarker("Undefined");

					    // pe address space
					    attachment.setIpnet(service.l3AccessFlow.getIpnet());
					    attachment.setAddressfamily("false");
					    attachment.setDomain_id(service.l3AccessFlow.getDomain_id());
					    attachment.setAccessnw_status("Ignore");
					    attachment.setNetmask(maskMap.get(service.l3AccessFlow.getNetmask()));
					    attachment.setCe_based_qos(service.l3AccessFlow.getCe_based_qos());
					    
					    // Keyed by attachment id; this object is separate from
					    // service.l3AccessFlow, which is why updateSiteIdinAttachments updates
					    // both.
					    ad.accessflows.put(site_att,attachment);
					    
					    service.l3FlowPoint.setAttachmentid(site_att);
					    
					    // Is this site managed or not ?
					    if (!service.site.getManaged()) {  
					    }
						
						// Create a ce-router
						service.cerouter = new Sh_CERouter();
						// Each site gets its own CE router with a placeholder NE id;
						// analyseSiteofOrigins may later point other sites' CE parts at it.
						service.cerouter.setNetworkelementid(getNextNEId());
					
						String ce_name = "PE EndPt: "+service.l3FlowPoint.getTerminationpointid();
						// Commas in the termination point id become semicolons in the CE name.
						ce_name = ce_name.replaceAll(",", ";");					
						service.cerouter.setName(ce_name);
						service.cerouter.setNetworkid(neid);
						// Stored as the string "true" or "false".
						service.cerouter.setManaged(service.site.getManaged()+"");
						service.cerouter.setRole("CE");
						service.cerouter.setLocation("Unknown");
						service.cerouter.setLifecyclestate("Ready");
						service.cerouter.setManagement_ip(service.l3FlowPoint.getCe_interfaceip());
						
						// Create an empty ce interface
						// but will have a matching termination-duplicate
						String tp_pe = getNextTPId();
						
						// Create ce termination point and connect to ce router
						service.ceFlowPoint=new Sh_CEFlowPoint();  
						// The CE flow point and the CE interface share one placeholder TP id.
						service.ceFlowPoint.setTerminationpointid(tp_pe);   
						service.ceFlowPoint.setAttachmentid(site_att);
						service.ceFlowPoint.setNe_id(service.cerouter.getNetworkelementid());
						service.ceFlowPoint.setQosprofile_in("Unknown");
						service.ceFlowPoint.setQosprofile_out("Unknown");
						service.ceFlowPoint.setRatelimit_in(service.l3FlowPoint.getRatelimit_in());
						service.ceFlowPoint.setRatelimit_out(service.l3FlowPoint.getRatelimit_out());
						// For CE-based QoS the CE profiles take the PE output profile name without
						// its _PE part, so GOLD_PE gives GOLD; the cut is at the first _PE, so
						// A_PE_B_PE gives A.
						if (service.l3AccessFlow.getCe_based_qos()) {
                                                	String profilename = service.l3FlowPoint.getQosprofile_out();
							if(profilename.endsWith("_PE")) {
                                                        	service.ceFlowPoint.setQosprofile_in(profilename.substring(0,profilename.indexOf("_PE")));
                                                        	service.ceFlowPoint.setQosprofile_out(profilename.substring(0,profilename.indexOf("_PE")));
							}
						}
						
						// create empty interface for ce, use same id as for the tp at ce
						service.ce_interface = new Sh_Interface();
						service.ce_interface.setTerminationpointid(tp_pe);
						service.ce_interface.setName("Unknown");
						service.ce_interface.setType("Unknown");
						service.ce_interface.setNe_id(service.cerouter.getNetworkelementid());
						service.ce_interface.setIpaddr(service.l3FlowPoint.getCe_interfaceip());
						service.ce_interface.setState("Up");
						service.ce_interface.set__count(0);
						
						// additional stub/net related attribs
						service.l3siteconnection.setNe2(service.cerouter.getNetworkelementid());
						service.l3siteconnection.setTp2(service.ce_interface.getTerminationpointid());
					 
					// create needed customers if new
					if (!ad.Customers.containsKey(service.site.getCustomerid())){
					   // Created only if no customer with this id exists yet; the site's upload
					   // status is copied so that an ambiguous customer is marked as such.
					   Sh_Customer customer = new Sh_Customer();
					   customer.setCustomerid(service.site.getCustomerid());
					   if (!service.siteCustomerName.equalsIgnoreCase("Unknown")) customer.setCustomername(service.siteCustomerName);
					   else 	customer.setCustomername("customer:"+service.site.getCustomerid());
					   customer.setUploadstatus(service.site.getUploadstatus());  // in case ambigous
					   customer.setMarker("Undefined");
					   ad.Customers.put(service.site.getCustomerid(),customer);
					}
					// create the IPNet of the PE-CE network
					Sh_IPNet ipnet = new Sh_IPNet();
					// IPNets are keyed by network address, so two services on the same PE-CE
					// network leave one IPNet, the one put later.
					ipnet.setIpnetaddr(service.l3AccessFlow.getIpnet());
					ipnet.setNetmask(service.l3AccessFlow.getNetmask());
					ipnet.setPe1_ipaddr(service.l3FlowPoint.getPe_interfaceip());
					ipnet.set__count(0);
					// "Unknown" marks the pool as not yet known; determineIPAddrPool replaces it
					// or flags the IPNet.
					ipnet.setPoolname("Unknown");
					ipnet.setHostmask(ServiceParser.getHostMask(service.l3AccessFlow.getNetmask()));
					ipnet.setCe1_ipaddr(service.l3FlowPoint.getCe_interfaceip());
					
					ad.IPNets.put(ipnet.getIpnetaddr(),ipnet);					    
				} else service.skip_store = true;  // no vrfname -> just skip
			}
		}	
   }   
   
    // Create VPN beans
	// -- Will also associate rcs to corresponding vpn-ids  
	// -- Inherits more values from Sites and VRFs 
	protected void createVPNBeans(){
		
		// For each RT key, merges VPN ids, names and customer data from all services on that RC
		// group into one VPN and one customer. It then sets the VPN id on every RC of the group
		// and on the RCs held by each VRF. Nothing happens when ad.rcToL3Service is empty.
		if (!ad.rcToL3Service.isEmpty()){
		
			Set rcKeys = ad.rcToL3Service.keySet();
			Iterator rc_iter = rcKeys.iterator();
			
			Vector partialRcs = new Vector();  // rcs with conflicting vpn ids
			
			while (rc_iter.hasNext()) {
				// Accumulators are reset for each RC group; each gathers separator-joined distinct
				// values.
				String siteCustomerID="", siteCustomerName = "", vpnCustomerID = "", vpnCustomerName = "", vpnID = "", vpnName = "";
				String oldvpnid =null;
				
				String rckey = (String)rc_iter.next();
				Vector l3services = ad.rcToL3Service.get(rckey);

				// Same key as in ad.rcToL3Service, since findRCs fills both maps together.
				Vector vec = ad.activeRCs.get(rckey);
				
				Sh_RC firstRC = (Sh_RC)vec.get(0); 				
				// Topology comes from the first RC's type only; any other type leaves it empty.
				String vpn_topology="";
				if (firstRC.getType().equals("mesh")) vpn_topology="Full-Mesh";
				if (firstRC.getType().equals("hub") || firstRC.getType().equals("spoke") ) vpn_topology="Hub-and-Spoke";
				
				
				// site services
				for (int k=0;k<l3services.size();k++) {
					L3Service service = (L3Service)l3services.elementAt(k);					
					
					// VPN ids 
					if (!"Unknown".equals(service.vpnID)) { 
						if ("".equals(vpnID))	vpnID = service.vpnID;
						else {
							// isPartof gives the first piece of the service's id not yet present,
							// so vpnID V1 and service id V2 make V1 plus separator plus V2; such a
							// combined id is treated as a conflict below.
							String r = isPartof(service.vpnID,vpnID);
							if (!r.equalsIgnoreCase("none")){  // conflict on the rc
								vpnID+= GetIdentifiers.SERVICE_SEPARATOR+r;
								partialRcs.add(firstRC);
							} 

						}
					}
					// not used for decisions
					// VPN Names
					if (!"Unknown".equals(service.vpnName)) {
						if ("".equals(vpnName))	vpnName = service.vpnName;
						else {
							String r = isPartof(service.vpnName,vpnName);
							if (!r.equalsIgnoreCase("none")) vpnName+=GetIdentifiers.SERVICE_SEPARATOR+r;
						}
					}					
					// VPN Customer Names
					if (!"Unknown".equals(service.vpnCustomerName)) {
						if ("".equals(vpnCustomerName))	vpnCustomerName = service.vpnCustomerName;
						else {
							String r = isPartof(service.vpnCustomerName,vpnCustomerName);
							if (!r.equalsIgnoreCase("none"))  vpnCustomerName+=GetIdentifiers.SERVICE_SEPARATOR+r;
						}
					}					
					
					if (!"Unknown".equals(service.siteCustomerName)) {
						if ("".equals(siteCustomerName))	siteCustomerName = service.siteCustomerName;
						else {
							String r = isPartof(service.vpnID,siteCustomerName); 
							if (!r.equalsIgnoreCase("none")) siteCustomerName+=GetIdentifiers.SERVICE_SEPARATOR+r;  
						}
					}	
					
					if (!"Unknown".equals(service.siteCustomerID)) {
						if ("".equals(siteCustomerID))	siteCustomerID = service.siteCustomerID;
						else {
							String r = isPartof(service.siteCustomerID,siteCustomerID); 
							if (!r.equalsIgnoreCase("none")) siteCustomerID+=GetIdentifiers.SERVICE_SEPARATOR+r; 
						}						
					}
					
					if (!"Unknown".equals(service.vpnCustomerID)) {
						if ("".equals(vpnCustomerID))	vpnCustomerID = service.vpnCustomerID;
						else {
							String r = isPartof(service.vpnCustomerID,vpnCustomerID);
							if (!r.equalsIgnoreCase("none")) vpnCustomerID+=GetIdentifiers.SERVICE_SEPARATOR+r;
						}
					}
				}
				 
				
				// With no id, or with ids that conflict, the RT key becomes the VPN id and the
				// combined value is kept as the old id for the DB key.
				if (vpnID == null || "".equals(vpnID) || 
					(vpnID.matches(".*"+GetIdentifiers.SERVICE_SEPARATOR+".*"))) { 
					 // vpn id not known so replace with rc id
					 oldvpnid = vpnID;
					 vpnID = rckey;				 
				}
 				
				// Some additional management of customer and vpn names
				if (vpnCustomerName.equals("")) vpnCustomerName = vpnCustomerID;
				if (vpnName.equals("")) vpnName = "vpn:"+rckey; 
				
				// A first RC with upload status hub-mesh marks the VPN name.
				if ("hub-mesh".equals(firstRC.getUploadstatus())){
					vpnName = vpnName+" (hub-spoke)";
				}
				
				
				// First make sure all customers for vpn and sites is there
				if ("".equals(vpnCustomerID)) {
					// Without a VPN customer id the site customer id is used; without either, the
					// RT key. For a spoke (its import) or a hub (its export), an active RC keyed
					// by that one RT paired with itself is preferred, so these groups share a
					// customer; getRTkey("100:1","100:1") gives 100:1 joined to itself.
					if ("".equals(siteCustomerID))  {
						vpnCustomerID = rckey;
						// Correcting somewhat:
						if ("spoke".equals(firstRC.getType())) {
						   if (ad.activeRCs.containsKey(getRTkey(firstRC.getRtimport(),firstRC.getRtimport())))
							   vpnCustomerID =  getRTkey(firstRC.getRtimport(),firstRC.getRtimport());						
						
						} else if ("hub".equals(firstRC.getType())) {
						   if (ad.activeRCs.containsKey(getRTkey(firstRC.getRtexport(),firstRC.getRtexport())))
							   vpnCustomerID =  getRTkey(firstRC.getRtexport(),firstRC.getRtexport());
						}
					} else vpnCustomerID = siteCustomerID;					
				}
								
				if (vpnCustomerName.equals("")) vpnCustomerName = "customer:"+vpnCustomerID;
				
				// Create the customer bean if new
				if (!ad.Customers.containsKey(vpnCustomerID)) {
					Sh_Customer customer = new Sh_Customer();
					customer.setCustomerid(vpnCustomerID);
					customer.setCustomername(vpnCustomerName);
					customer.setMarker("Undefined");
					ad.Customers.put(vpnCustomerID,customer);
				} else {
					Sh_Customer c = ad.Customers.get(vpnCustomerID);
					if ("Unknown".equals(c.getCustomername()) || "".equals(c.getCustomername()) ) { 
						c.setCustomername(vpnCustomerName);
					} 
					else {
						String r = isPartof(vpnCustomerName,c.getCustomername());
						if (!r.equalsIgnoreCase("none")) c.setCustomername(c.getCustomername()+GetIdentifiers.SERVICE_SEPARATOR+r);
					}
				}
				// The first RC group to claim a VPN id sets its attributes; later groups with the
				// same id reuse it unchanged.
				if (!ad.L3VPNs.containsKey(vpnID) ) {
					Sh_L3VPN vpn = new Sh_L3VPN();
					vpn.setCustomerid(vpnCustomerID);
					vpn.setServiceid(vpnID);
					vpn.setMulticast("disabled");
					vpn.setQosprofile_pe("Unknown");
					vpn.setServicename(vpnName);
					vpn.setVpntopologytype(vpn_topology);
					vpn.setType("L3VPN");
					vpn.set__count(1);
					vpn.setState("Enabled");
					vpn.setMarker("Undefined");
					if (oldvpnid!=null) vpn.setDbprimarykey(oldvpnid);
					ad.L3VPNs.put(vpnID,vpn);				
				} 		
				// Every RC in the group gets the id; createRCBeans and the membership step read it
				// from these objects.
				for (int vii=0;vii<vec.size();vii++){
					((Sh_RC)vec.get(vii)).setL3vpnid(vpnID);					
				}				
			}
			
			/// 
			///    connect vrf to rc
			///    
			for (Iterator vv = ad.VRFs.values().iterator();vv.hasNext();){
					// from vrf to rc
					VRFObject vro = (VRFObject)vv.next();
					Vector memberShips = vro.rc_memberships;
					for (int vi=0;vi<memberShips.size();vi++){
						Sh_RC rc = (Sh_RC)memberShips.get(vi);
						String rckey = getRTkey(rc.getRtexport(),rc.getRtimport());
						rc.setL3vpnid(ad.activeRCs.get(rckey).get(0).getL3vpnid());
					}				
			}
		}	
	}
	
	/**
	 * Splits src on the separator and returns its first piece not found among target's pieces, or
	 * "none" when all are present. Src A plus separator plus B against target A returns B; one
	 * missing piece is returned per call. StringTokenizer treats each character of the separator
	 * as a delimiter.
	 */
	private String isPartof(String src, String target){
		String info  = "none";
		StringTokenizer st = new StringTokenizer(src,GetIdentifiers.SERVICE_SEPARATOR);
		while (st.hasMoreTokens()){
				String str = st.nextToken();
				if (!exists(str,target)){
					info = str;
					break;
				}				
		}
		return info;
	}
	
	private String convertMask(String netmask){
		String mask = "";
		
		if (netmask.equals("255.255.255.255")) 	mask="32";
		else if ("255.255.255.254".equals(netmask)) 	mask="31";
		else if ("255.255.255.252".equals(netmask)) 	mask="30";
		if (netmask.equals("255.255.255.248")) 	mask="29";
		else if ("255.255.255.240".equals(netmask)) 	mask="28";
		else if ("255.255.255.224".equals(netmask)) 	mask="27";
		if (netmask.equals("255.255.255.192")) 	mask="26";
		else if ("255.255.255.128".equals(netmask)) 	mask="25";
		else if ("255.255.255.0".equals(netmask)) 		mask="24";
		if (netmask.equals("255.255.254.0")) mask="23";
		else if ("255.255.252.0".equals(netmask)) mask="22";
		else if ("255.255.248.0".equals(netmask)) mask="21";
		if (netmask.equals("255.255.240.0")) mask="20";
		else if ("255.255.224.0".equals(netmask)) mask="19";
		else if ("255.255.192.0".equals(netmask)) mask="18";
		
		return mask;
	}
	
	
	/**
	 * True when value equals one of tomatch's separator pieces; null on either side gives false.
	 */
	private boolean exists(String value, String tomatch){
		boolean ret = false;
		if (value==null || tomatch==null) return ret;
		StringTokenizer st = new StringTokenizer(tomatch,GetIdentifiers.SERVICE_SEPARATOR);
		while (st.hasMoreTokens()){
			if (value.equals(st.nextToken())){
				ret=true;
				break;
			}
		}
		return ret;			
	}
   
   // Finds availablele RCs without creating beans
   // (only uses the in-memory representation)
   protected void findRCs(){
			
		// For each router, first strips admin RTs and marks managed sites, then pairs each in-use
		// VRF's RTs into RCs, records unresolved VRFs and fills the global maps keyed by the
		// normalised RT pair.
		for (int i=0;i<ad.AllRouterServices.length;i++){
			
			// Must run before pairing, since it removes the admin RTs from each VRF's RT lists.
			setManagedSite(ad.AllRouterServices[i].VRFObjects,ad.AllRouterServices[i].L3Services);
			for (Iterator iv = ad.AllRouterServices[i].VRFObjects.values().iterator();iv.hasNext();){
				VRFObject vrfObject = (VRFObject)iv.next();

				// inUse was set by verifyVRFs; unused VRFs get no RCs.
				if (!vrfObject.inUse) continue;  // skip unused
                                Vector rcs = GetIdentifiers.findRCs(vrfObject,ad.AllRouterServices[i].route_maps);
                                vrfObject.rc_memberships = rcs;
				
				if (vrfObject.unresolvedRCs) {
					unresolvedVRFs.add(vrfObject);
				}
				
				if (vrfObject.unresolvedRCs) {
					String rcs_str = "";
					for (int kk=0;kk<vrfObject.rc_memberships.size();kk++){
						rcs_str+="RC["+kk+"](ex,imp)=( "+vrfObject.rc_memberships.get(kk).getRtexport()+
						", "+vrfObject.rc_memberships.get(kk).getRtimport()+") ";
					}
					// Logs the RT lists the VRF still holds alongside the RCs that were found.
					if (vrfObject.RTexports.size()>0 || vrfObject.RTimports.size()>0) {
						UploadLogModule.logError("VRFobject has a RT value which could not be paired. " +
							"Vrf found on element = "+ad.AllRouterServices[i].hostname +
							". VRFname = "+vrfObject.vrf.getVrfname()+
							". Unresolved rt_export =  "+vrfObject.RTexports.toString()+
							". Unresolved rt_import =  "+vrfObject.RTimports.toString()+
							" Resolved RCs: " + rcs_str,
							UploadLogModule.ANALYSE);
					}
				}
				// Populate the global activeRC hashmap and the rcToL3Service hashmap
				for (int vi=0;vi<rcs.size();vi++){
					Sh_RC rc = (Sh_RC)rcs.elementAt(vi);
					String rtkey = getRTkey(rc.getRtexport(),rc.getRtimport());
					
					// For each key, ad.activeRCs holds RCs that differ by toString; an RC equal to
					// one already listed is not added again.
					if (!ad.activeRCs.containsKey(rtkey)){
						Vector vv = new Vector();
						vv.add(rc);
						ad.activeRCs.put(rtkey,vv);
					} else {
						Vector vvv = ad.activeRCs.get(rtkey);
						boolean found=false;
						for (int iii=0;iii<vvv.size();iii++){
							if (((Sh_RC)vvv.get(iii)).toString().equals(rc.toString())){
								found=true;
							}								
						}
						if (!found) vvv.add(rc);
					}		
					// Every key gets a service list, empty if the VRF has no services, so
					// createVPNBeans handles all active RCs.
					if (!ad.rcToL3Service.containsKey(rtkey)) ad.rcToL3Service.put(rtkey,new Vector());  // rc may have been unused by vrf or site
					// The services on one VRF are added under each RC that VRF uses.
					if (ad.vrfToL3Service.containsKey(vrfObject.vrf.getPrimaryKey()))
						ad.rcToL3Service.get(rtkey).addAll(ad.vrfToL3Service.get(vrfObject.vrf.getPrimaryKey()));
				}
			}
		}
   }
   
   /**
    * Placeholder ids such as <next_serviceid[1]> and <next_serviceid[2]>; the counter is
    * post-incremented, so the first id carries 1.
    */
   protected String getNextFreeServiceId(){
	   return "<next_serviceid["+(next_service++)+"]>";
   }
   
   protected String getNextNEId(){
	   return "<next_networkelementid["+(next_ne++)+"]>";
   }
   
   protected String getNextTPId(){
	   return "<next_TPid["+(next_tp++)+"]>";
   }   
   
   /**
    * Order-independent key for an RT pair: the lexically smaller string goes first, so
    * getRTkey("100:2","100:1") and getRTkey("100:1","100:2") both give 100:1 plus separator plus
    * 100:2, and a hub and its spoke share a key.
    */
   private String getRTkey(String x,String y){
	   String key;
	   String firstPart  = (x.compareTo(y)<0)?x:y;
	   String secondPart = (x.compareTo(y)>0)?x:y; 
	   key = firstPart+GetIdentifiers.RC_SEPARATOR+secondPart;
	   return key;
   }
   
   /**
    * Removes Admin VPN RTS
    * @param o
    */
   private boolean removeAdminRTs(VRFObject o){
	   // Returns true when an RT equal to the admin export or import RT was found and removed.
	   boolean ret=false;
	   for (int i=0;i<o.RTexports.size();i++){
		   if (o.RTexports.get(i).equals(admin_rt_export)){
			   o.RTexports.remove(i);
			   ret=true;
		   }
	   }
	   for (int i=0;i<o.RTimports.size();i++){
		   if (o.RTimports.get(i).equals(admin_rt_import)){
			   o.RTimports.remove(i);
			   ret=true;
		   }
	   }
	   return ret;
   }
   
   /**
    * Sets sites matching a vrf to managed
    * if it has a export map.
    * @param vrfObjects
    * @param service
    */
   protected void setManagedSite(HashMap vrfObjects,Vector<L3Service> service){
	   // Admin RTs are removed from every VRF here, whatever its export map.
	   for (Iterator iv = vrfObjects.values().iterator();iv.hasNext();){
		   VRFObject vro = (VRFObject)iv.next();
		   boolean adminVPNetExport = removeAdminRTs(vro);
		   // A VRF counts as managed only with a non-empty export map and no admin RT; its
		   // services on this router, matched by VRF name, get managed sites.
		   if (!vro.export_map.equals("") && !adminVPNetExport){
			   String vrfname = vro.vrf.getVrfname();
			   for (int i=0;i<service.size();i++){
					if (vrfname.equals(service.elementAt(i).l3FlowPoint.getVrfname())){
						service.elementAt(i).site.setManaged(true);
					}						   
			   }
		   }
	   }
   }
   
   // post searches for vrf (pair)
   protected void verifyRCs(){
	   // Reports the leftover export RTs of each unresolved VRF; import RTs are not reported here.
	   for (int i=0;i<unresolvedVRFs.size();i++){
		   VRFObject o = (VRFObject)unresolvedVRFs.get(i);
		   if ((o.RTexports.size()>0 && o.RTimports.size()>0)){
		   } 
		   if (o.unresolvedRCs){
			   for (int ii=0;ii<o.RTexports.size();ii++){
				 String searchVpnRt = o.RTexports.get(ii);
				 
				 // find the rc based on the part string
				 boolean used=false;
				 for (Iterator iv = ad.activeRCs.keySet().iterator();iv.hasNext();){
					 String rckey = (String)iv.next();
					 // Substring search in the keys, so 100:1 is found in the key 100:1 plus
					 // separator plus 100:2; a hit adds a warning that the RT is used by another
					 // RC.
					 if (rckey.indexOf(searchVpnRt,0)>-1){
					   used=true;
					   break;
					 }
				 }
				 String s = "VRFobject has RT values which could not be matched with a RC. ";
				 if (used) s=s+"WARNING: The RT value is used by other RC. ";
				 UploadLogModule.logError(s+
					"Vrf found on element = "+o.hostname +
					". VRFname = "+o.vrf.getVrfname()+
					" RTvalue = "+searchVpnRt,
					UploadLogModule.ANALYSE);					
			   }   
		   }
	   }
   }
   /**
    * Per router, compares each VRF with one already recorded under the same key and logs a
    * differing RD. It gives missing RDs the value Unknown with status ERROR, links the VRF to the
    * services using it, and stores it in ad.VRFs, marking unused ones INACTIVATE and warning about
    * them.
    */
   protected void verifyVRFs(){
	   for (int i=0;i<ad.AllRouterServices.length;i++){
		   RouterServices	services = ad.AllRouterServices[i];
		   HashMap deny = new HashMap();
		   for (Iterator iv = services.VRFObjects.values().iterator();iv.hasNext();){
			   VRFObject vrfObject = (VRFObject)iv.next();
			   Sh_VRF vrf = vrfObject.vrf;																
			   
			   // overall VRF verification check ---------------------------------------
			   // Does the VRF exist
			   if (ad.VRFs.containsKey(vrf.getPrimaryKey())){
				  // A null reached inside this check raises NullPointerException, which is caught
				  // below and logged as a missing RD.
				  try {
					  // Is the RDs the same?
					  String firsthost="";
					  VRFObject firstvrfobject =null;
					  // Scans routers up to the current one for the first VRF with the same name,
					  // to name its host in the log; setting bi to i ends the outer loop after the
					  // break.
					  for (int bi=0;bi<=i;bi++){
						  RouterServices others = ad.AllRouterServices[bi];
						  for (Iterator ii = others.VRFObjects.values().iterator();ii.hasNext();){
							  firstvrfobject = (VRFObject)ii.next();
							  if (vrf.getVrfname().equals(firstvrfobject.vrf.getVrfname())){
								  firsthost = others.hostname;
								  bi=i;
								  break;
							  }
						  }
					  }
					  // Compared with the VRF already stored under this key, i.e. the latest put
					  // so far.
					  if (vrf.getRd()!=null && !vrf.getRd().equals(ad.VRFs.get(vrf.getPrimaryKey()).vrf.getRd())) {
						  UploadLogModule.logError("Two VRFs with same name on " +
								  "different routers have different rd values. VRF '"+vrf.getVrfname()+"' on router '"+services.hostname+"' " +
								"has rd '"+vrf.getRd()+"'. VRF first found on "+firsthost+" has " +
										"rd '"+ad.VRFs.get(vrf.getPrimaryKey()).vrf.getRd()+"'",UploadLogModule.PARSER);	  
					  }
					  
					  
					  
					   //  additional check if different ---											  
					  
					  if (vrf.getRd() != null 
							  && vrf.getRd().equals(ad.VRFs.get(vrf.getPrimaryKey()).vrf.getRd())) {
						  // Are import set equal?--------
						  boolean impset = true;
						  int p=0;
						  int pi=0;
						  for (;p<firstvrfobject.RTimports.size() && impset;p++){
							  impset = false;
							  for (;pi<vrfObject.RTimports.size() && impset==false;pi++){
								  if (firstvrfobject.RTimports.get(p).equals(vrfObject.RTimports.get(pi))) 
										  impset = true;
							  }
						  }
						  
						  // Are export set equal?--------
						  pi=p=0;
						  for (;p<firstvrfobject.RTexports.size() && impset;p++){
							  impset=false;
							  for (;pi<vrfObject.RTexports.size() && impset==false;pi++){
								  if (firstvrfobject.RTexports.get(p).equals(vrfObject.RTexports.get(pi)))
										  impset = true;
							  }
						  }
						  if (impset==false){
							impset = false;
						  }
					   }
					   //--------------------------------------------					
				   } catch (NullPointerException npe){
					   UploadLogModule.logError("VRF does not contain a RD. VRF: "+vrf.getVrfname()+
								" on host: "+services.hostname+". Message = "+npe.getMessage(),UploadLogModule.ANALYSE);
				   }
			   } 
			   
				// Runs after the check, so the comparison above sees the RD as parsed.
				if (vrf.getRd()==null || vrf.getRd().equals("")) {
					vrf.setRd("Unknown");
					vrf.setUploadstatus("ERROR");
				}
				// -----------------------------------------------------------------------
				// Check if VRF is in use and verifies use of l3 services on that vrf
				for (int ix=0;ix<services.L3Services.size();ix++){
					L3Service service = services.L3Services.elementAt(ix);
					// A service uses the VRF when the names match and it is on the same NE.
					if (vrf.getVrfname().equals(service.l3FlowPoint.getVrfname()) && 
					    services.neID.equals(vrf.getNe_id())){
						  service.vrfDescription = vrfObject.description;
						  vrfObject.inUse = true;
						  if (!ad.vrfToL3Service.containsKey(vrf.getPrimaryKey())){
							  ad.vrfToL3Service.put(vrf.getPrimaryKey(),new Vector());
						  }
						  Vector v = ad.vrfToL3Service.get(vrf.getPrimaryKey());
						  v.add(service);
					}						
				}
				
				// -----------------------------------------------------------------------																			
				// Prepare for storing vrf with potentially resolved RC
				if (!vrfObject.inUse){
					// Unused VRFs are still stored, with status INACTIVATE, so their names are
					// uploaded; they are collected for the warning below.
					deny.put(vrf.getPrimaryKey(),vrfObject);
					vrfObject.vrf.setUploadstatus("INACTIVATE");
					ad.VRFs.put(vrf.getPrimaryKey(), vrfObject);
					
				} else ad.VRFs.put(vrf.getPrimaryKey(), vrfObject);
		  }

			for (Iterator iv=deny.keySet().iterator();iv.hasNext();){
				String str = (String)iv.next();
				VRFObject vo = (VRFObject)deny.get(str);
				UploadLogModule.logWarning("Vrf: "+vo.vrf.getVrfname()+
						" on host: "+services.hostname+" is not referenced in any Service. " +
						"The vrf will be uploaded to avoid future name clash." ,UploadLogModule.ANALYSE);
			}							  
								  
		}								
	}
	
	/**
	 * For each IPNet, tries the IPNet-type pools in order and takes the first whose network
	 * address equals the IPNet's address masked with that pool's mask. On SQLException it logs,
	 * and every IPNet keeps pool Unknown.
	 */
	protected void determineIPAddrPool(){
		try {
				 // Retrieve all pools suitable for ips 
				 IPAddrPool[] pools = IPAddrPool.findAll(con,"type = 'IPNet'");
				 
				 // ------------------------------------------------------------------------------------
				 // From IPNets (i.e from site uploads) match with a pool
                                 for (Iterator iv = ad.IPNets.values().iterator();iv.hasNext();){
                                         Sh_IPNet ipnet = (Sh_IPNet)iv.next();
					 for (int i=0;pools!=null && i<pools.length;i++){
							 String mask_string = "";
							 short bval = 8;
							 // A mask that is not a decimal integer raises NumberFormatException,
							 // which is not caught here.
							 int val = Integer.valueOf(pools[i].getMask()).intValue(); 
							 for (int vi=0;vi<4;vi++){
									if (val>7)  bval=8; else bval=(short)val;
									mask_string += (int)(256-Math.pow(2,8-bval));
									val -= 8; if (val<0) val=0;
							        if (vi<3) mask_string+=".";
							 }		
							 String netaddr = ServiceParser.getIPNet(ipnet.getIpnetaddr(),mask_string);
							 if (pools[i].getIpnet().equals(netaddr)) {
								 ipnet.setPoolname(pools[i].getName());
								 break;
							 }
					 }
					// With no matching pool the IPNet is marked ERROR and logged.
					if ("Unknown".equals(ipnet.getPoolname())){
						ipnet.setMarker("ERROR");
						UploadLogModule.logError("Could not determine IP Addr pool for IPNet: " +
								ipnet.getPrimaryKey() + ". IP Address pools containing the IPnet must be configured before upload start",UploadLogModule.ANALYSE);
					}
                                 }
		} catch (SQLException e) {
			UploadLogModule.logError("Could not determine IPNet address pool for IPNet. Message = "+e.getMessage(),UploadLogModule.ANALYSE);
		}
	}
	
	/**
	 * Customers whose id joins several ids get that combined id as their DB key. Each member
	 * customer's key then gains every piece it is missing. A piece that is no customer of its
	 * own is skipped.
	 */
	void setCustomerUploadKeys(){
		
		/* Mark customers that have ambigous name with its key name
		 * for a presumable ambigous upload
		 * But this should not interfere with the status
		 */				
		for (Iterator i = ad.Customers.values().iterator();i.hasNext();){
			Sh_Customer c = (Sh_Customer)i.next();
			// Only ids containing the separator are combined ids.
			if (c.getCustomerid().matches(".*"+GetIdentifiers.SERVICE_SEPARATOR+".*"))
			{
				c.setDbprimarykey(c.getCustomerid());
				// should pick the set of rts or other markings for the customers in the set and generate
				// a key that corresponds
				String str = c.getCustomerid();
				StringTokenizer st = new StringTokenizer(str,GetIdentifiers.SERVICE_SEPARATOR);
				while (st.hasMoreTokens()){
				   String custname = st.nextToken();
				   // Pieces with no customer of their own are skipped.
				   if (!ad.Customers.containsKey(custname)) continue;
				   // For combined A plus separator plus B, with customer A having no key yet, A's
				   // key becomes A and then A plus separator plus B. Only setters are called, so
				   // iterating the map's values stays valid.
				   String key = ad.Customers.get(custname).getDbprimarykey();
					StringTokenizer st2 = new StringTokenizer(str,GetIdentifiers.SERVICE_SEPARATOR);
					while (st2.hasMoreTokens()){
						String piece = st2.nextToken();
						if (!exists(piece,key)){
							if (key!=null) key += GetIdentifiers.SERVICE_SEPARATOR+piece;
							else key=piece;
						}
					}
					ad.Customers.get(custname).setDbprimarykey(key);
				}
			}
		}		
		
   }
                                                                                                                                                     
   /**
    * Per router, resolves each compliant classifier's filter to its ACL text, downgrading it to
    * partial compliance if the ACL is missing. It then reconciles compliance with any classifier
    * of the same name from an earlier router.
    */
   void analyseTrafficClassifiers() {
	   for (int i=0;i<ad.AllRouterServices.length;i++){
		   QoS qosData =  ad.AllRouterServices[i].QoSData;
		   Vector traffic_classifiers = qosData.traffic_classifiers;
		   for(Iterator iter = traffic_classifiers.iterator(); iter.hasNext();){
			    Sh_TrafficClassifier tclassifier = (Sh_TrafficClassifier) iter.next();
			    // Read before the ACL check, so the merge below uses the compliance as parsed, not
			    // a downgrade made here.
			    String compliant = tclassifier.getCompliant();
			    
				UploadLogModule.logDebug2("Analysing traffic_classfiers : "+tclassifier.getName()+" ,Compliance : "+compliant,UploadLogModule.ANALYSE);
				if(compliant.equalsIgnoreCase(Constants.COMPLIANT)) {
					if(tclassifier.getFilter() != null) {
						AccessList accessList = qosData.getACL(tclassifier.getFilter());
						if(accessList != null)
							tclassifier.setFilter(accessList.toString());
						else
							tclassifier.setCompliant(Constants.PARTIAL_COMPLIANT);
					}
				}
//			  check if traffic_classifier already exists on other routers
				if(ad.trafficClassifierExists(tclassifier.getName())) {
					Sh_TrafficClassifier old_tclassifier = ad.getTrafficClassifier(tclassifier.getName());
					// Earlier compliant and this one not: the earlier one takes this one's
					// compliance and is kept. Earlier not compliant and this one compliant: the
					// earlier one becomes non-compliant and is kept. Otherwise this one is added.
					if(old_tclassifier.getCompliant().equalsIgnoreCase(Constants.COMPLIANT)) {
						if(!compliant.equalsIgnoreCase(Constants.COMPLIANT)) {
								old_tclassifier.setCompliant(compliant);
								tclassifier=old_tclassifier;	//updating the compliance
						}
					} else {
						if(compliant.equalsIgnoreCase(Constants.COMPLIANT)) {
								tclassifier=old_tclassifier;	//updating the compliance
								tclassifier.setCompliant(Constants.NON_COMPLIANT);
						}
					}
				} 
				// Whichever object was chosen is handed to ad.
				ad.addTrafficClassifier(tclassifier);
		   }
	   }
   }
   
   /**
    * Same compliance merge as for classifiers, keyed by profile name. The chosen profile's names
    * are then normalised and it is registered as PE profile and as profile data; its policy
    * mappings are completed from the EXP mappings when this router's profile was compliant.
    */
   void analyseQoSProfiles() {
	   for (int i=0;i<ad.AllRouterServices.length;i++){
		   QoS qosData = ad.AllRouterServices[i].QoSData;
		   Map qos_Profiles = qosData.qos_Profiles;
		   for(Iterator ti =qos_Profiles.keySet().iterator(); ti.hasNext(); ) {
				String keyName = (String) ti.next();
				QoSProfileData qosPData = (QoSProfileData) qos_Profiles.get(keyName);
				Sh_QoSProfile qosProfile =  qosPData.profile;
				String compliant = qosProfile.getCompliant();
				UploadLogModule.logDebug2("Analysing QoS Profile : "+keyName+" ,Compliance : "+compliant,UploadLogModule.ANALYSE);
//				check if QoS Profile already exists on other routers
				if(ad.QoSProfileExists(qosProfile.getQosprofilename())) {
					QoSProfileData old_qosPData = ad.getQoSProfile(qosProfile.getQosprofilename());
					if(old_qosPData.profile.getCompliant().equalsIgnoreCase(Constants.COMPLIANT)) {
						if(!compliant.equalsIgnoreCase(Constants.COMPLIANT)) {
								old_qosPData.profile.setCompliant(compliant);		//updating the compliance
								UploadLogModule.logDebug2("Setting the compliance for QoS Profile "+ keyName+" to "+ compliant,UploadLogModule.ANALYSE);
								qosPData=old_qosPData;
						}
					} else {
						if(compliant.equalsIgnoreCase(Constants.COMPLIANT)) {
							qosPData=old_qosPData;
							UploadLogModule.logDebug2("Setting the compliance for QoS Profile "+ keyName+" to "+ Constants.NON_COMPLIANT,UploadLogModule.ANALYSE);
							qosPData.profile.setCompliant(Constants.NON_COMPLIANT);
						} 
					}
				}
				qosPData.profile=UpdateQoSProfileDetails(qosPData.profile);
				ad.addPEQoSProfile(qosPData.profile);
				// Tested with this router's compliance even when the earlier profile data was
				// chosen.
				if(compliant.equalsIgnoreCase(Constants.COMPLIANT))
					qosPData.policy_mappings=UpdatePolicyMappingDetails(qosPData.policy_mappings);
				ad.addQoSProfile(qosPData);
		   }
	   }
   }

   /**
    * Fills each mapping in place from the EXP mapping of its EXP value; mappings without one are
    * logged and still kept. A null list gives an empty one.
    */
   private Vector<Sh_PolicyMapping> UpdatePolicyMappingDetails(Vector<Sh_PolicyMapping> policy_mappings) {
	   Vector<Sh_PolicyMapping> newPolicyMappings=new Vector<Sh_PolicyMapping>() ;
	   if(policy_mappings == null)
		   return newPolicyMappings;
	   for(Sh_PolicyMapping pMapping: policy_mappings) {
		   String exp = pMapping.getExp();
		   EXPMapping exp_mapping=(EXPMapping)exp_mappings.get(exp);
		   if(exp_mapping != null) {
				pMapping.setDscp(exp_mapping.getDscpvalue());
				pMapping.setPosition(exp_mapping.getPosition());
				pMapping.setQueuename(exp_mapping.getQueuename());
				pMapping.setPlp(exp_mapping.getPlp());
				pMapping.setCosname(exp_mapping.getClassname());
			} else {
				UploadLogModule
						.logWarning(
								"Error: Could not determine EXP Mapping for the exp bit for QosProlfile: "
										+ pMapping.getProfilename()+" and Traffic classifier "+pMapping.getTclassname(), UploadLogModule.ANALYSE);
			}
		    newPolicyMappings.add(pMapping);
	   }
	   return newPolicyMappings;
   }
   
   /**
    * Derives names from the profile name without a trailing _PE: GOLD_PE and GOLD both give
    * GOLD_PE as the PE name, and a compliant profile is renamed GOLD with the in and out suffixes
    * added. The same object is changed and returned.
    */
   public Sh_QoSProfile UpdateQoSProfileDetails(Sh_QoSProfile qosProfile) {
	   String profileName = qosProfile.getQosprofilename();
	   String baseName=profileName;
		if (profileName.endsWith("_PE")){
			 baseName = profileName.substring(0,profileName.length()-3);
		}
	   qosProfile.setPeqosprofilename(baseName+"_PE");
	   if(qosProfile.getCompliant().equalsIgnoreCase(Constants.COMPLIANT)) {
			String qosprofileinvalue = baseName+Constants.VPNSVP_PROFILENAMEIN_SUFFIX;
			String qosprofileoutvalue = baseName+Constants.VPNSVP_PROFILENAMEOUT_SUFFIX;
		   qosProfile.setQosprofilename(baseName);
		   qosProfile.setProfilename_in(qosprofileinvalue);
		   qosProfile.setProfilename_out(qosprofileoutvalue);
	   }
	   return qosProfile;
   }
   
   /* Find the sites that belong to the same multi homed site and change the siteid of site connected to same CE*/
   protected void analyseSiteofOrigins(){
	   // Finds services sharing a site of origin (ignoring case) but with a different attachment
	   // id, and folds each one found into the current service. The folded one is not stored, its
	   // connection, CE interface and CE flow point move to the surviving CE router, that router's
	   // name gets the NE and TP appended, and attachments switch to the surviving site id. Then
	   // every site gets its site of origin.
	   int ii, i;
	   L3Service obj_L3Service_outer, obj_L3Service_inner;
	   // Keyed by site ids already folded in; such a site is not used as the surviving site.
	   Hashtable conflicts = new Hashtable();
	   for (i=0;i<ad.AllRouterServices.length;i++){
		   for (ii=0;ii<ad.AllRouterServices[i].L3Services.size();ii++){
			   obj_L3Service_outer = ad.AllRouterServices[i].L3Services.elementAt(ii);
			   if(obj_L3Service_outer.site == null) continue;
			   if (obj_L3Service_outer.soo!=null && conflicts.get(obj_L3Service_outer.siteID)==null){
				   for (int j=0;j<ad.AllRouterServices.length;j++){
					   for (int k=0;k<ad.AllRouterServices[j].L3Services.size();k++){
						   obj_L3Service_inner = ad.AllRouterServices[j].L3Services.elementAt(k);
						   if(obj_L3Service_inner.site == null) continue;
						   if(obj_L3Service_inner.soo!=null) {
							   if(!obj_L3Service_inner.attachmentID.equalsIgnoreCase(obj_L3Service_outer.attachmentID)) {
								   if(obj_L3Service_inner.soo.equalsIgnoreCase(obj_L3Service_outer.soo)) {
									   conflicts.put(obj_L3Service_inner.siteID,new Boolean(true));
									   obj_L3Service_inner.skip_store = true;
									   obj_L3Service_inner.l3siteconnection.setNe2(obj_L3Service_outer.cerouter.getNetworkelementid());
									   String cname = obj_L3Service_outer.cerouter.getName()+":";
									   cname += obj_L3Service_inner.l3siteconnection.getNe1()+","+obj_L3Service_inner.l3FlowPoint.getTerminationpointid();
									   obj_L3Service_outer.cerouter.setName(cname);
									   obj_L3Service_inner.ce_interface.setNe_id(obj_L3Service_outer.cerouter.getNetworkelementid());
									   obj_L3Service_inner.ceFlowPoint.setNe_id(obj_L3Service_outer.cerouter.getNetworkelementid());
									   // If A and B share SoO 100:5 and A comes first, B's site id
									   // is replaced by A's in every attachment.
									   updateSiteIdinAttachments(obj_L3Service_inner.siteID,obj_L3Service_outer.siteID);
								   }
							   }
						   }
					   }
				   }
			   }
		   }
	   }
	   for (i=0;i<ad.AllRouterServices.length;i++){
		   for (ii=0;ii<ad.AllRouterServices[i].L3Services.size();ii++){
			   obj_L3Service_outer = ad.AllRouterServices[i].L3Services.elementAt(ii);
			   if(obj_L3Service_outer.site == null) continue;
			   // Without an SoO the value is asn:siteID, so ASN 100 and site S7 give 100:S7.
			   if(obj_L3Service_outer.soo != null)
				   obj_L3Service_outer.site.setSiteoforigin(obj_L3Service_outer.soo);
			   else
				   obj_L3Service_outer.site.setSiteoforigin(asn+":"+obj_L3Service_outer.siteID);
		   }
	   }
	   Set keys = conflicts.keySet();
	   Iterator iter = keys.iterator();
	   String key;
	   while(iter.hasNext()){
		   key = (String) iter.next();
		   UploadLogModule.logDebug2("Site id "+key+" : " + "is a multihomed site",UploadLogModule.ANALYSE);
	   }
   }
   
   /**
    * Rewrites a site id, ignoring case, both in the attachments in ad.accessflows and in each
    * service's own access flow, since these are separate objects.
    */
   private void updateSiteIdinAttachments(String oldSiteId,String newSiteId) {
	   if (ad.accessflows.size()>0){
		   for (Iterator i=ad.accessflows.values().iterator();i.hasNext();){
			   Sh_L3AccessFlow accessFlow = (Sh_L3AccessFlow)i.next();
			   if(accessFlow.getSiteid().equalsIgnoreCase(oldSiteId))
				   accessFlow.setSiteid(newSiteId);
		   }
	   }
	   for (int i=0;i<ad.AllRouterServices.length;i++){
		   RouterServices	services = ad.AllRouterServices[i];
		   L3Service obj_L3Service;
		   Sh_L3AccessFlow accessFlow;
		   for (int ii=0;ii<services.L3Services.size();ii++){
			   obj_L3Service = services.L3Services.elementAt(ii);
			   accessFlow =  obj_L3Service.l3AccessFlow;
			   if(accessFlow != null)
				   if(accessFlow.getSiteid().equalsIgnoreCase(oldSiteId))
					   accessFlow.setSiteid(newSiteId);
		   }
	   }
   }
   
   
}
