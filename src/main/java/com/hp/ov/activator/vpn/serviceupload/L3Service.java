/*
 * Holds one layer-3 attachment: the interface and VRF descriptions, the customer, site and VPN
 * identifiers derived from them, and the inventory objects for flow point, access flow, site
 * connection, site, CE side and VPN memberships. analyseDescription needs l3FlowPoint to carry a
 * VRF name and the two description fields to be set before it runs.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_CEFlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_CERouter;
import com.hp.ov.activator.vpn.inventory.Sh_Interface;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPNMembership;
import com.hp.ov.activator.vpn.inventory.Sh_Site;
import com.hp.ov.activator.vpn.inventory.Sh_TMNConnection;

import java.util.Vector;

public class L3Service {
	public String interfaceDescription = null;
	public String vrfDescription = null;
	public String vpnID = null;
	public String vpnName = null;
	public String vpnCustomerID = null;
	public String vpnCustomerName = null;
	public String siteCustomerID = null;
	public String siteCustomerName = null;
	public String siteID = null;
	public String siteName = null;
	public String soo = null;
	public boolean skip_store=false;
	public boolean redistribute_static_route=false;
	
	public String attachmentID = null;
	
	public Sh_L3FlowPoint l3FlowPoint = new Sh_L3FlowPoint();
	public Sh_L3AccessFlow l3AccessFlow = new Sh_L3AccessFlow();
	/**
	 * The CE flow point, router and interface start as null and stay so until a caller assigns
	 * them.
	 */
	public Sh_CEFlowPoint ceFlowPoint = null;
	public Sh_TMNConnection l3siteconnection = new Sh_TMNConnection();
	public Sh_Site site = new Sh_Site();
	public Vector<Sh_L3VPNMembership> l3vpn_memberships = null;
	public Sh_CERouter cerouter= null;
	public Sh_Interface ce_interface = null;
	
	/**
	 * Creates the membership vector so callers can add memberships without a null check.
	 */
	public L3Service() {
		l3vpn_memberships = new Vector<Sh_L3VPNMembership>();
	}
	
	/**
	 * Unlike the layer-2 version, there is no "Unknown" default: with no usable VRF name, every
	 * identifier keeps its previous value, which is null on a new object.
	 */
	public void analyseDescription() {
		
		// Trimmed so that a VRF name padded with spaces still matches "Undefined" and is passed on
		// without padding.
		String vrfName = l3FlowPoint.getVrfname() == null ? null : l3FlowPoint.getVrfname().trim();
		
		if (vrfName != null && !vrfName.equals("Undefined")) {
			siteCustomerID = GetIdentifiers.getSiteCustomerId(vrfName, vrfDescription, interfaceDescription);
			siteCustomerName = GetIdentifiers.getCustomerName(vrfName, vrfDescription, interfaceDescription);
			vpnCustomerID = GetIdentifiers.getVPNCustomerId(vrfName, vrfDescription, interfaceDescription);
			// Same call with the same arguments as the site customer name, so both customer name
			// fields always end up equal.
			vpnCustomerName = GetIdentifiers.getCustomerName(vrfName, vrfDescription, interfaceDescription);
			siteID = GetIdentifiers.getSiteServiceId(vrfName, vrfDescription, interfaceDescription);
			siteName = GetIdentifiers.getSiteName(vrfName, vrfDescription, interfaceDescription);
			vpnID = GetIdentifiers.getVPNServiceId(vrfName, vrfDescription, interfaceDescription);
			vpnName = GetIdentifiers.getVPNName(vrfName, vrfDescription, interfaceDescription);
		}
	}
	
	public Sh_L3FlowPoint getL3FlowPoint() {
		return l3FlowPoint;
	}

	public void setL3FlowPoint(Sh_L3FlowPoint flowPoint) {
		l3FlowPoint = flowPoint;
	}
	public Sh_L3AccessFlow getL3AccessFlow() {
		return l3AccessFlow;
	}

	public void setL3AccessFlow(Sh_L3AccessFlow accessFlow) {
		l3AccessFlow = accessFlow;
	}
}
