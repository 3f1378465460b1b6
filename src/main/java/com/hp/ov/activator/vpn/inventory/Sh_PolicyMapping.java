/*
 * Holds one traffic class within a QoS profile and writes it as a single row of the shadow policy
 * mapping table. The row carries EXP, DSCP and PLP values, queue and class-of-service names,
 * position, bandwidth percentage, and the marker, upload status and primary-key columns.
 * findByProfilename reads back every class of one profile sorted by class name. getPrimaryKey
 * identifies a row by profile and class name together.
 */
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Shadow mapping of a traffic class into a QoS profile (SH_POLICYMAPPING): EXP/DSCP marking,
 * queue, position and bandwidth share.
 */
public class Sh_PolicyMapping extends InventoryBean {

	/**
	 * The traffic classes of the QoS profile, or null.
	 */
	public static Sh_PolicyMapping[] findByProfilename(Connection con, String profilename) throws SQLException {
		// Sorted by TCLASSNAME, not by POSITION, so the returned order need not follow the
		// position values.
		return find(con, Sh_PolicyMapping.class, "select * from SH_POLICYMAPPING where PROFILENAME = ? order by TCLASSNAME",
				profilename);
	}

	public void store(Connection con) throws SQLException {
		// Every value, position and percentage included, is handed over as a string.
		insert(con, "SH_POLICYMAPPING", "profilename", "tclassname", "exp", "dscp", "plp", "queuename", "cosname",
				"position", "percentage", "marker", "uploadstatus", "dbprimarykey");
	}

	/**
	 * Profile name and traffic class name, joined by "||".
	 */
	public String getPrimaryKey() { return getProfilename() + "||" + getTclassname(); }

	/**
	 * Together with getTclassname this forms the composite key. For example, profile GOLD with
	 * class VOICE gives the key GOLD||VOICE.
	 */
	public String getProfilename() { return get("profilename"); }
	public void setProfilename(String profilename) { set("profilename", profilename); }

	public String getTclassname() { return get("tclassname"); }
	public void setTclassname(String tclassname) { set("tclassname", tclassname); }

	public String getExp() { return get("exp"); }
	public void setExp(String exp) { set("exp", exp); }

	public String getDscp() { return get("dscp"); }
	public void setDscp(String dscp) { set("dscp", dscp); }

	public String getPlp() { return get("plp"); }
	public void setPlp(String plp) { set("plp", plp); }

	public String getQueuename() { return get("queuename"); }
	public void setQueuename(String queuename) { set("queuename", queuename); }

	public String getCosname() { return get("cosname"); }
	public void setCosname(String cosname) { set("cosname", cosname); }

	public String getPosition() { return get("position"); }
	public void setPosition(String position) { set("position", position); }

	public String getPercentage() { return get("percentage"); }
	public void setPercentage(String percentage) { set("percentage", percentage); }

	public String getMarker() { return get("marker"); }

	public String getUploadstatus() { return get("uploadstatus"); }

	public String getDbprimarykey() { return get("dbprimarykey"); }

	public String toString() {
		return describe("Profilename", "Tclassname", "Exp", "Dscp", "Plp", "Queuename", "Cosname", "Position",
				"Percentage", "Marker", "UploadStatus", "DBPrimaryKey");
	}
}
