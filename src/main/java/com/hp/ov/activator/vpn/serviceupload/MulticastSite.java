/*
 * Plain holder for one site's multicast settings, with every value kept as text and null until set
 * through a setter or the public field.
 */
package com.hp.ov.activator.vpn.serviceupload;

public class MulticastSite {
	/**
	 * Addresses and ids are stored as raw strings, with no format check.
	 */
	public String MulticastLoopbackAddress ;
	public String MulticastLoopbackId ;
	public String VirtualTunnelName ;
	public String RPMode ;
	public String RPAddress ;
	public String MSDPLocalAddress ;
	public String MSDPPeerAddress ;
	/**
	 * VRFName is the one field this class shares with MulticastProfile.
	 */
	public String VRFName ;
	
	/**
	 * Sets each field to null explicitly, which matches the Java default for object fields.
	 */
	public MulticastSite() {
		MulticastLoopbackAddress = null;
		MulticastLoopbackId = null;
		VirtualTunnelName = null;
		RPMode = null;
		RPAddress = null;
		MSDPLocalAddress = null;
		MSDPPeerAddress = null;
		VRFName = null;
	}
	
	public String getMulticastLoopbackAddress() {
		return MulticastLoopbackAddress;
	}
	public void setMulticastLoopbackAddress(String value) {
		MulticastLoopbackAddress = value;
	}
	public String getMulticastLoopbackId() {
		return MulticastLoopbackId;
	}
	public void setMulticastLoopbackId(String value) {
		MulticastLoopbackId = value;
	}

	public String getVirtualTunnelName() {
		return VirtualTunnelName;
	}
	public void setVirtualTunnelName(String value) {
		VirtualTunnelName = value;
	}
	public String getRPMode() {
		return RPMode;
	}
	public void setRPMode(String value) {
		RPMode = value;
	}
	public String getRPAddress() {
		return RPAddress;
	}
	public void setRPAddress(String value) {
		RPAddress = value;
	}
	public String getMSDPLocalAddress() {
		return MSDPLocalAddress;
	}
	public void setMSDPLocalAddress(String value) {
		MSDPLocalAddress = value;
	}
	public String getMSDPPeerAddress() {
		return MSDPPeerAddress;
	}
	public void setMSDPPeerAddress(String value) {
		MSDPPeerAddress = value;
	}
	public String getVRFName() {
		return VRFName;
	}
	public void setVRFName(String value) {
		VRFName = value;
	}


}
