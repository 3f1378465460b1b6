package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_RC;
import com.hp.ov.activator.vpn.inventory.Sh_VRF;

import java.util.Vector;

/**
 * One VRF as parsed from a router: its shadow row, the route targets and route maps it names,
 * and what the analysis finds out about it (RCs, use by services, compliance).
 */
public class VRFObject {
	/**
	 * Every field starts non-null: strings empty or "Undefined", vectors empty and flags false. A
	 * VRF whose configuration names none of them can still be read without null checks.
	 */
	public Sh_VRF vrf = new Sh_VRF();
	public String hostname = "";
	public String description = "Undefined";
	public Vector<String> RTexports = new Vector<String>();
	public Vector<String> RTimports = new Vector<String>();
	public String import_map = "";
	public String export_map = "";
	public Vector<Sh_RC> rc_memberships = new Vector<Sh_RC>();
	public boolean unresolvedRCs = false;
	public boolean SVPcompliant = false;
	public boolean inUse = false;
}
