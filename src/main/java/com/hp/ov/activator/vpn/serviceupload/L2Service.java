/*
 * Holds one layer-2 attachment found during upload: its raw interface, VFI and VPLS description
 * strings, the identifiers derived from them, and the inventory objects for its flow point, access
 * flow, site connection and site. Set vfiName, vplsDescription and interfaceDescription before
 * calling analyseDescription, which reads them to fill the identifier fields.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_L2AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L2FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_Site;
import com.hp.ov.activator.vpn.inventory.Sh_TMNConnection;

public class L2Service {

	public String interfaceDescription = null;
	public String vplsDescription = null;
	public String vfiName = null;

    public String vpnID = null;
	public String vpnName = null;
	public String siteCustomerID = null;
	public String siteID = null;
	public String siteName = null;
	public String attachmentID = null;
	
	public Sh_L2FlowPoint l2FlowPoint = new Sh_L2FlowPoint();
	public Sh_L2AccessFlow l2AccessFlow = new Sh_L2AccessFlow();

	public Sh_TMNConnection l2siteconnection = new Sh_TMNConnection();
	public Sh_Site site = new Sh_Site();
	
	/**
	 * Resets VPN name and id to "Unknown", so they never stay null after this call. A VFI name
	 * that is neither null nor "Undefined" fills the site fields from the interface description
	 * and cuts the VPN id out of the VFI name. A usable VPLS description is read afterwards and
	 * overwrites both VPN id and name.
	 */
	public void analyseDescription() {
		
		vpnName = "Unknown";
		vpnID = "Unknown";
		
		if (vfiName != null && !"Undefined".equals(vfiName)) {
			siteCustomerID = GetIdentifiers.getL2SiteCustomerId(interfaceDescription);
			siteID = GetIdentifiers.getL2SiteSiteId(interfaceDescription);
			siteName = GetIdentifiers.getL2SiteSiteNameId(interfaceDescription);
			attachmentID = GetIdentifiers.getL2SiteServiceId(interfaceDescription);
			
			// the VPN id sits between the VFI prefix and suffix
			int vfiPrefixIndex = vfiName.indexOf(Constants.VFI_PREFIX);
			// Without the suffix the VPN id runs to the end of the name.
			int vfiSuffixIndex = vfiName.indexOf(Constants.VFI_SUFFIX);
			if (vfiSuffixIndex < 0) vfiSuffixIndex = vfiName.length();
			// If the prefix is absent, vpnID stays "Unknown" even though the site fields above
			// were already filled.
			if (vfiPrefixIndex > -1) {
				vpnID = vfiName.substring(vfiPrefixIndex + Constants.VFI_PREFIX.length(), vfiSuffixIndex);
			}
		}
		// Checked after the VFI branch, so a VPLS-derived VPN id takes precedence over the one cut
		// from the VFI name.
		if (vplsDescription !=null && !"Undefined".equals(vplsDescription))	{
			vpnID = GetIdentifiers.getL2VpnId(vplsDescription);
			vpnName = GetIdentifiers.getL2VpnName(vplsDescription);
		}
	}
	
	public Sh_L2FlowPoint getL2FlowPoint() {
		return l2FlowPoint;
	}

	public void setL2FlowPoint(Sh_L2FlowPoint flowPoint) {
		l2FlowPoint = flowPoint;
	}
	public Sh_L2AccessFlow getL2AccessFlow() {
		return l2AccessFlow;
	}

	public void setL2AccessFlow(Sh_L2AccessFlow accessFlow) {
		l2AccessFlow = accessFlow;
	}
	
	public void setVfiName(String vfiName) {
		this.vfiName = vfiName;
	}

	public String getVfiName() {
		return vfiName;
	}
	
	public void setVplsDescription(String vplsDescription) {
		this.vplsDescription = vplsDescription;
	}

	public String getVplsDescription() {
		return vplsDescription;
	}

}
