/*
 * Empties the upload shadow tables on the caller's connection by running one DELETE per table.
 * Membership tables are cleared before the RC and VPN tables, and flow points, connections and
 * access flows before sites, services and interfaces, so dependent rows go before the rows they
 * point to. No commit or rollback is issued here, so whether the deletes persist depends on the
 * connection's transaction mode.
 */
package com.hp.ov.activator.vpn.serviceupload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ManageUploadDB {

	/**
	 * The first failing DELETE stops the remaining ones; the error is logged and printed but not
	 * rethrown, so the caller cannot tell a full clean from a partial one.
	 */
	public static void emptyShadowTables(Connection connection) {
		PreparedStatement stmt1 = null;

		try {
			stmt1 = connection.prepareStatement("delete from Sh_Identifiers");
			stmt1.executeUpdate();

			stmt1 = connection.prepareStatement("delete from Sh_RCMembership");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_L3VPNMembership");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_VPNMembership");
			stmt1.executeUpdate();		

			stmt1 = connection.prepareStatement("delete from Sh_RC");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_L3FlowPoint");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_FlowPoint");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_TMNConnection");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_L3VPN");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_VPN");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_L3AccessFlow");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_AccessFlow");
			stmt1.executeUpdate();
			
			stmt1 = connection.prepareStatement("delete from Sh_Site");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_Service");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_Interface");
			stmt1.executeUpdate();
			
			//DB_Table TERMINATIONPOINT_TABLE;
			stmt1 = connection.prepareStatement("delete from Sh_TerminationPoint");
			stmt1.executeUpdate();
			
			//DB_Table NE_TABLE;
			stmt1 = connection.prepareStatement("delete from Sh_CERouter");
			stmt1.executeUpdate();
			stmt1 = connection.prepareStatement("delete from Sh_NetworkElement");
			stmt1.executeUpdate();
		
			//DB_Table VRF_TABLE;
			stmt1 = connection.prepareStatement("delete from Sh_VRF");
			stmt1.executeUpdate();
		
			//DB_Table CUSTOMER_TABLE;
			stmt1 = connection.prepareStatement("delete from Sh_Customer");
			stmt1.executeUpdate();

			stmt1 = connection.prepareStatement("delete from Sh_IPNet");
			stmt1.executeUpdate();
			
			stmt1 = connection.prepareStatement("delete from Sh_TClassifier");
			stmt1.executeUpdate();
		
			stmt1 = connection.prepareStatement("delete from Sh_PolicyMapping");
			stmt1.executeUpdate();
		
			stmt1 = connection.prepareStatement("delete from Sh_QoSProfile");
			stmt1.executeUpdate();
		
		} catch (SQLException err) {
			UploadLogModule.logError("DB clean failed: " + err.getMessage(), "Clean DB");
			err.printStackTrace();
		}
		finally{
			// A failure while closing is only logged, so it never masks the outcome of the
			// deletes.
			if (stmt1 != null)
				try {stmt1.close();} catch (SQLException ex) {UploadLogModule.logError("DB clean failed. Error closing Preparedstatement: "+ ex.getMessage(), "Clean DB");}
			
		}
		
	}
}
