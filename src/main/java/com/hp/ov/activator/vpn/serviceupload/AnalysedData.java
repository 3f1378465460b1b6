/*
 * Holds the inventory objects collected by an analysis pass, kept in hash maps keyed by name or
 * id, and writes them to the database over a JDBC connection. store() runs the QoS objects first,
 * then the service objects, then one identifiers record. That record carries the highest service
 * and customer ids, which checkMaxId raises as objects are stored. Each object is stored in its
 * own try block, so a failing object is logged and counted and the loop moves on. A summary line
 * is logged at the end of each step, as a warning when any object failed.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_CEFlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_CERouter;
import com.hp.ov.activator.vpn.inventory.Sh_Customer;
import com.hp.ov.activator.vpn.inventory.Sh_IPNet;
import com.hp.ov.activator.vpn.inventory.Sh_Identifiers;
import com.hp.ov.activator.vpn.inventory.Sh_Interface;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPN;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPNMembership;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_RC;
import com.hp.ov.activator.vpn.inventory.Sh_RCMembership;
import com.hp.ov.activator.vpn.inventory.Sh_Site;
import com.hp.ov.activator.vpn.inventory.Sh_TrafficClassifier;
import com.hp.ov.activator.vpn.inventory.Sh_VRF;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class AnalysedData {	
	
	/**
	 * maxServiceid starts at 1000 and maxCustomerid at 0; both only ever grow through
	 * setMaxServiceid and setMaxCustomerid, so the stored service maximum is at least 1000.
	 */
	long maxServiceid = 1000, maxCustomerid = 0;
	int maxRTexport, maxRTimport;
	
	HashMap<String, Sh_Customer>  Customers = new HashMap<String, Sh_Customer> ();
	HashMap<String, Sh_L3VPN>    L3VPNs = new HashMap<String, Sh_L3VPN> ();
	/**
	 * VRFObject wraps the Sh_VRF; only its vrf field is written to the database.
	 */
	HashMap<String , VRFObject> VRFs = new HashMap<String, VRFObject> ();
	HashMap<String, Sh_RC>  RCs = new HashMap<String, Sh_RC> ();	
	HashMap<String, Vector<Sh_RC>> activeRCs = new HashMap<String, Vector<Sh_RC>> ();
	HashMap<String, Sh_RCMembership> RCMemberships = new HashMap<String, Sh_RCMembership> ();
	HashMap<String, Sh_IPNet> IPNets = new HashMap<String, Sh_IPNet> ();
	HashMap<String, Sh_L3AccessFlow> accessflows = new HashMap<String, Sh_L3AccessFlow> ();
	
	HashMap<String, Vector<L3Service>> vrfToL3Service = new HashMap<String, Vector<L3Service>> ();
	HashMap<String, Vector<L3Service>> rcToL3Service = new HashMap<String, Vector<L3Service>> ();
	
	/**
	 * Must be assigned before store is called, because logNumObjectsToStore and
	 * storeAnalysedServices loop over it without a null check.
	 */
	RouterServices[] AllRouterServices;
	
	HashMap<String, Sh_TrafficClassifier> traffic_classifiers = new HashMap<String, Sh_TrafficClassifier> ();
	HashMap<String, QoSProfileData> qosProfiles = new HashMap<String, QoSProfileData> ();
	/**
	 * Keys here are the derived "_PE" names built by addPEQoSProfile, not the names of the source
	 * profiles.
	 */
	HashMap<String, Sh_QoSProfile> pe_qosProfiles = new HashMap<String, Sh_QoSProfile> ();
		
	public AnalysedData () {
		super();
	}
	
	/**
	 * Shortens a value that does not fit a column by rebuilding it from whole tokens split on
	 * SERVICE_SEPARATOR, behind a "Truncated:" prefix. For example, with maxColumnSize 20, a
	 * one-character separator and tokens alpha, beta, gamma: "Truncated:alpha" is 15 chars, and
	 * adding beta needs 4+15+1 = 20, which is not below 20, so the result is "Truncated:alpha".
	 */
	private String truncateString (String value, int maxColumnSize) {
		final String PREFIX = "Truncated:";
		// Values strictly shorter than the column come back unchanged.
		if (value.length() >= maxColumnSize) {
			// Need to truncate the string.
			StringTokenizer stk = new StringTokenizer (value, GetIdentifiers.SERVICE_SEPARATOR);
			String new_value = PREFIX + stk.nextToken();
			while (stk.hasMoreTokens()) {
				String token = stk.nextToken();
				// The strict less-than keeps each appended result at most maxColumnSize-1
				// characters; the loop stops at the first token that does not fit, even if a later
				// shorter one would.
				if (token.length() + new_value.length() + GetIdentifiers.SERVICE_SEPARATOR.length() < maxColumnSize)
					new_value = new_value + GetIdentifiers.SERVICE_SEPARATOR  + token;
				else
					break;
			}
			return new_value;
		}
		return value;
	}
	
	/**
	 * Logs per-type counts and their sum before storing services. Each L3Service is counted as one
	 * site, one flow point, one CE router and one CE interface, whether or not those fields are
	 * set, so these are upper bounds rather than exact store counts.
	 */
	private void logNumObjectsToStore () {
		int total_num_of_objects = 0;
		
		String log_msg = "#Customers = " + Customers.size();
		total_num_of_objects += Customers.size();
		log_msg += ", " + "#L3VPNs = " + L3VPNs.size();
		total_num_of_objects += L3VPNs.size();
		log_msg += ", " + "#VRFs = " + VRFs.size();
		total_num_of_objects += VRFs.size();
		log_msg += ", " + "#RCs = " + RCs.size();
		total_num_of_objects += RCs.size();
		log_msg += ", " + "#IPNets = " + IPNets.size();
		total_num_of_objects += IPNets.size();
		
		
		int num_ce_routers = 0;
		int num_sites = 0;
		int num_flow_points = 0;
		int num_memberships = 0;
		
		for (int i = 0; i < AllRouterServices.length; i++) {
			RouterServices routerServices = AllRouterServices[i];
			for (int j = 0; j < routerServices.L3Services.size(); j++) {
				num_memberships += (routerServices.L3Services.elementAt(j)).l3vpn_memberships.size();
			}
			num_ce_routers += routerServices.L3Services.size();
			num_sites += routerServices.L3Services.size();
			num_flow_points += routerServices.L3Services.size();
		}
		
		log_msg += ", " + "#Sites = " + num_sites ; 
		total_num_of_objects += num_sites;
		log_msg += ", " + "#Flow Points = " + num_flow_points ; 
		total_num_of_objects += num_flow_points;
		log_msg += ", " + "#CE Routers = " + num_ce_routers ; 
		total_num_of_objects += num_ce_routers;
		// The CE interface count reuses the CE router count, one per L3Service.
		log_msg += ", " + "#CE interfaces = " + num_ce_routers;
		total_num_of_objects += num_ce_routers;
		log_msg += ", " + "#vpn memberships = " + num_memberships;
		total_num_of_objects += num_memberships;
		log_msg += ", " + "#RC memberships = " + RCMemberships.size();
		total_num_of_objects += RCMemberships.size();
		log_msg += ", " + " Total number of objects = " + total_num_of_objects;
		UploadLogModule.logInfo( log_msg, UploadLogModule.ANALYSE );
	}
	/**
	 * The order matters: identifiers go last so that the maxima include every id that checkMaxId
	 * saw while storeAnalysedServices ran. SQL failures of single objects are caught inside each
	 * step, so later steps still run.
	 */
	public void store (Connection con)	{
		
		storeAnalysedQoS( con );
		storeAnalysedServices (con);                                
		storeIdentifiers (con);
		
	}
	
	/**
	 * Writes both maxima as decimal strings in one Sh_Identifiers record; on SQLException only a
	 * generic message is logged, without the exception text.
	 */
	private void storeIdentifiers (Connection con)                  {
		Sh_Identifiers identifier = new Sh_Identifiers();
		identifier.setMax_serviceid(new Long(maxServiceid).toString());
		identifier.setMax_customerid(new Long(maxCustomerid).toString());
		try {
			identifier.store( con );
		}catch (SQLException sqle) {
			UploadLogModule.logError( " Error Storing Identifiers ", UploadLogModule.ANALYSE );
		}
	}

	/**
	 * Stores traffic classifiers, then QoS profiles through QoSProfileData.store, then the derived
	 * PE profiles. Runtime and SQL exceptions are both caught per object and added to one error
	 * count.
	 */
	public void storeAnalysedQoS (Connection con) {
		int num_of_exceptions = 0;
		
		UploadLogModule.logInfo( "Storing QoS data", UploadLogModule.PARSER );
		// The logged total covers classifiers and QoS profiles only; pe_qosProfiles are not
		// included.
		int total_num_of_objects = 0;
		String log_msg = "#Traffic Classfiers = " + traffic_classifiers.size();
		total_num_of_objects += traffic_classifiers.size();
		log_msg += ", " + "#QoS Profiles = " + qosProfiles.size();
		total_num_of_objects += qosProfiles.size();
		log_msg += ", " + " Total number of objects = " + total_num_of_objects;
		UploadLogModule.logInfo( log_msg, UploadLogModule.ANALYSE );
		
		UploadLogModule.logInfo("Storing TrafficClassifiers", UploadLogModule.PARSER);
		Iterator iterator = traffic_classifiers.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Sh_TrafficClassifier traffic_class = (Sh_TrafficClassifier) entry.getValue();
			try {
				traffic_class.store( con );
			} catch ( RuntimeException rte) {
				UploadLogModule.logError( "SQL Exception: Cannot store Traffic Classfier object with name " + traffic_class.getName() +
						" . Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			} catch ( SQLException sqle) {
				UploadLogModule.logError( "SQL Exception: Cannot store Traffic Classfier object with name " + traffic_class.getName() +
						Utils.getErrorMessage(con, sqle, "TrafficClassifier") + ". Message = " + sqle.getMessage(), UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			}
		}
		
		UploadLogModule.logInfo("Storing QoSProfiles", UploadLogModule.PARSER);
		iterator = qosProfiles.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			QoSProfileData profile = (QoSProfileData) entry.getValue();
			try {
				profile.store( con );
			} catch ( RuntimeException rte) {
				UploadLogModule.logError( "SQL Exception: Cannot store QoSProfile object with name " + profile.profile.getQosprofilename() 
						+ ". Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			} catch (SQLException sqle) {
				String msg = "Error  storing QoS profile and policy mappings for Qos Profile " + profile.profile.getQosprofilename() + ". ";
				// ORA-02291 is Oracle's parent-key-not-found error, so the message adds that the
				// named profile is absent from the QoSProfile table.
				if (sqle.getMessage().indexOf("ORA-02291")>-1)
					msg += "QosProfile " + profile.profile.getQosprofilename() + " is not found in QoSProfile table.";
				UploadLogModule.logError( msg, UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			}
		}
		
		iterator = pe_qosProfiles.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Sh_QoSProfile profile = (Sh_QoSProfile) entry.getValue();
			try {
				
				profile.store( con );
			} catch ( RuntimeException rte) {
				UploadLogModule.logError( "SQL Exception: Cannot store PE QoSProfile object with name " + profile.getQosprofilename() 
						+ " . Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			} catch (SQLException sqle) {
				UploadLogModule.logError( "SQL Exception: Error  storing PE QoS prifles and polcy mappings for Qos Profile " +
						profile.getQosprofilename() + ". Message = " + sqle.getMessage(), UploadLogModule.ANALYSE );
				num_of_exceptions ++;
			}
			
		}
		
		if (num_of_exceptions > 0)
			UploadLogModule.logWarning("Storing QoS completed with " + num_of_exceptions + " errors.", UploadLogModule.ANALYSE);
		else
			UploadLogModule.logInfo("Storing QoS completed with " + num_of_exceptions + " errors.", UploadLogModule.ANALYSE);
	}
	
	/**
	 * Stores in a fixed order: customers, L3VPNs, VRFs, RCs, IPNets, access flows, then the
	 * per-router services (site, CE router, CE interface, CE flow point, L3 flow point, VPN
	 * memberships), and finally RC memberships. Each object is stored and checked for its id on
	 * its own, and failures only increase num_of_exceptions.
	 */
	public void storeAnalysedServices (Connection con) {
		
		logNumObjectsToStore();
		
		int num_of_exceptions = 0;
		UploadLogModule.logInfo("Storing Analysed Services data", UploadLogModule.PARSER);
		
		HashMap<String,Sh_Customer>  customers = Customers;
	    
		// These maps are created at declaration, so the null checks only matter if a caller
		// replaced a field with null.
		if ( customers != null && customers.size() > 0) {
			UploadLogModule.logInfo("Storing customers", UploadLogModule.ANALYSE);
			Iterator iterator = customers.values().iterator();
		    while ( iterator.hasNext()) {
		    	Sh_Customer customer = (Sh_Customer) iterator.next();
			    try {
			    	
			    	// Customer names of COLUMN_SIZE characters or more are shortened with
			    	// truncateString before storing.
			    	if (customer.getCustomername ().length() >= GetIdentifiers.COLUMN_SIZE) {
			    		customer.setCustomername (truncateString (customer.getCustomername(), GetIdentifiers.COLUMN_SIZE));
			    	}
			    	
			    	// A null primary key becomes "Undefined" first, so the length() call below
			    	// cannot hit null.
			    	if ( customer.getDbprimarykey () == null )
			    	  customer.setDbprimarykey("Undefined");
			    	
			    	if (customer.getDbprimarykey().length() >= GetIdentifiers.DBPK_COLUMN_SIZE) {
			    		customer.setDbprimarykey (truncateString (customer.getDbprimarykey(), GetIdentifiers.DBPK_COLUMN_SIZE));
			    	}
			    	  
			    	// For customers checkMaxId runs before store, so the id counts even when the
			    	// store fails; for L3VPNs, VRFs, RCs and access flows it runs after store and
			    	// counts only on success.
			    	checkMaxId(customer);
			    	customer.store( con );
				} catch (SQLException sqle) {
					UploadLogModule.logError( "SQL Exception: Cannot store customer object with id " + customer.getCustomerid() + "" +
					    " Object = " + customer.toString() + ". Message = " + sqle.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
		    }
		}
		
		HashMap<String,Sh_L3VPN>  l3vpns = L3VPNs;
		if (l3vpns != null) {
			UploadLogModule.logInfo("Storing L3VPNs", UploadLogModule.ANALYSE);
			Iterator iterator = l3vpns.values().iterator();
		    while ( iterator.hasNext()) {
		    	Sh_L3VPN l3vpn = (Sh_L3VPN) iterator.next();
			    try {
			    	l3vpn.store( con );
					checkMaxId(l3vpn);
				} catch (SQLException sqle) {
					UploadLogModule.logError( "SQL Exception: Cannot store L3VPN object with id " + l3vpn.getServiceid() + "" +
					    " . Exception = " + sqle.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
		    }
		}
		
		HashMap<String,VRFObject>  vrfs = VRFs;
		if (vrfs.size() > 0) {
			UploadLogModule.logInfo("Storing VRFs objects", UploadLogModule.ANALYSE);
			Iterator iterator = vrfs.values().iterator();
		    while ( iterator.hasNext()) {
		    	VRFObject vrf_obj = (VRFObject) iterator.next();

		    	Sh_VRF vrf = vrf_obj.vrf;
                                
		    	// An RD such as "100:42" is cut to the part after the first colon, "42", before
		    	// storing; "100:" keeps its full value because nothing follows the colon.
		    	// checkMaxId then reads the cut value, here 42/10 = 4.
		    	if ( vrf.getRd() != null && vrf.getRd().contains(":")) {
		    		String rdValue = vrf.getRd().substring (vrf.getRd().indexOf(":") + 1);
		    		if ( rdValue.length() >= 1) 
		    		   vrf.setRd(rdValue);
		    	}
		    	
		    	try {	
		    		vrf.store( con );		    		
					checkMaxId( vrf_obj.vrf );
				} catch (RuntimeException rte) {
					UploadLogModule.logError( "SQL Exception: Cannot store VRF object with name " + vrf_obj.vrf.getVrfname() + 
						" . Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				} catch (SQLException sqle) {
					UploadLogModule.logError( "SQL Exception: Cannot store VRF object with name " + vrf_obj.vrf.getVrfname() + 
							" . Exception = " + sqle.getMessage(), UploadLogModule.ANALYSE );
						num_of_exceptions ++;
				}
		    }
		}
		
		HashMap<String,Sh_RC>  rcs = RCs;
		if (rcs != null && rcs.size() > 0) {
			UploadLogModule.logInfo("Storing RC objects", UploadLogModule.ANALYSE);
		    Iterator iterator = rcs.values().iterator();
		    while ( iterator.hasNext()) {
		    	Sh_RC rc = (Sh_RC) iterator.next();
		    	
		    	String rtValue = null;
		    	
		    	// Route targets are cut the same way as the RD, each one on its own; rtValue is
		    	// reused for the import value.
		    	if ( rc.getRtexport() != null && rc.getRtexport().contains(":")) {
		    	   rtValue = rc.getRtexport().substring (rc.getRtexport().indexOf(":") + 1);
		    	   if ( rtValue.length() >= 1)
		    		   rc.setRtexport(rtValue);
		    	}
		    	
		    	if ( rc.getRtimport() != null && rc.getRtimport().contains(":")) {
		    		rtValue = rc.getRtimport().substring (rc.getRtimport().indexOf(":") + 1);
		    		if ( rtValue.length() >= 1)
		    			rc.setRtimport(rtValue);
		    	}
		     
			    try {
			    	rc.store( con );
					checkMaxId(rc);
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store RC object with name " + rc.getRcname() + 
					         " . Exception = " + sqle.getMessage();
					UploadLogModule.logError( msg + " " + Utils.getErrorMessage (con, sqle, "RC"), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
		    }
		}
		HashMap<String,Sh_IPNet>  ipnets = IPNets;
		if (ipnets.size() > 0) {
			UploadLogModule.logInfo("Storing IPNet objects", UploadLogModule.ANALYSE);
			Iterator iterator = ipnets.values().iterator();
		    while ( iterator.hasNext()) {
		    	Sh_IPNet ipnet = (Sh_IPNet) iterator.next();
			    try {
			    	// IPNets whose address is "Undefined" are skipped silently and not counted as
			    	// errors; a null address throws inside the try and is caught by the
			    	// RuntimeException handler.
			    	if (!ipnet.getIpnetaddr().equals ("Undefined"))
			    	  ipnet.store( con );
				}catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store IPNet : " + ipnet.toString() + ". Exception = " + sqle.getMessage();
					UploadLogModule.logError( msg + " " + Utils.getErrorMessage (con, sqle, "IPNet"), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}catch (RuntimeException rte) {
					UploadLogModule.logError( "SQL Exception: Cannot store IPNet : " + ipnet.toString() + ". Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
		    }
		}
		
		if ( accessflows.size() > 0 ) {
			UploadLogModule.logInfo("Storing Site Attachment(AccessFlow) objects", UploadLogModule.ANALYSE);
			Iterator iterator = accessflows.values().iterator();
		    while ( iterator.hasNext()) {
		    	Sh_L3AccessFlow accessflow = (Sh_L3AccessFlow) iterator.next();
			    try {
			    	accessflow.store( con );
					checkMaxId(accessflow);
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store SiteAttachement(AccessFlow) : " + accessflow.toString() + ". Exception = " + sqle.getMessage();
					UploadLogModule.logError( msg + " " + Utils.getErrorMessage (con, sqle, "L3AccessFlow"), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}catch (RuntimeException rte) {
					UploadLogModule.logError( "SQL Exception: Cannot store SiteAttachement : " + accessflow.toString() + ". Exception = " + rte.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
		    }
		}
		
		UploadLogModule.logInfo("Storing Service objects", UploadLogModule.ANALYSE);
		// Collects the service ids of sites stored in this call, so a site shared by several
		// L3Service entries is written only once.
		Vector serviceids = new Vector();
		
		for (int i = 0; i < AllRouterServices.length; i++) {
			RouterServices routerServices = AllRouterServices[i];
			UploadLogModule.logInfo("Storing services found on " + routerServices.hostname, UploadLogModule.ANALYSE );
			
			for (int j = 0; j < routerServices.L3Services.size(); j++) {
				L3Service l3service = routerServices.L3Services.elementAt(j);
				Sh_Site site = l3service.site;
				
				try {
					if ( site != null ) {
						// skip_store suppresses storing the site and the CE router, but the
						// interface, flow points and memberships of that service are still stored.
						if ( !l3service.skip_store == true && !serviceids.contains(site.getServiceid())) {
						    site.store( con );
						    serviceids.add(site.getServiceid());
						}
						// The id check runs even for skipped or already stored sites, so their
						// service ids still raise maxServiceid.
						checkMaxId(site);
				    } else {
				    	// A null site is counted as an error, yet the rest of this service's
				    	// objects are still processed.
				    	UploadLogModule.logError( " Site object is null", "Loader Error");
				        num_of_exceptions ++;
				    }
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store Site object with id " + site.getServiceid() + "" +
				    " . Message = " + sqle.getMessage();
					UploadLogModule.logError( msg + " " + Utils.getErrorMessage (con, sqle, "Site") + ". Object values = " + site.toString(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
				
				Sh_CERouter cerouter = l3service.cerouter;
				try {
					if ( l3service.skip_store == false && cerouter != null ) {
						cerouter.store( con );
					}
				}catch ( RuntimeException rte) {
					String msg = "SQL Exception: Cannot store CERouter object with name " + cerouter.getName() + " . Message = " + rte.getMessage();
					UploadLogModule.logError( msg  + ". Object values = " + cerouter.toString(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store CERouter object with name " + cerouter.getName() + " . Message = " + sqle.getMessage();
					UploadLogModule.logError( msg, UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
				
				Sh_Interface interf = l3service.ce_interface;
				try {
					if ( interf != null ) {
						interf.store( con );
				    }
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store CE RouterInterface object with name " + interf.getName() + " on router " + interf.getNe_id() + " . Message = " + sqle.getMessage();
					UploadLogModule.logError( msg, UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
				
				Sh_CEFlowPoint flowpoint = l3service.ceFlowPoint;
				try {
				  if ( flowpoint != null ) {
					  flowpoint.store( con );
				  }else 
					  UploadLogModule.logDebug2( " CE Flow point is null ", UploadLogModule.ANALYSE );
				}catch (SQLException sqle) {
					UploadLogModule.logError( "SQL Exception: Cannot store CE Flow point object with Terminationpoint id " + flowpoint.getTerminationpointid() + "" +
					    " Message = " + sqle.getMessage(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
				
				Sh_L3FlowPoint l3flowpoint = l3service.l3FlowPoint;
				try {
					
					// Flow points of the admin VRF are not stored.
					if ( l3flowpoint != null && l3flowpoint.getVrfname() != null &&!(Analyse.admin_vrf_name.toLowerCase().equals(l3flowpoint.getVrfname().toLowerCase()))) {
						// Static routes longer than 3999 characters are replaced by the prefix
						// plus the value, cut to 3998 characters; for a 5000-character value that
						// keeps the 25-character prefix and the first 3973 characters.
						if ( l3flowpoint.getStaticroutes () != null && l3flowpoint.getStaticroutes().length() > 3999) {
							l3flowpoint.setStaticroutes(("Truncated static routes: " + l3flowpoint.getStaticroutes()).substring(0, 3998));
						}
						// Flow points whose VRF name is "Undefined" are not stored and are not
						// counted as errors.
						if ( l3flowpoint.getVrfname() != null && !l3flowpoint.getVrfname().equals("Undefined")) {
							String protocol = l3flowpoint.getProtocol();
							// A null or empty protocol is replaced with "Unknown" and a warning is
							// logged, and the flow point is still stored.
							if (protocol == null || protocol.equals("")) {
								l3flowpoint.setProtocol("Unknown");
								UploadLogModule.logWarning(l3flowpoint.getPrimaryKey() + ": Protocol could not be discovered, setting the protocol to Unknown", UploadLogModule.ANALYSE);
							}
							l3flowpoint.store(con);
						}
				   }
				} catch (SQLException sqle) {
					String msg = "SQL Exception: Cannot store L3FlowPoint object with Termination Point Id " + l3flowpoint.getTerminationpointid() + 
				              Utils.getErrorMessage (con, sqle, "L3FlowPoint") +  ". " + "Message = " + sqle.getMessage();
					UploadLogModule.logError( msg + "Object values = " + l3flowpoint.toString(), UploadLogModule.ANALYSE );
					num_of_exceptions ++;
				}
				
				// Each VPN membership has its own try block, so one failed membership does not
				// stop the others of the same service.
				if ( l3service.l3vpn_memberships != null ) {
					for ( int k = 0; k < l3service.l3vpn_memberships.size(); k++) {
						Sh_L3VPNMembership membership = l3service.l3vpn_memberships.elementAt(k);
						try {
						  membership.store( con );
						}catch (SQLException sqle) {
							UploadLogModule.logError( "SQL Exception: Cannot store L3VPN Membership for site with id :" + 
							  membership.getSiteid() + " and vpn id :" + membership.getVpnid() + 
							  ". Message = " + sqle.getMessage(), UploadLogModule.ANALYSE );
							num_of_exceptions ++;
						}
					}
				}
			}
		}

		// RC memberships are stored last, after the RCs and VRFs written above; their errors are
		// logged under the "FileParser" category instead of ANALYSE.
		if (RCMemberships != null) {
			Iterator iterator = RCMemberships.values().iterator();
			while (iterator.hasNext()) {
				Sh_RCMembership rcmem = (Sh_RCMembership) iterator.next();
				try {
					rcmem.store( con );
				}catch (SQLException sqle) {
					UploadLogModule.logError( "SQL Exception: Cannot store RC Membership object for  " + 
						rcmem.getRcname() + " and vrfname as " + rcmem.getVrfname() + ". Message = " + sqle.getMessage(), "FileParser");
					num_of_exceptions ++;
				}
			}
		}
		
		// The summary is a warning only when at least one object failed; num_of_exceptions then
		// equals the number of caught failures.
		if (num_of_exceptions > 0)
			UploadLogModule.logWarning ("Store  completed with " + num_of_exceptions + " errors.", UploadLogModule.ANALYSE);
		else
			UploadLogModule.logInfo("Store completed with " + num_of_exceptions + " errors.", UploadLogModule.ANALYSE);
	}
	
	public boolean trafficClassifierExists (String name) {
		return traffic_classifiers.containsKey(name);
	}
	
	public Sh_TrafficClassifier getTrafficClassifier (String name) {
		return traffic_classifiers.get (name);
	}
	
	/**
	 * A classifier with the same name replaces the earlier one in the map.
	 */
	public void addTrafficClassifier (Sh_TrafficClassifier trc) {
		traffic_classifiers.put  (trc.getName(), trc);
	}
	
    public boolean QoSProfileExists (String name) {
    	return qosProfiles.containsKey(name);
	}
	
	public QoSProfileData getQoSProfile (String name) {
		return qosProfiles.get (name);
	}
	
	/**
	 * Keyed by the wrapped profile's name; a second profile with the same name replaces the first.
	 */
	public void addQoSProfile (QoSProfileData profile) {
		qosProfiles.put (profile.profile.getQosprofilename(), profile);
	}
	
	/**
	 * Builds a separate PE profile that copies compliant, prefix and layer from the given profile,
	 * names it after the source plus "_PE" (for example "Gold" gives "Gold_PE"), derives its in
	 * and out names by adding the two constant suffixes, and returns the new name. Adding the same
	 * source twice replaces the earlier PE entry.
	 */
	public String addPEQoSProfile (Sh_QoSProfile profile) {
		Sh_QoSProfile pe_qos_profile = new Sh_QoSProfile();
		pe_qos_profile.setCompliant(profile.getCompliant());
		pe_qos_profile.setPrefix(profile.getPrefix());
		pe_qos_profile.setLayer(profile.getLayer());
		String profile_name = profile.getQosprofilename() + "_PE";
		String profile_name_in = profile_name + Constants.VPNSVP_PROFILENAMEIN_SUFFIX;
		String profile_name_out = profile_name + Constants.VPNSVP_PROFILENAMEOUT_SUFFIX;
		pe_qos_profile.setQosprofilename(profile_name);
		pe_qos_profile.setProfilename_in(profile_name_in);
		pe_qos_profile.setProfilename_out(profile_name_out);
		pe_qosProfiles.put  (profile_name, pe_qos_profile);
		return profile_name;
	}

	/**
	 * Picks the id to compare by the runtime type of obj: sites, L3VPNs and access flows use their
	 * service id, RCs use both route targets and VRFs use the RD through getVRFId, and customers
	 * raise maxCustomerid instead. Objects of any other type leave both maxima unchanged.
	 */
	private void checkMaxId (Object obj) {
		if ( obj instanceof Sh_Site) {
			Sh_Site site = (Sh_Site) obj;
			long id = getId (site.getServiceid()); 
			setMaxServiceid (id);
			return;
		} 
					
		if ( obj instanceof Sh_L3VPN ) {
			Sh_L3VPN l3vpn = (Sh_L3VPN) obj;
			long id = getId (l3vpn.getServiceid());
			setMaxServiceid (id);
			return;
		} 
		
		if ( obj instanceof Sh_L3AccessFlow ) {
			Sh_L3AccessFlow accessflow = (Sh_L3AccessFlow) obj;
			long id = getId (accessflow.getServiceid());
			setMaxServiceid (id);
			return;
		}
		
		if ( obj instanceof Sh_RC ) {
			Sh_RC rc = (Sh_RC) obj;
			setMaxServiceid (getVRFId (rc.getRtexport()));
			setMaxServiceid (getVRFId (rc.getRtimport()));
			return;
		}
			
		if (obj instanceof Sh_VRF ) {
		   Sh_VRF vrf = (Sh_VRF) obj;
		   setMaxServiceid (getVRFId (vrf.getRd()));
		   return;
		}
		
	    if (obj instanceof Sh_Customer ){
	    	Sh_Customer customer = (Sh_Customer) obj;
	    	long id = getId (customer.getCustomerid ());
	    	setMaxCustomerid (id);
	        return;
	    }
	}
	
	/**
	 * Any exception from Utils.extractId gives 0, which can never raise either maximum because
	 * maxServiceid starts at 1000 and maxCustomerid at 0.
	 */
	private long getId (String serviceid) {
		long id = 0;
		try {
		   id = Utils.extractId(serviceid);
		} catch (Exception e) {}
		return id;
	}
	
	/**
	 * Returns the extracted id divided by 10 with integer division, so 12345 gives 1234; when
	 * extraction fails the default 1 gives 0, which changes nothing.
	 */
	private long getVRFId (String vrf_id) {
		long id = 1;
		try {
		   id = Utils.extractId(vrf_id);
		}catch (Exception e) {}
		return id/10;
	}
		
	/**
	 * Only raises the maximum; smaller or equal ids are ignored, so the order in which objects are
	 * stored does not change the result.
	 */
	private void setMaxServiceid (long serviceid) {
		if ( serviceid > maxServiceid ) maxServiceid = serviceid;
		return;
	}
	
	private void setMaxCustomerid (long id) {
		if ( id > maxCustomerid ) maxCustomerid = id;
		return;
	}
}
