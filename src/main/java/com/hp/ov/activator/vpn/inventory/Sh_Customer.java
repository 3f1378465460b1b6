/*
 * Reads and writes customer rows of the one shadow customer table. The finders build SQL over that
 * table and pass it, with any bound value, to the inherited find, findOne and count helpers. store
 * and update name the same five columns. A customer loaded by findByCustomerid can therefore be
 * changed through the setters and written back with update.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow customer (SH_CUSTOMER): a customer found in the uploaded configurations.
 */
public class Sh_Customer extends InventoryBean {

	/**
	 * Applies no filter, so customers of every marker and upload are returned.
	 */
	public static Sh_Customer[] findAll(Connection con) throws SQLException {
		return find(con, Sh_Customer.class, "select * from SH_CUSTOMER");
	}

	/**
	 * The customers that the caller's where clause selects.
	 */
	public static Sh_Customer[] findAll(Connection con, String where) throws SQLException {
		// The constant 1 = 1 condition keeps the statement a complete where clause, so and(where)
		// only has to supply extra conditions.
		return find(con, Sh_Customer.class, "select * from SH_CUSTOMER where 1 = 1" + and(where));
	}

	/**
	 * Matches on the customer id column alone and goes through findOne, so a single customer
	 * object is expected per id.
	 */
	public static Sh_Customer findByCustomerid(Connection con, String customerid) throws SQLException {
		return findOne(con, Sh_Customer.class, "select * from SH_CUSTOMER where CUSTOMERID = ?", customerid);
	}

	/**
	 * Counts matching rows without loading them, and binds the marker as a parameter rather than
	 * splicing it into the SQL.
	 */
	public static int findByMarkerCount(Connection con, String marker) throws SQLException {
		return count(con, "select count(*) from SH_CUSTOMER where MARKER = ?", marker);
	}

	public void store(Connection con) throws SQLException {
		insert(con, "SH_CUSTOMER", "customerid", "customername", "marker", "uploadstatus", "dbprimarykey");
	}

	/**
	 * Lists exactly the columns of store, customer id included. How the row to change is matched
	 * is left to the inherited update.
	 */
	public void update(Connection con) throws SQLException {
		update(con, "SH_CUSTOMER", "customerid", "customername", "marker", "uploadstatus", "dbprimarykey");
	}

	public String getCustomerid() { return get("customerid"); }
	public void setCustomerid(String customerid) { set("customerid", customerid); }

	public String getCustomername() { return get("customername"); }
	public void setCustomername(String customername) { set("customername", customername); }

	public String getMarker() { return get("marker"); }
	public void setMarker(String marker) { set("marker", marker); }

	public String getUploadstatus() { return get("uploadstatus"); }
	public void setUploadstatus(String uploadstatus) { set("uploadstatus", uploadstatus); }

	public String getDbprimarykey() { return get("dbprimarykey"); }
	public void setDbprimarykey(String dbprimarykey) { set("dbprimarykey", dbprimarykey); }

	public String toString() {
		return describe("CustomerId", "Customername", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
