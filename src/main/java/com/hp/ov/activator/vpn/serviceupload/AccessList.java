/*
 * Holds one named access list: its raw permit lines and the entries parsed from them, which
 * toString joins with commas.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.util.Iterator;
import java.util.Vector;

public class AccessList {
	public String name;
	public String permit_block;
	public Vector<AccessListEntry> AccessListEntries =  new Vector<AccessListEntry>();
	
	/**
	 * Two entries give their strings joined as X,Y, with no trailing comma.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		AccessListEntry ale;
		Iterator it = AccessListEntries.iterator();
		while (it.hasNext()) {
			ale = (AccessListEntry)it.next();
			sb.append(ale);
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
