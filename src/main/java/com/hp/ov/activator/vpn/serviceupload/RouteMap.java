/*
 * Holds one route map: its name, a soo value, strings collected in rt and RouteMapSequenceDisc
 * entries appended through addSequence to rt_sequence_lst. Both collections are public and start
 * empty.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.util.ArrayList;
import java.util.Vector;

/**
 *
 * An object of this class represents a configured route map
 *
 */
public class RouteMap{

	private String name;
	private String soo;
	
	public Vector rt = new Vector();
	public ArrayList rt_sequence_lst = new ArrayList();

	RouteMap(){
		name = new String();
		soo = new String();
	}
	/**
	 * Leaves soo null, unlike the no-argument constructor, which sets both strings empty; toString
	 * then prints soo=null.
	 */
	public RouteMap(String mapname){
		name = mapname;
	}

	RouteMap(String mapname,String soo){
		name = mapname;
		this.soo = soo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSoo() {
		return soo;
	}

	public void setSoo(String soo) {
		this.soo = soo;
	}

	public void addSequence(RouteMapSequenceDisc item){
		rt_sequence_lst.add(item);
	}

	public String toString(){
		return "name ="+name+", soo="+soo;
	}
	public Vector getRt() {
		return rt;
	}
	public void setRt(Vector rt) {
		this.rt = rt;
	}

	/**
	 * Appends each array element in order; duplicates are kept and an empty array adds nothing.
	 */
	public void addRt(String[] rtString){
		for(int i =0; i<rtString.length; i++){
			rt.add(rtString[i]);
		}
	}

}
