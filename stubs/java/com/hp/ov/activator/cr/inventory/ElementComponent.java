// Stand-in for the core inventory's element component bean (slots, ports, controllers of a
// network element): the CR_ELEMENTCOMPONENT table.
package com.hp.ov.activator.cr.inventory;

import com.hp.ov.activator.vpn.inventory.InventoryBean;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A component of a network element; a port's parent is its slot.
 */
public class ElementComponent extends InventoryBean {

	private static final String TABLE = "CR_ELEMENTCOMPONENT";

	private static final String[] COLUMNS = { "elementcomponentid", "ne_id", "parentec_id", "name", "ectype",
			"componentnumber", "state" };

	/**
	 * The components of the network element that also meet the given where clause, or null.
	 */
	public static ElementComponent[] findByNe_id(Connection con, String ne_id, String where) throws SQLException {
		return find(con, ElementComponent.class, "select * from " + TABLE + " where NE_ID = ?" + and(where), ne_id);
	}

	/**
	 * The components of that name that also meet the given where clause, or null.
	 */
	public static ElementComponent[] findByName(Connection con, String name, String where) throws SQLException {
		return find(con, ElementComponent.class, "select * from " + TABLE + " where NAME = ?" + and(where), name);
	}

	/**
	 * Inserts the component under a new id from CR_ELEMENTCOMPONENT_SEQ.
	 */
	public void store(Connection con) throws SQLException {
		set("elementcomponentid", nextValue(con, "CR_ELEMENTCOMPONENT_SEQ"));
		insert(con, TABLE, COLUMNS);
	}

	public String getElementcomponentid() { return get("elementcomponentid"); }

	public void setNe_id(String ne_id) { set("ne_id", ne_id); }

	public void setParentec_id(String parentec_id) { set("parentec_id", parentec_id); }

	public String getName() { return get("name"); }
	public void setName(String name) { set("name", name); }

	public void setEctype(String ectype) { set("ectype", ectype); }

	public void setComponentnumber(String componentnumber) { set("componentnumber", componentnumber); }

	public void setState(String state) { set("state", state); }
}
