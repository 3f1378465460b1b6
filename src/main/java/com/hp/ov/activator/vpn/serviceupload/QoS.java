/*
 * Collects QoS data gathered during parsing: access lists by id, traffic classifiers in a plain
 * vector, and QoS profiles by name. The two package-level lookups return null for an unknown id or
 * name. toString dumps all three groups as sections separated by rule lines.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class QoS {

	/**
	 * A Hashtable rejects null keys and values, while the HashMap used for profiles accepts them.
	 */
	public Hashtable<String, AccessList> access_lists = new Hashtable<String, AccessList>();
	/**
	 * Untyped vector; the dump prints each element through its own toString.
	 */
	public Vector traffic_classifiers = new Vector();
	public Map<String, QoSProfileData> qos_Profiles  = new HashMap<String, QoSProfileData>();
	
	AccessList getACL(String acl_id)
	{
		return access_lists.get(acl_id);
	}
	
	QoSProfileData getQoSProfile(String profile_name)
	{
		return qos_Profiles.get(profile_name);
	}
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Access Lists\n");
		sb.append("=============================\n");
		// Neither map has a defined iteration order, so the order of entries in the dump may
		// differ between runs.
		Set s = access_lists.keySet();
		for (Object id : s) {
			AccessList access_lists_data = access_lists.get(id);
			sb.append(access_lists_data);
			sb.append("\n");
	    }
		sb.append("=============================\n");
		sb.append("Traffic classfiers\n");
		sb.append("=============================\n");
		Iterator itr1 = traffic_classifiers.iterator();
		while(itr1.hasNext())
		{
			sb.append(itr1.next());
			sb.append("\n");
		}
		sb.append("=============================\n");
		sb.append("Qos Profiles\n");
		sb.append("=============================\n");
		s = qos_Profiles.keySet();
		for (Object id : s) {
			QoSProfileData profile_data = qos_Profiles.get(id);
			
			sb.append(profile_data);
			sb.append("\n");
	    }
		sb.append("=============================\n");
		
		
		return sb.toString();
		
		
	}
	
}
