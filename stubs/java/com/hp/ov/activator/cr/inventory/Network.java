// Stand-in for the core inventory's network bean: the CR_NETWORK table.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A network that network elements belong to.
 */
public class Network extends InventoryBean {

	/**
	 * The network with that id, or null.
	 */
	public static Network findByNetworkid(Connection con, String networkid) throws SQLException {
		return findOne(con, Network.class, "select * from CR_NETWORK where NETWORKID = ?", networkid);
	}

	public String getRegion() { return get("region"); }
}
