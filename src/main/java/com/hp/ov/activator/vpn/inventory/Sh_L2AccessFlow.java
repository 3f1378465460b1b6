package com.hp.ov.activator.vpn.inventory;

/**
 * The layer-2 attachment of a parsed VPLS service. Kept in memory only.
 */
public class Sh_L2AccessFlow extends InventoryBean {

	/**
	 * Only the site id is held, and nothing here stores it or reads it back.
	 */
	public void setSiteid(String siteid) { set("siteid", siteid); }
}
