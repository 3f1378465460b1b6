package com.hp.ov.activator.vpn.inventory;

/**
 * A label switched path found in a Juniper configuration. Kept in memory only.
 */
public class Sh_LSP extends InventoryBean {

	/**
	 * Only setters exist; nothing here reads the path back or stores it.
	 */
	public void setLspname(String lspname) { set("lspname", lspname); }

	public void setHeadip(String headip) { set("headip", headip); }

	public void setTailip(String tailip) { set("tailip", tailip); }

	public void setBandwidth(String bandwidth) { set("bandwidth", bandwidth); }
}
