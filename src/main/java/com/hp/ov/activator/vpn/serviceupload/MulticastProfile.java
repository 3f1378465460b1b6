/*
 * Plain holder for one multicast profile, with every value kept as text and null until set through
 * a setter or the public field.
 */
package com.hp.ov.activator.vpn.serviceupload;

public class MulticastProfile {
	public String MCastProfileId ;
	public String MulticastSource ;
	public String MulticastGroup ;
	/**
	 * Bandwidth and CoS are stored as raw strings; nothing here parses or checks them.
	 */
	public String Bandwidth ;
	public String CoS ;
	public String VRFName ;
	
	/**
	 * Sets each field to null explicitly, which matches the Java default for object fields.
	 */
	public MulticastProfile() {
		MCastProfileId = null;
		MulticastSource = null;
		MulticastGroup = null;
		Bandwidth = null;
		CoS = null;
		VRFName = null;
	}
	
	public String getMCastProfileId() {
		return MCastProfileId;
	}
	public void setMCastProfileId(String value) {
		MCastProfileId = value;
	}

	public String getMulticastSource() {
		return MulticastSource;
	}
	public void setMulticastSource(String value) {
		MulticastSource = value;
	}
	public String getMulticastGroup() {
		return MulticastGroup;
	}
	public void setMulticastGroup(String value) {
		MulticastGroup = value;
	}
	public String getBandwidth() {
		return Bandwidth;
	}
	public void setBandwidth(String value) {
		Bandwidth = value;
	}
	public String getCoS() {
		return CoS;
	}
	public void setCoS(String value) {
		CoS = value;
	}
	public String getVRFName() {
		return VRFName;
	}
	public void setVRFName(String value) {
		VRFName = value;
	}
}
