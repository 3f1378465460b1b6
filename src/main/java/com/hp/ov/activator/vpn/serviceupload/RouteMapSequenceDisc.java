/*
 * Plain holder for one sequence entry of a route map, added to a RouteMap through addSequence.
 * Each field is a public String with a getter and setter, and nothing checks or converts the
 * values.
 */
package com.hp.ov.activator.vpn.serviceupload;

public class RouteMapSequenceDisc {

	/**
	 * All fields start null until a setter or direct assignment fills them.
	 */
	public String SequenceNo;
	public String RouteMapSequenceID;
	public String RouteMapID;
	public String SetCommand;
	public String accesslist;
	
	public static void main(String[] args) {

	}
	
	public String getAccesslist() {
		return accesslist;
	}
	public void setAccesslist(String accesslist) {
		this.accesslist = accesslist;
	}
	public String getRouteMapID() {
		return RouteMapID;
	}
	public void setRouteMapID(String routeMapID) {
		RouteMapID = routeMapID;
	}
	public String getRouteMapSequenceID() {
		return RouteMapSequenceID;
	}
	public void setRouteMapSequenceID(String routeMapSequenceID) {
		RouteMapSequenceID = routeMapSequenceID;
	}
	public String getSequenceNo() {
		return SequenceNo;
	}
	public void setSequenceNo(String sequenceNo) {
		SequenceNo = sequenceNo;
	}
	public String getSetCommand() {
		return SetCommand;
	}
	public void setSetCommand(String setCommand) {
		SetCommand = setCommand;
	}

}
