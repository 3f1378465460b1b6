package com.hp.ov.activator.vpn.inventory;

/**
 * The PE-CE connection of a parsed attachment: router and interface at each end. Kept in memory
 * only.
 */
public class Sh_TMNConnection extends InventoryBean {

	public String getConnectionid() { return get("connectionid"); }
	public void setConnectionid(String connectionid) { set("connectionid", connectionid); }

	/**
	 * ne1 with tp1 is one end of the connection and ne2 with tp2 the other. There is no store, so
	 * these values exist only in memory.
	 */
	public String getNe1() { return get("ne1"); }
	public void setNe1(String ne1) { set("ne1", ne1); }

	public void setTp1(String tp1) { set("tp1", tp1); }

	public void setNe2(String ne2) { set("ne2", ne2); }

	public void setTp2(String tp2) { set("tp2", tp2); }
}
