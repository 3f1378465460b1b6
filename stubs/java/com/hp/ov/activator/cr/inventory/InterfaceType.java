// Stand-in for the core inventory's interface type bean: the CR_INTERFACETYPE table.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A port type as the configurations name it ("ge", "GigabitEthernet", ...) and its generic type
 * (Ethernet, Serial, Channelized, Aggregated, ...).
 */
public class InterfaceType extends InventoryBean {

	/**
	 * The type of that name, or null.
	 */
	public static InterfaceType findByInterfacetypename(Connection con, String interfacetypename) throws SQLException {
		return findOne(con, InterfaceType.class, "select * from CR_INTERFACETYPE where INTERFACETYPENAME = ?",
				interfacetypename);
	}

	public String getGenerictype() { return get("generictype"); }
}
