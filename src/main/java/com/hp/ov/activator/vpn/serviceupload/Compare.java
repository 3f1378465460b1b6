/*
 * Reconciles uploaded VPN service data held in the SH_ tables with inventory data read from the V_
 * and CR_ tables, then logs counts of the result. Each compare step sets a row's MARKER (for
 * example EXISTS, NEW, ERROR, UPDATE) and, where a match is found, DBPRIMARYKEY to the matching
 * inventory key. The steps share no Java state; they pass results only through those columns on
 * the one connection, so later SQL reads markers written by earlier steps and the call order in
 * compareTables must be kept. Most steps catch their own SQLException and print it, so one failed
 * step does not stop the ones after it.
 */
package com.hp.ov.activator.vpn.serviceupload;

import com.hp.ov.activator.vpn.inventory.Sh_Customer;
import com.hp.ov.activator.vpn.inventory.Sh_CustomerMapping;
import com.hp.ov.activator.vpn.inventory.Sh_L3AccessFlow;
import com.hp.ov.activator.vpn.inventory.Sh_L3FlowPoint;
import com.hp.ov.activator.vpn.inventory.Sh_L3VPN;
import com.hp.ov.activator.vpn.inventory.Sh_QoSProfile;
import com.hp.ov.activator.vpn.inventory.Sh_Site;
import com.hp.ov.activator.vpn.inventory.Sh_TrafficClassifier;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Holds only static methods; compareTables is the entry point that runs every step in the order
 * the markers require.
 */
public class Compare {

	
	/**
	 * Runs the compare steps and then the two reports. The order matters: each step fills in only
	 * rows whose MARKER is still null, or reads markers set by an earlier step, so moving a call
	 * changes which marker a row ends with.
	 */
	public static void compareTables(Connection conn) {

		// compare data from the inventory and configuration manager
		compareTrafficClassifier(conn);

		// QoS profiles are compared before policy mappings because comparePolicyMappings builds
		// keys from SH_QOSPROFILE.DBPRIMARYKEY and re-marks mappings whose profile is NEW.
		compareQoSProfiles(conn);

		comparePolicyMappings(conn);

		// compareVRFs sets SH_VRF.UPLOADSTATUS to ERROR on RD mismatches, which markErrorObjects
		// reads further down.
		compareVRFs(conn);
		
		// Must run before compareL3FlowPoints: it turns the uploaded "NE,TP" ids into inventory
		// ids and marks matched flow points EXISTS, and compareL3FlowPoints then marks every flow
		// point still without a marker as NEW.
		setFlowPointTerminationkeys(conn);
		
		// Runs before compareL3FlowPoints so that flow points marked ERROR here are not turned
		// into NEW, since that step only fills null markers.
		markErrorObjects(conn);
		
		compareL3FlowPoints(conn);
		
		markVPNsWithNoSpokes(conn);

		// Sets EXISTS and inventory keys on L3VPN services, which compareMemberships needs when it
		// matches VPN memberships.
		compareRTs(conn);

		compareIPNets(conn);
		
		// Only rows still marked 'Undefined' change; rows already given a marker by the steps
		// above keep it.
		markNewObjects(conn);

		// Needs the final service, VRF and RC markers, so it comes after every step that sets
		// them.
		compareMemberships(conn);
		
		updateCustomerid(conn);
		
		// Runs last among the compare steps because it rewrites CUSTOMERID on services and deletes
		// customers that no longer have services.
		organizeExistingServices(conn);
		

		// produce report
		try {
			// An SQLException in the first report skips the second, and both are only logged.
			reportL3SiteConnections(conn);
			reportQoS(conn);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Points NEW services at the key of the customer row they already belong to when that customer
	 * is marked EXISTS.
	 */
	private static void updateCustomerid(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;
		
		try {
			
			UploadLogModule.logInfo("Updating customer ids in services ", UploadLogModule.COMPARE);
			
			
			// The outer WHERE picks only NEW services whose customer is EXISTS and whose
			// CUSTOMERID differs from that customer's DBPRIMARYKEY, so the scalar subquery finds a
			// value for each updated row. Example: a NEW service with CUSTOMERID "X", where
			// SH_CUSTOMER "X" is EXISTS with DBPRIMARYKEY "C7", ends with CUSTOMERID "C7".
			sSQLStatement = 
					
					"update sh_service " +
					"set CUSTOMERID = ( select DBPRIMARYKEY from SH_CUSTOMER where sh_service.CUSTOMERID = sh_customer.CUSTOMERID and sh_customer.MARKER = 'EXISTS'" +
					"and sh_service.MARKER = 'NEW' ) " +
					"where sh_service.SERVICEID in (select serviceid from sh_service, SH_CUSTOMER where sh_service.CUSTOMERID = sh_customer.CUSTOMERID and sh_customer.MARKER = 'EXISTS' and sh_service.MARKER = 'NEW'" +
					" and sh_service.CUSTOMERID != sh_customer.DBPRIMARYKEY)";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement for updating the Network elementid and the networkid1 on the SH_TMNconnection : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

		} catch (SQLException ee) {
			UploadLogModule.logInfo("Error while updating customer ids in services " ,UploadLogModule.COMPARE);

			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	
	
	/**
	 * Regroups EXISTS services under the customer id the inventory gives them and resolves
	 * customer ids joined by the separator. Each statement is closed before the next is prepared
	 * on the same variable. The first failing statement skips all the steps after it,
	 * UpdateDBPrimaryKey included.
	 */
	static void organizeExistingServices(Connection conn){ 
		PreparedStatement stmt = null;
		String sSQLStatement = null;
		
		try {
			UploadLogModule.logInfo("Updating customer ids in services ", UploadLogModule.COMPARE);
			UploadLogModule.logInfo("Emptying Customer mapping table  ", UploadLogModule.COMPARE);
			
			// The mapping table is cleared first so getNewKeyValue sees only the mappings built in
			// this run.
			sSQLStatement = "delete from Sh_CustomerMapping";
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();
			
			UploadLogModule.logInfo("Creating shadow customer mapping  objects with existing customerids ", UploadLogModule.COMPARE);
			
			// For each EXISTS service whose uploaded customer id holds no semicolon, maps that
			// uploaded id to the inventory customer of the matching V_SERVICE row. Only inventory
			// ids that are not yet SH_CUSTOMER ids are mapped. This must run before the insert
			// below, which adds those inventory ids to SH_CUSTOMER and would then make this NOT IN
			// exclude them.
			sSQLStatement = "insert into SH_CUSTOMERMAPPING (SH_CUSTOMERID, CUSTOMERID, ISPARENT__) " +
					"(select distinct sh_s.customerid , c.customerid, 0 from V_CUSTOMER c, SH_SERVICE sh_s, V_SERVICE s where sh_s.MARKER = 'EXISTS' and " +
					" sh_s.DBPRIMARYKEY = S.SERVICEID and s.CUSTOMERID =  c.CUSTOMERID and sh_s.customerid not like '%;%' and c.CUSTOMERID not in (select customerid from sh_customer))";
			
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement create shadow customer mapping  objects with existing customerids : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			UploadLogModule.logInfo("Creating shadow customer objects with correct customerid ", UploadLogModule.COMPARE);
			
			// Adds an SH_CUSTOMER row marked EXISTS for each inventory customer of an EXISTS
			// service that is not yet present. Its CUSTOMERID and DBPRIMARYKEY are both the
			// inventory id.
			sSQLStatement = "insert into SH_CUSTOMER " +
					"(CUSTOMERID, CUSTOMERNAME, MARKER, UPLOADSTATUS, DBPRIMARYKEY, ISPARENT__) " +
					"(select distinct c.customerid, c.customername, 'EXISTS', null, c.customerid, 0 from " +
					"V_CUSTOMER c, SH_SERVICE sh_s, V_SERVICE s where sh_s.MARKER = 'EXISTS' and  sh_s.DBPRIMARYKEY = S.SERVICEID and s.CUSTOMERID =  c.CUSTOMERID" +
					" and  c.CUSTOMERID not in (select customerid from sh_customer)) ";
			
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement create shadow customer objects : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			
			// Uses the mapping rows inserted above to split separator-joined customer ids into
			// mapped ids and to move their services.
			compareAmbiguousCustomers(conn);	
			
			
			UploadLogModule.logInfo("Move existing services to the shadow customer with correct customerid ", UploadLogModule.COMPARE);
			
			// Every EXISTS service takes the CUSTOMERID of its inventory service, found through
			// DBPRIMARYKEY. This moves it onto the customer row inserted above.
			sSQLStatement = "update sh_service set " +
					"CUSTOMERID = (select s.customerid from v_service s where sh_service.DBPRIMARYKEY = s.SERVICEID) " +
					"where sh_service.serviceid in  (select serviceid from sh_service where marker = 'EXISTS' ) ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement for moving existing services : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			
			UploadLogModule.logInfo("Move services with error to the shadow customer with correct customerid ", UploadLogModule.COMPARE);
			
			// An ERROR service moves to its customer's DBPRIMARYKEY only when that key differs
			// from the customer's own id and is itself a CUSTOMERID in SH_CUSTOMER, so the service
			// never points at a customer row that is not there.
			sSQLStatement = "update sh_service set " +
					"CUSTOMERID = (select sh_customer.DBPRIMARYKEY from SH_CUSTOMER where sh_service.MARKER = 'ERROR' and sh_service.CUSTOMERID = sh_customer.CUSTOMERID)" +
					" where SERVICEID in  (select SERVICEID from SH_CUSTOMER, SH_SERVICE where sh_service.MARKER = 'ERROR' and sh_service.CUSTOMERID = sh_customer.CUSTOMERID " +
					"and sh_customer.DBPRIMARYKEY != sh_customer.CUSTOMERID and sh_customer.DBPRIMARYKEY in (select customerid from SH_CUSTOMER)) ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement for moving error services : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			UploadLogModule.logInfo("Deleting customers with no services ", UploadLogModule.COMPARE);
			
			// Removes customers left without services by the moves above. Under SQL NOT IN rules,
			// one null CUSTOMERID in SH_SERVICE makes the condition match no row, and then nothing
			// is deleted.
			sSQLStatement = "delete from SH_CUSTOMER where CUSTOMERID not in (select customerid from SH_SERVICE)";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement for deleteing customer with no services : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// Runs after the mapping table is complete so every customer key is passed through the
			// same mappings.
			UpdateDBPrimaryKey(conn);
				
		} catch (SQLException ee) {
			UploadLogModule.logInfo("Error while organizing Existing Services ",UploadLogModule.COMPARE);
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}
	
	
	/**
	 * Handles customers whose id joins several ids with the separator. When mapping changes the
	 * id, it finds or creates the customer for the new id and moves the services over. The old
	 * customer row is left in place. organizeExistingServices later deletes it once it has no
	 * services.
	 */
	public static void compareAmbiguousCustomers(Connection conn) throws SQLException {
		Sh_Customer[] shc = null;
		
		
		// The separator is placed inside a LIKE pattern, so this finds every customer id that
		// contains it anywhere.
		String sWhere = "customerid like '%" + Constants.SERVICE_SEPARATOR+"%'";



		shc = Sh_Customer.findAll(conn, sWhere);
		
		UploadLogModule.logInfo("Trying to auto resolve the  the ambiguous customers", "compare");
		for (int i = 0; shc != null && i < shc.length; i++) {
			String customerid=shc[i].getCustomerid();
			UploadLogModule.logDebug("Comparing the ambiguous customer  " +shc[i].getCustomerid(), "compare");
			
			
			// Example: "A;B" with B mapped to A gives "A", and the services of "A;B" move to
			// customer A. "A;C" with no mapping for either token gives "A;C" back, and that
			// customer is skipped.
			String newKeyValue = getNewKeyValue(conn,customerid);
		
			// The compare ignores case, so a result that differs from the old id only in letter
			// case counts as unchanged and nothing moves.
			if(!newKeyValue.equalsIgnoreCase(customerid))
			{
				UploadLogModule.logDebug("New customer id is : "+newKeyValue, "compare");
				
				Sh_Customer neshc = Sh_Customer.findByCustomerid(conn, newKeyValue);
				
				// A missing target is created as NEW, with its DBPRIMARYKEY equal to the new id
				// and the name and upload status copied from the separator-joined customer. Errors
				// from the find or the store leave this method and stop the loop.
				if(neshc==null)
				{
					neshc = new Sh_Customer();
					neshc.setCustomerid(newKeyValue);
					neshc.setCustomername(shc[i].getCustomername());
					neshc.setDbprimarykey(newKeyValue);
					neshc.setMarker("NEW");
					neshc.setUploadstatus(shc[i].getUploadstatus());
					UploadLogModule.logDebug("Creating new SH_Customer object : "+neshc, "compare");
					neshc.store(conn);
				}
				
				PreparedStatement stmt = null;
				
				String queryString = null;
				try
				{ 

					UploadLogModule.logDebug("Moving the services from  "+customerid+" to "+newKeyValue, UploadLogModule.COMPARE);
					// Every service of the old id moves, whatever its marker. A failure here is
					// only printed, and the loop goes on with the next customer.
					queryString = "update SH_SERVICE set customerid = ? where SH_SERVICE.customerid = ?";
					stmt = conn.prepareStatement(queryString);
					stmt.setString(1, newKeyValue);
					stmt.setString(2, customerid);
					stmt.executeUpdate();
				} catch (SQLException e) {
					
					e.printStackTrace();
				} finally {
					if (stmt != null)
						try {
							stmt.close();
						} catch (SQLException q) {
							System.out.println("Error closing Preparedstatement");
						}
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Passes every customer's DBPRIMARYKEY through getNewKeyValue and saves a row only when the
	 * value changes, ignoring letter case. A null DBPRIMARYKEY would throw a NullPointerException
	 * in getNewKeyValue at split. Any SQLException ends the loop and goes to the caller.
	 */
	public static void UpdateDBPrimaryKey(Connection conn) throws SQLException
	{
		UploadLogModule.logInfo("Updating DB primary key field of Customers", "compare");
		Sh_Customer[] shc = null;
		shc = Sh_Customer.findAll(conn);
		for (int i = 0; shc != null && i < shc.length; i++) {
			String oldDBPrimaryKey = shc[i].getDbprimarykey();
			String newKey = getNewKeyValue(conn,oldDBPrimaryKey);
			if(!newKey.equalsIgnoreCase(oldDBPrimaryKey))
			{
				UploadLogModule.logDebug("Updating DB primary key field for  customer "+shc[i].getCustomerid() +" new value is "+newKey, "compare");
				shc[i].setDbprimarykey(newKey);
				shc[i].update(conn);
			}
			
		}
		
	}
	
	/**
	 * Maps each separator-delimited customer id token through SH_CUSTOMERMAPPING and removes
	 * duplicates. For example, with B mapped to A, "A;B" becomes "A" and "A;C" stays "A" plus "C".
	 * The tokens keep the order of the input.
	 */
	public static String getNewKeyValue(Connection conn,String input) throws SQLException{
		
		// String.split reads the separator as a regular expression and drops trailing empty
		// tokens, so "A;B;" gives the tokens A and B.
		String[] newCustomerArray = input.split(Constants.SERVICE_SEPARATOR);
		
		// The LinkedHashSet drops a repeat only after mapping, which is how "A;B" with B mapped to
		// A comes down to one token.
		HashSet uniqueNewCustomerArray = new LinkedHashSet();
		
		for(int j=0;j<newCustomerArray.length;j++){
			String token =newCustomerArray[j];
		
				// Each token is looked up by the mapping table's primary key. When a row is found,
				// the token is replaced by that row's CUSTOMERID; otherwise the token is kept as
				// it is.
				Sh_CustomerMapping cm = Sh_CustomerMapping.findByPrimaryKey(conn, token);
				if (cm != null)
				{
					UploadLogModule.logDebug("Found customer mapping for the  customer id token "+token +"  mapping id is "+cm.getCustomerid(), "compare");
					token=cm.getCustomerid();
				}
			uniqueNewCustomerArray.add(token);
		}
		
		StringBuffer newCustomerid = new StringBuffer();
		
		Iterator it = uniqueNewCustomerArray.iterator();
		while(it.hasNext()){
			newCustomerid.append(it.next().toString());
			newCustomerid.append(Constants.SERVICE_SEPARATOR);
		}
		// Only one character is removed, which is the trailing separator when the separator is one
		// character long. If the input yields no tokens at all (for example, it holds only
		// separators), the buffer is empty and this call throws StringIndexOutOfBoundsException.
		newCustomerid.deleteCharAt(newCustomerid.length()-1);
		return newCustomerid.toString();

		
		
	}
	
	
	
	
	
	
	
	
	
	private static void setFlowPointTerminationkeys(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;
		String constraintName = null;
		boolean constraintDropped = false;
		
		// The foreign key from SH_L3FLOWPOINT to SH_FLOWPOINT is dropped here and re-added further
		// down, because both tables have their TERMINATIONPOINTID rewritten from the uploaded
		// "NE,TP" name form to inventory ids. With the constraint in place, neither table could be
		// changed first. Only the first matching constraint name is kept, and the same name is
		// used when the constraint is re-created. Any SQLException jumps to the catch and skips
		// all later steps; the finally then re-adds a dropped constraint.
		try {
			
			// Looks the constraint name up in Oracle's all_constraints view. If no row matches,
			// constraintName stays null, the DROP below fails, and the method goes straight to the
			// catch with constraintDropped still false, so no later step runs and nothing is
			// re-added.
			sSQLStatement = "select constraint_name from all_constraints where constraint_name LIKE '%CSAVPN%' and table_name='SH_L3FLOWPOINT'";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
			.logDebug2(
			"Getting a constraint name  : "
					+ sSQLStatement, UploadLogModule.COMPARE);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()){
				constraintName = rs.getString("constraint_name");
			}

			// The result set from the lookup is closed together with its statement when stmt is
			// closed just below.
			sSQLStatement = "ALTER TABLE SH_L3FLOWPOINT DROP CONSTRAINT " + constraintName;
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
			.logDebug2(
			"Deleting foreign key constraint for Sh_L3FlowPoint  : "
					+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.execute();
			// Set only once the DROP has succeeded, so the finally block tries to re-create the
			// constraint only when it is truly gone.
			constraintDropped = true;

			
			// Runs while ids are still in "NE,TP" name form. A flow point whose id appears in
			// SH_L3FLOWPOINT but matches no network element name and termination point name pair
			// in CR_ becomes ERROR. Example: "PE1,Gi0/1" is ERROR when PE1 is not there or has no
			// termination point named Gi0/1.
			sSQLStatement = "update  " +
							"SH_FLOWPOINT sh set MARKER = 'ERROR'  " + 
							"where sh.TERMINATIONPOINTID  in " +
							"(select l3s.TERMINATIONPOINTID from SH_L3FLOWPOINT l3s where " +
							"l3s.TERMINATIONPOINTID not in (select " +
															"Concat(n.Name,Concat(',', t.NAME)) " +
															"from " +
															"CR_NETWORKELEMENT n, " +
															"CR_TERMINATIONPOINT t " +
															"where " +
															"t.NE_ID=n.NETWORKELEMENTID))";
		
			UploadLogModule.logInfo("Setting marker to error for FlowPoints ", UploadLogModule.COMPARE);

			
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);

			UploadLogModule
					.logDebug2(
							"SQL Statement for setting marker to ERROR in Sh_FlowPoint: "
									+ sSQLStatement, UploadLogModule.COMPARE);

			stmt.execute();

			// getUpdateCount returns the rows just marked. The list is built only when at least
			// one changed, and it still holds the name form that getUnresolvedTPList splits at the
			// comma.
			if (stmt.getUpdateCount() > 0) {
				String unresolvedTPList = Compare.getUnresolvedTPList(conn);
				if (unresolvedTPList != null) {
					String message = "Following interfaces with VPN services are marked with ERROR. " +
							unresolvedTPList + " The services will not be committed.";
					
					UploadLogModule.logError(message+" You may check if equipment upload of all service interfaces has been done. " , UploadLogModule.COMPARE);
				}
			}

			// Replaces the name form with the inventory TERMINATIONPOINTID, only on flow points
			// still without a marker (so ERROR rows keep their names) and only when the name pair
			// resolves. Example: with "PE1,Gi0/1", INSTR gives 4; substr(id,0,3) gives "PE1",
			// since Oracle reads position 0 as 1, and substr(id,5) gives "Gi0/1". The first comma
			// splits the name, so an element name cannot contain a comma, but a termination point
			// name can.
			sSQLStatement = " update SH_FLOWPOINT s set s.TERMINATIONPOINTID = ( select t.TERMINATIONPOINTID  " +
					"from cr_terminationpoint t ,CR_Networkelement n " + 
					" where " + 
					" n.NAME = substr(s.TERMINATIONPOINTID,0,(INSTR(s.TERMINATIONPOINTID, ',')-1)) " + 
					" and t.NAME = substr(s.TERMINATIONPOINTID,(INSTR(s.TERMINATIONPOINTID, ',')+1)) " +
					" and t.NE_ID =n.NETWORKELEMENTID) " + 
					" where s.MARKER is null and s.TERMINATIONPOINTID in " +
					" ( select l.TERMINATIONPOINTID  from cr_terminationpoint t ,CR_Networkelement n, SH_L3FLOWPOINT l where " + 
					" n.NAME = substr(l.TERMINATIONPOINTID,0,(INSTR(l.TERMINATIONPOINTID, ',')-1)) " +
					" and t.NAME = substr(l.TERMINATIONPOINTID,(INSTR(l.TERMINATIONPOINTID, ',')+1)) " +
					" and t.NE_ID =n.NETWORKELEMENTID )" ;
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Setting TerminationPointIds for flowpoints", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL statement for setting TerminationPoint keys in Sh_FlowPoint : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.execute();
			

			// Flow points whose converted id is in V_FLOWPOINT get EXISTS and that id as
			// DBPRIMARYKEY. When there is no match, both subqueries give null, so the marker stays
			// null for the NEW step later.
			sSQLStatement = "update SH_FLOWPOINT sh set sh.MARKER = (select 'EXISTS' from V_FLOWPOINT f where sh.TERMINATIONPOINTID = f.TERMINATIONPOINTID) " + 
							",sh.DBPRIMARYKEY = (select f.TERMINATIONPOINTID from V_FLOWPOINT f where sh.TERMINATIONPOINTID = f.TERMINATIONPOINTID) " +
							"where sh.MARKER is null";

			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking and setting dbprimary of all the existing FlowPoint ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL Statement for marking existing Flow Point  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// Converts the L3 flow points in the same way, skipping any whose id is already in
			// SH_FLOWPOINT. Those are the ones whose flow point kept its name form as ERROR, so
			// both tables keep the same id and the foreign key can be added again.
			sSQLStatement = " update SH_L3FLOWPOINT s set s.TERMINATIONPOINTID =  (select t.TERMINATIONPOINTID  " +
					"from cr_terminationpoint t ,cr_Networkelement n " + 
					"where n.NAME = " + 
					"substr(s.TERMINATIONPOINTID,0,(INSTR(s.TERMINATIONPOINTID, ',')-1)) " + 
					" and t.NAME = substr(s.TERMINATIONPOINTID,(INSTR(s.TERMINATIONPOINTID, ',')+1)) " +
					" and t.NE_ID =n.NETWORKELEMENTID) where s.TERMINATIONPOINTID not in (select Terminationpointid from SH_Flowpoint)";
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule
					.logDebug2(
							"SQL Statement for setting termination point ids for l3flowpoints  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			UploadLogModule.logInfo("Setting terminationpoint ids for l3flowpoints", UploadLogModule.COMPARE);
			stmt.execute();
			
			
			sSQLStatement = "ALTER TABLE SH_L3FLOWPOINT ADD CONSTRAINT " + constraintName + " FOREIGN KEY (TERMINATIONPOINTID) REFERENCES SH_FLOWPOINT (TERMINATIONPOINTID)";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
			.logDebug2(
			"Creating foreign key constraint for Sh_L3FlowPoint  : "
					+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.execute();
			// Cleared at once so the finally block does not try to add the constraint a second
			// time.
			constraintDropped = false;

			
			// A flow point that is not an L3 flow point becomes EXISTS when it shares an
			// ATTACHMENTID with a flow point already marked EXISTS.
			sSQLStatement = "update SH_FLOWPOINT shfp set MARKER = 'EXISTS'  where shfp.ATTACHMENTID in " +
				"( select fp.ATTACHMENTID from SH_FLOWPOINT fp  where fp.MARKER = 'EXISTS' )" +
				" and shfp.TERMINATIONPOINTId not in (select Terminationpointid from SH_L3Flowpoint) ";
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking CE flowPoints to Exist ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							" SQL Statement for marking for CE flowPoints   : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.execute();
			
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
			// Restores the constraint if any step after the DROP failed. The restore uses the same
			// constraint name and a new statement, closed in its own finally block. A failure here
			// is only printed.
			if (constraintDropped) {
				try {
					stmt = conn.prepareStatement("ALTER TABLE SH_L3FLOWPOINT ADD CONSTRAINT " + constraintName + " FOREIGN KEY (TERMINATIONPOINTID) REFERENCES SH_FLOWPOINT (TERMINATIONPOINTID)");
					try {
						stmt.execute();
					} finally {
						stmt.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Marks flow points, then the services, customers, termination points and network elements
	 * linked to them, and fills SH_VPNFPMEMBERSHIP. Each update depends on the markers written by
	 * the ones before it.
	 */
	private static void compareL3FlowPoints(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		
		try {

			UploadLogModule.logInfo("Comparing FlowPoints ", UploadLogModule.COMPARE);
			
			// Only rows still without a marker become NEW, so EXISTS from
			// setFlowPointTerminationkeys and ERROR from markErrorObjects are kept.
			sSQLStatement = "update SH_FLOWPOINT shfp set shfp.MARKER = 'NEW' where  shfp.MARKER is null";
			
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking L3FlowPoint to new ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL Statement for marking L3 FlowPoint to new  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// If there is flowpoint on the admin VPN but no flow point
			//attached to service, we need to filter it out!!
			sSQLStatement = "update SH_FLOWPOINT set " +
					"UPLOADSTATUS = 'IMPLICIT', MARKER = 'NON APPLICAPLE' where SH_FLOWPOINT.TERMINATIONPOINTID in " +
						"(select l3.TERMINATIONPOINTID from SH_L3FLOWPOINT l3, SH_FLOWPOINT f, V_ADMINVPN a " +
							"where l3.TERMINATIONPOINTID = f.TERMINATIONPOINTID and " +
							"lower(l3.VRFNAME) =  lower(a.ADMINVRFNAME))";
	
			
			// The update prepared here has no marker test, so it overwrites any marker, EXISTS or
			// ERROR included, with the string 'NON APPLICAPLE' exactly as written. It compares VRF
			// names to admin VPN VRF names ignoring case.
			stmt.close();
			stmt = conn	.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement for Checking for adminVRF  : "	+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// Site services reached through SH_ACCESSFLOW.SITEID to an EXISTS L3 flow point get
			// EXISTS and an inventory site id as their key. The SET subqueries need
			// V_ACCESSFLOW.SITEID to equal the uploaded SERVICEID; when no such row exists, both
			// marker and key are set to null.
			sSQLStatement = "update SH_SERVICE set " +
					"SH_SERVICE.MARKER = (select distinct 'EXISTS' from V_ACCESSFLOW, SH_FLOWPOINT, V_FLOWPOINT where " +
					"SH_FLOWPOINT.dbprimarykey = V_FLOWPOINT.TERMINATIONPOINTID " +
					"and V_ACCESSFLOW.SITEID = SH_SERVICE.SERVICEID " +
					"and SH_FLOWPOINT.MARKER = 'EXISTS'), " +
					"SH_SERVICE.DBPRIMARYKEY = (select distinct V_ACCESSFLOW.SITEID from V_ACCESSFLOW, SH_FLOWPOINT, V_FLOWPOINT where " +
					"SH_FLOWPOINT.dbprimarykey = V_FLOWPOINT.TERMINATIONPOINTID " +
					"and V_ACCESSFLOW.SITEID = SH_SERVICE.SERVICEID " +
					"and SH_FLOWPOINT.MARKER = 'EXISTS') " +
					"where SH_SERVICE.serviceid in " +
					"(select SH_ACCESSFLOW.SITEID from SH_ACCESSFLOW, SH_FLOWPOINT, SH_L3FLOWPOINT " +
					"where SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_ACCESSFLOW.SERVICEID = SH_FLOWPOINT.ATTACHMENTID " +
					" and SH_FLOWPOINT.MARKER = 'EXISTS') ";
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking serviceID on sites referenced by found FlowPoints ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL Statement for updating the serviceID on sites referenced by found FlowPoints  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Customers whose id holds no semicolon and who have an EXISTS service get EXISTS and
			// the inventory CUSTOMERID of their existing L3Site services. If none of those
			// services is an L3Site, both columns become null.
			sSQLStatement = "update sh_customer " +
					"set MARKER = " +
					"(select distinct 'EXISTS'from   v_service, sh_service where " +
					"sh_service.DBPRIMARYKEY = v_service.SERVICEID and " +
					"sh_service.MARKER = 'EXISTS' and sh_service.TYPE = 'L3Site' and " +
					"sh_customer.CUSTOMERID = sh_service.CUSTOMERID),DBPRIMARYKEY = " +
					"(select distinct v_service.CUSTOMERID from   v_service, sh_service where " +
					"sh_service.DBPRIMARYKEY = v_service.SERVICEID and " +
					"sh_service.MARKER = 'EXISTS' and sh_service.TYPE = 'L3Site' and " +
					"sh_customer.CUSTOMERID = sh_service.CUSTOMERID) where sh_customer.customerid not like '%;%' "+
					" and sh_customer.customerid in (select customerid from sh_service where Marker = 'EXISTS')";

			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking customer referenced by found sites ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL Statement for updating  the customers which are referenced by found sites  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Attachment services, whose SERVICEID is a flow point's ATTACHMENTID, get EXISTS when
			// that EXISTS L3 flow point's key is in both V_L3FLOWPOINT and V_FLOWPOINT. The key
			// becomes the V_ACCESSFLOW SERVICEID equal to that attachment id.
			sSQLStatement = "update SH_SERVICE set MARKER = " +
					"(select distinct 'EXISTS'from  SH_FLOWPOINT, SH_L3FLOWPOINT, v_L3FLOWPOINT, v_FLOWPOINT, " +
					"v_ACCESSFLOW where SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.dbprimarykey = v_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.dbprimarykey = v_FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.ATTACHMENTID = SH_SERVICE.SERVICEID " +
					"and v_ACCESSFLOW.SERVICEID=SH_FLOWPOINT.ATTACHMENTID " +
					"and SH_FLOWPOINT.MARKER = 'EXISTS' " +
					"),DBPRIMARYKEY = " +
					"(select distinct v_ACCESSFLOW.SERVICEID from  SH_FLOWPOINT, SH_L3FLOWPOINT, v_L3FLOWPOINT, v_FLOWPOINT, " +
					"v_ACCESSFLOW where SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.dbprimarykey = v_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.dbprimarykey = v_FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_FLOWPOINT.ATTACHMENTID = SH_SERVICE.SERVICEID " +
					"and v_ACCESSFLOW.SERVICEID=SH_FLOWPOINT.ATTACHMENTID " +
					"and SH_FLOWPOINT.MARKER = 'EXISTS' " +
					") " +
					"where SH_SERVICE.SERVICEID in " +
					"( select  SH_SERVICE.SERVICEID from SH_SERVICE, SH_L3FLOWPOINT, SH_FLOWPOINT where SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID " +
					"and SH_SERVICE.SERVICEID = SH_FLOWPOINT.ATTACHMENTID and SH_FLOWPOINT.MARKER = 'EXISTS' )";
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule
					.logInfo(
							"Marking serviceID on attachments/accessflow referenced by found flowpoints  ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							"SQL Statement for Marking Existing Site Attachments  : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			UploadLogModule.logInfo("Marking Existing CE Routers", UploadLogModule.COMPARE);
			
			// A flow point that is not an L3 flow point becomes EXISTS when its attachment has an
			// inventory flow point that is in V_FLOWPOINT but not V_L3FLOWPOINT. MINUS is the set
			// difference between those two id lists.
			sSQLStatement = " update SH_FLOWPOINT shfp set shfp.MARKER=  'EXISTS'" +
					" where shfp.ATTACHMENTID in " +
					" (select fp.ATTACHMENTID from V_FLOWPOINT fp, SH_FLOWPOINT shfp " +
					" where fp.ATTACHMENTID=shfp.ATTACHMENTID and fp.TERMINATIONPOINTID in " +
					" (select TERMINATIONPOINTID from V_FLOWPOINT minus " +
					"select TERMINATIONPOINTID from V_L3FLOWPOINT)) " +
					" and shfp.TerminationpointId not in (select TERMINATIONPOINTID from Sh_L3FLOWPOINT)";
			
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking CE flowpoints ", UploadLogModule.COMPARE);

			UploadLogModule
					.logDebug2(
							"SQL Statement for marking CE flowpoints in Sh_FlowPoint: "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			

			// There is no WHERE clause, so every termination point's marker is replaced by the
			// marker of its flow point that is not an L3 flow point, or by null when it has none.
			// ERROR set on termination points by markErrorObjects lasts only if the flow point
			// carries it too.
			sSQLStatement = " update SH_TERMINATIONPOINT shtp set shtp.MARKER=  ( select shfp.MARKER from SH_FLOWPOINT shfp where shtp.TERMINATIONPOINTID = shfp.TERMINATIONPOINTID " +
					" and shfp.TERMINATIONPOINTID not in (select shl3.TERMINATIONPOINTID from Sh_L3FLOWPOINT shl3))";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement); 
			UploadLogModule
			.logInfo(
					"Marking TerminationPoint to error/exist", UploadLogModule.COMPARE); 
			UploadLogModule
			.logDebug2(
					"SQL Statement: Marking TerminationPoint to error/exist "
							+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate(); 
			// The nulls left by the copy above become NEW.
			sSQLStatement = " update SH_TERMINATIONPOINT shtp set shtp.MARKER=  'NEW' where shtp.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement); 
			UploadLogModule
			.logInfo(
					"Marking terminationpoint to new ", UploadLogModule.COMPARE); 
			UploadLogModule
			.logDebug2(
					"SQL Statement for marking terminationPoint to New in SH_TerminationPoint: "
							+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate(); 

			
			// A network element becomes EXISTS when one of its termination points carries a flow
			// point whose access flow belongs to an EXISTS site. There is no marker test, so this
			// applies to elements already marked as well.
			sSQLStatement=" update SH_NETWORKELEMENT shnt set shnt.MARKER =  'EXISTS' " +
					" where shnt.NETWORKELEMENTID in " +
					" ( select shtp.NE_ID from SH_TERMINATIONPOINT  shtp, SH_FLOWPOINT shfp, SH_ACCESSFLOW shaf, sh_service sr " +
					" where shtp.NE_ID = shnt.NETWORKELEMENTID and  shtp.TERMINATIONPOINTID=shfp.TERMINATIONPOINTID "+
					"and shfp.ATTACHMENTID= shaf.SERVICEID and shaf.SITEID=sr.SERVICEID and sr.MARKER = 'EXISTS' )";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			
			UploadLogModule
			.logInfo(
					"Marking CE router to exist", UploadLogModule.COMPARE); 
			UploadLogModule
			.logDebug2(
					"SQL Statement: Marking CE router to exist in Sh_NetworkElement ", UploadLogModule.COMPARE);
			stmt.executeUpdate();

			sSQLStatement = "update SH_NETWORKELEMENT set MARKER = 'NEW' where SH_NETWORKELEMENT.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule
					.logInfo(
							"Marking Networking element to new ", UploadLogModule.COMPARE);
			UploadLogModule.logDebug2(
					"SQL Statement: "
							+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			
			// Adds one row for each distinct pair of VPN and L3 flow point, reached through the
			// VPN membership's site, the access flow and its attachment's flow points. Each row
			// copies the flow point's marker, so it has to follow all the marker updates above.
			sSQLStatement="insert into SH_VPNFPMEMBERSHIP(VPNID,FLOWPOINTID, Marker, ISPARENT__)( select distinct sh.VPNID, fp.TERMINATIONPOINTID, fp.Marker, 0 from SH_VPNMEMBERSHIP sh, SH_ACCESSFLOW af, SH_FLOWPOINT fp where "+
					" sh.siteID = af.siteId and af.serviceid=fp.ATTACHMENTID and fp.TERMINATIONPOINTID in (select TERMINATIONPOINTID from SH_L3FLOWPOINT))";
			stmt.close();
			stmt= conn.prepareStatement(sSQLStatement);
			UploadLogModule
			.logDebug2(
			"Populating VpnFPMembership table : ", UploadLogModule.COMPARE); 
			UploadLogModule
			.logDebug2(
			"SQL Statement for populating VpnFPMembership table    : "
					+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Constants.ERROR closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Matches route-target rows to inventory RCs, first directly by RT values and then through the
	 * VPN's matched hub or mesh RC. It then marks the L3VPN services and re-marks customers from
	 * the result.
	 */
	private static void compareRTs(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {
			UploadLogModule.logInfo("Comparing RTs", UploadLogModule.COMPARE);

			// There is no WHERE clause, so every row is reset. It becomes EXISTS, with the
			// inventory rcname as key, only when an inventory RC has the same export and import RT
			// pair. Otherwise marker and key become null.
			sSQLStatement = "update sh_rc "
					+ "set MARKER = (select 'EXISTS' from v_rc where "
					+ "sh_rc.RTEXPORT = v_rc.RTEXPORT and "
					+ "sh_rc.RTIMPORT = v_rc.RTIMPORT),"
					+ "DBPRIMARYKEY = (select rcname from v_rc where "
					+ "sh_rc.RTEXPORT = v_rc.RTEXPORT and "
					+ "sh_rc.RTIMPORT = v_rc.RTIMPORT)";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// hub spokes
			sSQLStatement = "update sh_rc s1 "
					+ "set MARKER = (select 'EXISTS' from v_rc rc1, v_rc rc2, sh_rc s2 where "
					+ "s2.marker ='EXISTS' and "
					+ "s1.L3VPNID = s2.L3VPNID and "
					+ "s2.TYPE = 'hub' and "
					+ "s2.DBPRIMARYKEY = rc2.RCNAME and "
					+ "rc2.L3VPNID = rc1.L3VPNID and "
					+ "s1.TYPE = rc1.TYPE) ,"
					+ "DBPRIMARYKEY = (select rc1.rcname from v_rc rc1, v_rc rc2, sh_rc s2 where "
					+ "s2.marker ='EXISTS' and "
					+ "s1.L3VPNID = s2.L3VPNID and "
					+ "s2.TYPE = 'hub' and "
					+ "s2.DBPRIMARYKEY = rc2.RCNAME and "
					+ "rc2.L3VPNID = rc1.L3VPNID and "
					+ "s1.TYPE = rc1.TYPE) " + "where s1.MARKER is null";
			// The update prepared here fills only rows left null. When the same uploaded VPN has a
			// hub RC matched as EXISTS, the row takes the inventory RC of its own TYPE inside that
			// hub's inventory VPN. Example: hub matched to inventory RC H in inventory VPN 7, so a
			// spoke row takes the rcname of the spoke-type RC in VPN 7.
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// full mesh
			sSQLStatement = "update sh_rc s1 "
					+ "set MARKER = (select 'EXISTS' from v_rc rc1, v_rc rc2, sh_rc s2 where "
					+ "s2.marker ='EXISTS'and "
					+ "s1.L3VPNID = s2.L3VPNID and "
					+ "s2.TYPE = 'mesh' and "
					+ "s2.DBPRIMARYKEY = rc2.RCNAME and "
					+ "rc2.L3VPNID = rc1.L3VPNID and "
					+ "s1.TYPE = rc1.TYPE) ,"
					+ "DBPRIMARYKEY = (select rc1.rcname from v_rc rc1, v_rc rc2, sh_rc s2 where "
					+ "s2.marker ='EXISTS' and "
					+ "s1.L3VPNID = s2.L3VPNID and "
					+ "s2.TYPE = 'mesh' and "
					+ "s2.DBPRIMARYKEY = rc2.RCNAME and "
					+ "rc2.L3VPNID = rc1.L3VPNID and "
					+ "s1.TYPE = rc1.TYPE)" + "where s1.MARKER is null";
			// Same as the hub case above, but anchored on a matched mesh RC, and again only for
			// rows still null.
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// RCs with no direct or anchored match become NEW.
			sSQLStatement = "update sh_rc set "
					+ "(MARKER) = ('NEW') " + "where sh_rc.MARKER is null";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// The WHERE picks VPNs with any EXISTS RC, but the SET subqueries look only at mesh
			// and spoke RCs. A VPN whose only EXISTS RC is the hub gets a null marker and key.
			sSQLStatement = "update SH_SERVICE "
					+ "set MARKER = (select  'EXISTS' from SH_RC, V_RC where "
					+ "sh_service.SERVICEID = sh_rc.L3VPNID and "
					+ "(sh_rc.TYPE = 'mesh' or sh_rc.TYPE = 'spoke') and sh_rc.MARKER = 'EXISTS' and "
					+ "sh_rc.RTEXPORT = v_rc.RTEXPORT and "
					+ "sh_rc.RTIMPORT = v_rc.RTIMPORT) ,"
					+ "DBPRIMARYKEY = (select  v_rc.L3VPNID from SH_RC, V_RC where "
					+ "sh_service.SERVICEID = sh_rc.L3VPNID and "
					+ "(sh_rc.TYPE = 'mesh' or sh_rc.TYPE = 'spoke') and sh_rc.MARKER = 'EXISTS' and "
					+ "sh_rc.RTEXPORT = v_rc.RTEXPORT and "
					+ "sh_rc.RTIMPORT = v_rc.RTIMPORT) "
					+ "where SERVICEID in (select SERVICEID from SH_SERVICE, SH_RC where "
					+ "sh_SERVICE.SERVICEID = sh_rc.L3VPNID " + "and sh_rc.MARKER = 'EXISTS' )";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Runs after the VPN services are marked, so customers whose only existing service is
			// a VPN are now marked EXISTS too. Ids holding a semicolon are left alone.
			sSQLStatement = "update sh_customer set"
					+ " MARKER = (select  distinct 'EXISTS' from V_SERVICE, sh_service where "
					+ "sh_customer.CUSTOMERID = sh_service.CUSTOMERID and sh_service.DBPRIMARYKEY = v_service.SERVICEID) ,"
					+ "DBPRIMARYKEY = (select  distinct  v_service.CUSTOMERID from V_SERVICE, sh_service where "
					+ "sh_customer.CUSTOMERID = sh_service.CUSTOMERID and sh_service.DBPRIMARYKEY = v_service.SERVICEID) where sh_customer.customerid not like '%;%' "+
					" and sh_customer.customerid in (select customerid from sh_service where Marker = 'EXISTS')";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Sets UPLOADSTATUS on L3VPN services to report hub-and-spoke VPNs that have no spoke members.
	 */
	private static void markVPNsWithNoSpokes(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {
			
			UploadLogModule.logInfo("Checking VPN with only hub sites", UploadLogModule.COMPARE);
			// Any L3VPN with a spoke RC that has at least one RC membership is marked 'used',
			// whatever its topology.
			sSQLStatement = "update SH_SERVICE " +
					"set UPLOADSTATUS = 'used' where SH_SERVICE.TYPE = 'L3VPN' and SERVICEID in (select sh_rc.L3VPNID " +
					" from SH_RC, sh_RCMEMBERSHIP " +
					" where sh_rc.RCNAME = sh_Rcmembership.RCNAME " +
					" and sh_rc.TYPE = 'spoke')";
				
			
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Must follow the step above: a Hub-and-Spoke VPN whose UPLOADSTATUS is still null had
			// no spoke membership and is marked 'no spokes found'.
			sSQLStatement = "update SH_SERVICE "+
							" set sh_service.UPLOADSTATUS = 'no spokes found' where 	SH_service.SERVICEID in " +
							"(select sh_service.SERVICEID from SH_SERVICE, sh_vpn where sh_vpn.VPNTOPOLOGYTYPE = 'Hub-and-Spoke' " +
							"and SH_SERVICE.SERVICEID = sh_vpn.SERVICEID " +
							"and sh_service.UPLOADSTATUS is null )";
 

			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	
	/**
	 * Spreads ERROR from VRFs with a bad RD down the chain flow point, site, attachment service,
	 * other flow points, termination point, network element, VPN membership. Each update reads the
	 * ERROR marks of the one before, so the order must stay.
	 */
	private static void markErrorObjects(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;
		UploadLogModule.logInfo("Marking Service Objects with Errors", UploadLogModule.COMPARE);
		try {
			

			// Starts from compareVRFs, which sets UPLOADSTATUS ERROR on a VRF whose RD differs
			// from the inventory VRF of the same name.
			sSQLStatement = "update SH_FLOWPOINT set " +
					"MARKER = 'ERROR'  where TERMINATIONPOINTID in " +
					"(select SH_FLOWPOINT.TERMINATIONPOINTID from SH_FLOWPOINT, SH_L3FLOWPOINT, SH_VRF  where " +
					"SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID and " +
					" SH_L3FLOWPOINT.VRFNAME = SH_VRF.VRFNAME and SH_VRF.UPLOADSTATUS = 'ERROR')";
			stmt = conn.prepareStatement(sSQLStatement);
			
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			
			
			stmt.executeUpdate();

			// A site service becomes ERROR when one of its access flows leads to an L3 flow point
			// marked ERROR.
			sSQLStatement = "update SH_SERVICE  set MARKER = 'ERROR' where SERVICEID in (" +
			"  select SH_SERVICE.SERVICEID  from SH_FLOWPOINT, SH_L3FLOWPOINT, SH_SERVICE, SH_ACCESSFLOW  where " +
			"SH_SERVICE.SERVICEID = SH_ACCESSFLOW.SITEID and " +	
			" SH_FLOWPOINT.TERMINATIONPOINTID = SH_L3FLOWPOINT.TERMINATIONPOINTID and " +
			" SH_ACCESSFLOW.SERVICEID = SH_FLOWPOINT.ATTACHMENTID " +
			" and SH_FLOWPOINT.MARKER = 'ERROR')";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// The attachment services (SH_ACCESSFLOW.SERVICEID) of every ERROR site become ERROR
			// too.
			sSQLStatement = "update SH_SERVICE set marker = 'ERROR' " +
					" where SERVICEID in " +
					"(select  SH_ACCESSFLOW.SERVICEID  from SH_ACCESSFLOW, SH_SERVICE	" +
					"where SH_ACCESSFLOW.SITEID = SH_SERVICE.SERVICEID and SH_SERVICE.MARKER = 'ERROR' )";

			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// Flow points that are not L3 flow points become ERROR when they share an attachment
			// with an ERROR flow point.
			sSQLStatement="update SH_FLOWPOINT shfp set MARKER = 'ERROR' " +
					" where shfp.ATTACHMENTID in " +
					"( select fp.ATTACHMENTID from SH_FLOWPOINT fp  where fp.MARKER = 'ERROR' ) "+
					"and shfp.TERMINATIONPOINTId not in (select Terminationpointid from SH_L3Flowpoint) ";
			stmt.close();
			stmt = conn
					.prepareStatement(sSQLStatement);
			UploadLogModule.logInfo("Marking CE flowPoints to Error ", UploadLogModule.COMPARE);
			UploadLogModule
					.logDebug2(
							" SQL Statement for marking for CE flowPoints   : "
									+ sSQLStatement, UploadLogModule.COMPARE);
			stmt.execute();

			
			// Termination points of all flow points on an attachment that has an ERROR flow point
			// become ERROR. compareL3FlowPoints later replaces these markers with the flow point's
			// own marker.
			sSQLStatement = "update SH_TERMINATIONPOINT t set MARKER = 'ERROR' " +
					" where t.TERMINATIONPOINTID in ( " +
					"select TERMINATIONPOINTID  from SH_FLOWPOINT s " +
					" where t.TERMINATIONPOINTID = s.TERMINATIONPOINTID " +
					" and s.ATTACHMENTID in  " +
					"(select ATTACHMENTID from SH_FLOWPOINT sh where sh.Marker = 'ERROR' ))";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// A network element becomes ERROR when any of its termination points is ERROR.
			sSQLStatement="update SH_NETWORKELEMENT nt set MARKER = 'ERROR' " +
					" where NETWORKELEMENTID in " +
					"(select t.NE_ID from SH_TERMINATIONPOINT t where t.MARKER = 'ERROR' )";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// VPN memberships whose site service is ERROR become ERROR.
			sSQLStatement="update SH_VPNMEMBERSHIP " +
					"set MARKER = 'ERROR' " +
					"where SITEID " +
					"in (select siteid from SH_SERVICE where SH_SERVICE.serviceid = SH_VPNMEMBERSHIP.SITEID " +
					"and sh_SERVICE.marker = 'ERROR') ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}
	



	/**
	 * Marks a semicolon-joined customer IGNORE when none of its services has a marker other than
	 * EXISTS. Under SQL rules a null marker fails the != test, so a customer whose services all
	 * have null markers, or who has no services, is marked IGNORE as well.
	 */
	public static void markIgnoreObjects(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {

			UploadLogModule.logDebug2("Marking ambiguous Customers", UploadLogModule.COMPARE);

			sSQLStatement = "update sh_customer "
					+ "set MARKER = 'IGNORE' where  sh_customer.customerid like '%;%' "
					+ "and not EXISTS (SELECT * FROM sh_service WHERE sh_service.CUSTOMERID =sh_customer.CUSTOMERID "
					+ "and sh_service.MARKER != 'EXISTS')";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Turns the 'Undefined' placeholder marker into NEW on customers and services.
	 */
	private static void markNewObjects(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {
			UploadLogModule.logInfo("Marking new customers", UploadLogModule.COMPARE);

			sSQLStatement = "update SH_Customer"
					+ " set MARKER = 'NEW' where SH_CUSTOMER.MARKER = 'Undefined' ";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			UploadLogModule.logInfo("Marking new services", UploadLogModule.COMPARE);

			sSQLStatement = "update SH_Service"
					+ " set MARKER = 'NEW' where SH_Service.MARKER = 'Undefined' ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}
	

	/**
	 * Sorts uploaded IP nets into three markers by the inventory COUNT__ of the same address: '0'
	 * gives EXISTS, '1' gives RESERVE, and anything else or no match gives NEW. COUNT__ is
	 * compared as text.
	 */
	private static void compareIPNets(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {
			UploadLogModule.logInfo("Comparing IP Nets", UploadLogModule.COMPARE);

			// There is no WHERE clause, so every row is reset. Rows that do not match as EXISTS
			// get null marker and key, which the next two updates then fill in.
			sSQLStatement = "update SH_IPNET " + "set MARKER = "
					+ "(select 'EXISTS' from V_IPNET where "
					+ "V_IPNET.IPNETADDR = SH_IPNET.IPNETADDR and "
					+ "V_IPNET.COUNT__ = '0') , "
					+ "DBPRIMARYKEY = (select V_IPNET.IPNETADDR from V_IPNET "
					+ "where V_IPNET.IPNETADDR = SH_IPNET.IPNETADDR and "
					+ "V_IPNET.COUNT__ = '0')";

			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Only rows left null by the step above are checked for RESERVE.
			sSQLStatement="update SH_IPNET set MARKER = "
					+ "(select 'RESERVE' from V_IPNET where V_IPNET.IPNETADDR = SH_IPNET.IPNETADDR "
					+ "and V_IPNET.COUNT__ = '1') ,"
					+ "DBPRIMARYKEY = (select V_IPNET.IPNETADDR from V_IPNET where "
					+ "V_IPNET.IPNETADDR = SH_IPNET.IPNETADDR "
					+ "and V_IPNET.COUNT__ = '1')" + "where SH_IPNET.MARKER is null";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
		

			stmt.executeUpdate();

			
			sSQLStatement = "update SH_IPNET set (MARKER) = ('NEW') where SH_IPNET.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	private static void compareTrafficClassifier(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {

			UploadLogModule.logInfo("Comparing Traffic classfiers", UploadLogModule.COMPARE);

			// traffic classifiers with the same name exist in the inventory
			sSQLStatement = "update SH_TCLASSIFIER "
					+ "set MARKER = (select 'EXISTS' from V_TCLASSIFIER "
					+ "where V_TCLASSIFIER.NAME = "
					+ "SH_TCLASSIFIER.NAME),"
					+ "DBPRIMARYKEY = (select V_TCLASSIFIER.NAME "
					+ "from V_TCLASSIFIER where V_TCLASSIFIER.NAME = "
					+ "SH_TCLASSIFIER.NAME)";
			// The update prepared here has no WHERE clause. Every classifier becomes EXISTS with
			// its name as key when the inventory has the same name; otherwise marker and key are
			// null.
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// An EXISTS classifier becomes UPDATE when the inventory copy is compliant and the
			// uploaded one is not. A null compliant value in the upload fails the != test, so such
			// a row stays EXISTS.
			sSQLStatement = "update SH_TCLASSIFIER set MARKER = 'UPDATE' where "
					+ "NAME in ( select V_TCLASSIFIER.NAME  from V_TCLASSIFIER,"
					+ "SH_TCLASSIFIER where V_TCLASSIFIER.compliant='" + Constants.COMPLIANT+"' " 
					+ "and SH_TCLASSIFIER.compliant !='" + Constants.COMPLIANT + "'"
					+ "and SH_TCLASSIFIER.NAME = V_TCLASSIFIER.NAME) "
					+ "and  SH_TCLASSIFIER.MARKER ='"
					+ "EXISTS" + "'";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			sSQLStatement = "update SH_TCLASSIFIER set "
					+ "(MARKER) = ('NEW') "
					+ "where SH_TCLASSIFIER.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Matches policy mappings by class name and profile name pair. Keys for matched mappings are
	 * built from the classifier and profile keys, so both of those compares must run first.
	 */
	private static void comparePolicyMappings(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {

			UploadLogModule.logInfo("Comparing Policy Mapping", UploadLogModule.COMPARE);
			// The key set here is only the class name. The next update replaces it for every
			// EXISTS row.
			sSQLStatement = "update SH_POLICYMAPPING set "
					+ "MARKER = (select 'EXISTS' from V_POLICYMAPPING "
					+ "where SH_POLICYMAPPING.TCLASSNAME = "
					+ "V_POLICYMAPPING.TCLASSNAME and "
					+ "SH_POLICYMAPPING.PROFILENAME = "
					+ "V_POLICYMAPPING.PROFILENAME ),"
					+ "DBPRIMARYKEY = (select V_POLICYMAPPING.TCLASSNAME "
					+ "from V_POLICYMAPPING "
					+ "where SH_POLICYMAPPING.TCLASSNAME = "
					+ "V_POLICYMAPPING.TCLASSNAME and "
					+ "SH_POLICYMAPPING.PROFILENAME = "
					+ "V_POLICYMAPPING.PROFILENAME )";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// Example: classifier key "TC1" and profile key "Gold" give the mapping key
			// "TC1||Gold".
			sSQLStatement="update SH_POLICYMAPPING set DBPRIMARYKEY = "+ 
				"(select concat(concat(s1.DBPRIMARYKEY, '||'), s2.DBPRIMARYKEY) "+
				"from sh_TClassifier s1, sh_QoSProfile s2 where s1.name = "+
				"SH_POLICYMAPPING.Tclassname and s2.qosprofilename = "+ 
				"SH_POLICYMAPPING.profilename) "+
				"where SH_POLICYMAPPING.MARKER = 'EXISTS'";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
							
			sSQLStatement = "update SH_POLICYMAPPING set "
					+ "(MARKER) = ('NEW') "
					+ "where SH_POLICYMAPPING.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();

			// If a profile is new, the mapping should not be found in the
			// network, the marker is set to the creation of a new mapping
			// if the marker is set in this stage
			sSQLStatement = "update SH_POLICYMAPPING set " + "(MARKER)= ('NEW') where "
					+ "SH_POLICYMAPPING.PROFILENAME in "
					+ "(select QOSPROFILENAME from SH_QOSPROFILE where marker = 'NEW')";
			// This final step can turn an EXISTS mapping back to NEW, so it has to stay after the
			// null-to-NEW step.
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Same three steps as the classifier compare: match by name, mark compliance differences as
	 * UPDATE, and mark the rest NEW.
	 */
	private static void compareQoSProfiles(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {

			UploadLogModule.logInfo("Comparing QoS Profiles", UploadLogModule.COMPARE);
			sSQLStatement = "update SH_QOSPROFILE " + "set MARKER = (select "
					+ "'EXISTS' from V_QOSPROFILE where SH_QOSPROFILE."
					+ "QOSPROFILENAME = V_QOSPROFILE.QOSPROFILENAME)," + "DBPRIMARYKEY = (select "
					+ "V_QOSPROFILE.QOSPROFILENAME " + "from V_QOSPROFILE where "
					+ "SH_QOSPROFILE.QOSPROFILENAME = V_QOSPROFILE." + "QOSPROFILENAME)";
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
				
			// Only EXISTS rows can become UPDATE: the inventory profile is compliant and the
			// uploaded one is not.
			sSQLStatement = "update SH_QOSPROFILE set MARKER = 'UPDATE' where "
				+ "QOSPROFILENAME in (" +
				" select V_QOSPROFILE.QOSPROFILENAME  from V_QOSPROFILE,SH_QOSPROFILE where V_QOSPROFILE.compliant='" + Constants.COMPLIANT + "' " +
				"and SH_QOSPROFILE.compliant !='" + Constants.COMPLIANT + "' and V_QOSPROFILE.QOSPROFILENAME = SH_QOSPROFILE.QOSPROFILENAME )" +				
				" and  SH_QOSPROFILE.MARKER ='" + "EXISTS" +"'" ;
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			sSQLStatement = "update SH_QOSPROFILE set " + "(MARKER) = ('NEW') "
					+ "where SH_QOSPROFILE.MARKER is null ";
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	private static void compareVRFs(Connection conn) {
		PreparedStatement stmt = null;
		String sSQLStatement = null;

		try {

			UploadLogModule.logInfo("Comparing VRFs", UploadLogModule.COMPARE);

			// Inventory VRF names have spaces replaced by underscores before the compare, and
			// NE_ID must match too. Example: inventory "Cust A" matches uploaded "Cust_A", and
			// DBPRIMARYKEY keeps the inventory form "Cust A".
			sSQLStatement = "update SH_VRF "
					+ "set MARKER = (select 'EXISTS' from V_VRF "
					+ "where sh_vrf.VRFNAME = replace(V_VRF.VRFNAME, ' ' ,'_') and "
					+ "sh_vrf.NE_ID = V_VRF.NE_ID)," 
					+ "DBPRIMARYKEY = (select "
					+ " VRFname from V_VRF "
					+ "where sh_vrf.VRFNAME = replace(V_VRF.VRFNAME, ' ' ,'_') and sh_vrf.NE_ID = V_VRF.NE_ID)";
			
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();

			stmt.close();
			stmt = conn.prepareStatement("update SH_VRF set"
					+ " MARKER = 'NEW' where MARKER is null");
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.executeUpdate();
			
			// This test compares names exactly, without the space replacement. A VRF with the same
			// name and NE but a different RD gets UPLOADSTATUS ERROR, which markErrorObjects
			// spreads.
			sSQLStatement = "update SH_VRF set SH_VRF.uploadstatus = 'ERROR' where SH_VRF.VRFNAME in "
					+	"(select s.VRFNAME from SH_VRF s, V_VRF v where s.VRFNAME = v.VRFName and s.rd != v.rd " + 
					   "and s.NE_ID = v.NE_ID)";
			
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();

			// getUpdateCount returns the count of the executeUpdate just run, so the list is
			// fetched only when some VRF was marked.
			if (stmt.getUpdateCount() > 0) {
				UploadLogModule.logError("Found VRF in configuration file with same name as VRF in inventory, " +
						"but which has a different RD values! " +
						" The found VRF's attribute 'Uploadstatus' is marked with 'ERROR'", UploadLogModule.COMPARE);
				
					
				String errorVRFList = getErrorVRFList(conn);
				if (errorVRFList != null) {
					UploadLogModule.logError("The list of VRFs is :\n" + errorVRFList, UploadLogModule.COMPARE);
				}
			}
			
			// Runs after the RD check, so an admin VPN VRF is forced to EXISTS with status
			// 'AdminVPN VRF' even if it was just set to ERROR. Names are compared ignoring case.
			sSQLStatement = "update SH_VRF set MARKER = 'EXISTS', uploadstatus = 'AdminVPN VRF' " +
			"where lower(VRFNAME) in (select lower(adminvrfname) from V_AdminVPN)" ;
			
			UploadLogModule.logDebug2("SQL Statement: " + sSQLStatement, UploadLogModule.COMPARE);
			stmt.close();
			stmt = conn.prepareStatement(sSQLStatement);
			stmt.executeUpdate();

		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}
	
	


	/**
	 * Marks RC memberships and VPN memberships as EXISTS, NEW or ERROR and builds their keys. A
	 * key is the two side keys joined by "||", using the inventory key on any side that exists and
	 * the uploaded name on a side that is new.
	 */
	private static void compareMemberships(Connection conn) {
		PreparedStatement stmt = null;
		String stmtString = null;

		try {
			UploadLogModule.logInfo("Comparing RC and VPN Memberships", UploadLogModule.COMPARE);

			// A membership is EXISTS only when its VRF (name and NE) and its RC are both EXISTS,
			// and an inventory membership pairs the RC's inventory name with the VRF name after
			// spaces become underscores.
			stmtString = "update SH_RCMEMBERSHIP " +
					"set MARKER = 'EXISTS' " +
					"where (RCNAME, VRFNAME) in " +
					"(select sh_rcmembership.RCNAME, sh_rcmembership.VRFNAME from SH_RCMEMBERSHIP, " +
					"V_RCMEMBERSHIP, sh_vrf, sh_rc where " +
					"sh_rcmembership.VRFNAME = sh_vrf.VRFNAME and " +
					"sh_rcmembership.NE_ID = sh_vrf.NE_ID and " +
					"sh_vrf.MARKER='EXISTS' and " +
					"sh_vrf.VRFNAME=replace( v_rcmembership.vrfname,  ' ' , '_' )  and " +
					"sh_rcmembership.RCNAME = sh_rc.RCNAME and " +
					"sh_rc.MARKER = 'EXISTS' and " +
					"sh_rc.DBPRIMARYKEY = v_rcmembership.RCNAME) " ;
			
			stmt = conn.prepareStatement(stmtString);
			stmt.executeUpdate();

			UploadLogModule.logInfo("Updating primarykey for existing rc_memberships", UploadLogModule.COMPARE);
			
			// Example: RC key "RC7" and VRF name "Cust_A" give "RC7||Cust_A". The uploaded VRF
			// name is used here, not the VRF's DBPRIMARYKEY.
			stmtString = "update SH_RCMEMBERSHIP " +
					"set DBPRIMARYKEY = " +
					"(select concat(concat(sh_rc.DBPRIMARYKEY, '||'), sh_rcmembership.vrfname) from sh_rc where " +
					"sh_rc.RCNAME = sh_rcmembership.RCNAME) " +
					"where sh_rcmembership.MARKER = 'EXISTS' ";
			
			stmt.close();
			stmt = conn.prepareStatement(stmtString);
			stmt.executeUpdate();
		
				
			UploadLogModule.logInfo("Setting RC_memberships new MARKERs", UploadLogModule.COMPARE);
			
			stmtString = "update sh_rcmembership set (MARKER) = ('NEW') where sh_rcmembership.MARKER is null";
			stmt.close();
			stmt = conn.prepareStatement(stmtString);
			stmt.executeUpdate();

//			showing error marked rc members
			
			ResultSet rs = null;
			// Lists memberships on existing VRFs that have inventory memberships but are not
			// EXISTS. No DISTINCT is used, so one pair can be logged once for each inventory
			// membership row it joins.
			stmtString = "select SH_RCMEMBERSHIP.VRFNAME, SH_RCMEMBERSHIP.RCNAME from SH_RCMEMBERSHIP, V_RCMEMBERSHIP, SH_VRF where " +
					"SH_RCMEMBERSHIP.VRFNAME = SH_VRF.VRFNAME and SH_RCMEMBERSHIP.NE_ID = SH_VRF.NE_ID " +
					" and SH_VRF.MARKER='EXISTS' and SH_VRF.VRFNAME=replace(" +
					"V_RCMEMBERSHIP.vrfname,' ','_') and  SH_RCMEMBERSHIP.MARKER!='EXISTS' ";
			stmt.close();
			stmt = conn.prepareStatement(stmtString);
			
			rs = stmt.executeQuery();
			while(rs.next()){
			UploadLogModule.logError("RCMembership entry with VRFNAME " + rs.getString(1) + " and RCNAME "
							+ rs.getString(2) + " will not be used. " +
							"Entry is marked as ERROR.", UploadLogModule.COMPARE);
			}  
			
//			setting RC members as ERROR	
			UploadLogModule.logInfo("Setting RC_memberships ERROR MARKERs", UploadLogModule.COMPARE);
			// Every membership not EXISTS whose VRF name belongs to an EXISTS VRF becomes ERROR,
			// including the NEW rows set just above. The name is checked without NE_ID.
			stmtString = "update SH_RCMEMBERSHIP " +
						"set MARKER = 'ERROR' " +
						"where VRFNAME in " +
						"(select vrfname from sh_vrf " +
						"where MARKER = 'EXISTS') " +
						"and MARKER != 'EXISTS'";
			stmt.close();
			stmt = conn.prepareStatement(stmtString);
			stmt.executeUpdate();
			
// Marking dbprimarykey for RCMembers with existing RC and New VRF
			
			UploadLogModule.logInfo("Updating primarykey for RC_memberships", UploadLogModule.COMPARE);

			// Existing RC with a new VRF: key is the RC's inventory name, "||", then the uploaded
			// VRF name.
			stmtString = "update SH_RCMEMBERSHIP m " +
					"set DBPRIMARYKEY = ( " +
					" select concat(concat(r.DBPRIMARYKEY, '||'), m.VRFNAME) " +
					" from SH_RC r " +
					" where r.RCNAME = m.rcname " +
					" and r.MARKER = 'EXISTS') " +
					" where (m.RCNAME, m.VRFNAME) " +
					" in " +
					" (select sh_rcmembership.rcname, sh_rcmembership.VRFNAME from " +
					" SH_RC, SH_RCMEMBERSHIP, SH_VRF " +
					" where sh_rcmembership.RCNAME = sh_rc.RCNAME and " +
					" sh_rcMembership.VRFNAME = sh_vrf.vrfname and " +
					"sh_rcMembership.NE_ID = sh_vrf.NE_ID and " +
					" sh_vrf.MARKER = 'NEW' and " +
					"sh_rc.MARKER = 'EXISTS') " ;
			
			stmt.close();
			stmt = conn.prepareStatement(stmtString);
			stmt.executeUpdate();
			
//			Marking dbprimarykey for RCMembers with New RC and Existing VRF			
			stmtString = "update SH_RCMEMBERSHIP m " +
			"set DBPRIMARYKEY = ( " +
			" select concat(concat(m.RCNAME, '||'), v.DBPRIMARYKEY) " +
			" from SH_VRF v " +
			" where v.VRFNAME = m.VRFNAME and v.NE_ID = m.NE_ID " +
			" and v.MARKER = 'EXISTS') " +
			" where (m.RCNAME, m.VRFNAME) " +
			" in " +
			" (select sh_rcmembership.rcname, sh_rcmembership.VRFNAME from " +
			" SH_RC, SH_RCMEMBERSHIP, SH_VRF " +
			" where sh_rcmembership.RCNAME = sh_rc.RCNAME and " +
			" sh_rcMembership.VRFNAME = sh_vrf.vrfname and " +
			"sh_rcMembership.NE_ID = sh_vrf.NE_ID and " +
			" sh_vrf.MARKER = 'EXISTS' and " +
			"sh_rc.MARKER = 'NEW') " ;

				// The update prepared here covers a new RC with an existing VRF: key is the
				// uploaded RC name, "||", then the VRF's DBPRIMARYKEY. When both sides are new, no
				// key is set.
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();
				
				// A VPN membership is EXISTS only when site and VPN services are both EXISTS and
				// an inventory membership links their two keys.
				stmtString = "update SH_VPNMEMBERSHIP " +
				"set MARKER = 'EXISTS' " +
				"where (SITEID, VPNID) in " +
				"(select sh_vpnmembership.SITEID, sh_vpnmembership.VPNID from SH_vpnmembership, v_vpnmembership," +
						" sh_service s1, sh_service s2 " +
				" where sh_vpnmembership.SITEID = s1.serviceid " +
				"and s1.MARKER='EXISTS' " +
				"and s1.DBPRIMARYKEY=v_vpnmembership.siteid " +
				" and  sh_vpnmembership.VPNID = s2.serviceid " +
				"and s2.MARKER = 'EXISTS' " +
				"and s2.DBPRIMARYKEY = v_vpnmembership.vpnid) " ;
				
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();
				
				// Key order is VPN key first, then site key.
				stmtString = "update SH_VPNMEMBERSHIP " +
				"set DBPRIMARYKEY = " +
				"(select concat(concat(s2.DBPRIMARYKEY, '||'), s1.DBPRIMARYKEY) from sh_service s1," +
				" sh_service s2 where s1.serviceid = sh_vpnmembership.siteid and " +
				"s2.serviceid = sh_vpnmembership.vpnid)" +
				"where sh_vpnmembership.MARKER = 'EXISTS'";
				
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();
				
				stmtString = "update sh_vpnmembership set (MARKER) = ('NEW') where sh_vpnmembership.MARKER is null";
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();				

				// New site in an existing VPN: the VPN's key, "||", then the uploaded site id.
				stmtString = "update SH_VPNMEMBERSHIP m "+
								"set DBPRIMARYKEY = " +
								"(select concat(concat(s.DBPRIMARYKEY, '||'),m.siteid) from sh_service s where s.serviceid=m.vpnid " +
								"and s.marker='EXISTS') " +
								" where (m.vpnid, m.siteid) in " +
								" (select sh_vpnmembership.vpnid, sh_vpnmembership.siteid from SH_SERVICE s1, SH_SERVICE s2, SH_VPNMEMBERSHIP where " +
								" sh_vpnmembership.siteid = s1.serviceid and sh_vpnMembership.vpnid = s2.serviceid and " +
								"s1.MARKER = 'NEW' and s2.MARKER = 'EXISTS')";
								
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();
				
				// Existing site in a new VPN: the uploaded VPN id, "||", then the site's key.
				stmtString = "update SH_VPNMEMBERSHIP m "+
								"set DBPRIMARYKEY = " +
								"(select concat(concat(m.vpnid, '||'),s.DBPRIMARYKEY) from sh_service s where s.serviceid=m.siteid " +
								"and s.marker='EXISTS') " +
								" where (m.vpnid, m.siteid) in " +
								" (select sh_vpnmembership.vpnid, sh_vpnmembership.siteid from SH_SERVICE s1, SH_SERVICE s2, SH_VPNMEMBERSHIP where " +
								" sh_vpnmembership.siteid = s1.serviceid and sh_vpnMembership.vpnid = s2.serviceid and " +
								"s1.MARKER = 'EXISTS' and s2.MARKER = 'NEW')";								
								
				stmt.close();
				stmt = conn.prepareStatement(stmtString);
				stmt.executeUpdate();						

				
				
					
		} catch (SQLException ee) {
			ee.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					System.out.println("Error closing Preparedstatement");
				}
			}
		}
	}

	/**
	 * Logs per-marker counts read with findByMarkerCount. Any SQLException stops the rest of the
	 * report and goes to compareTables.
	 */
	private static void reportL3SiteConnections(Connection conn) throws SQLException {
		int iNR = 0;
		int iUNR = 0;
		int iAE = 0;

		UploadLogModule.logInfo("Number of existing customers: " + Sh_Customer.findByMarkerCount(conn, "EXISTS") , "compare");
		UploadLogModule.logInfo("Number of new customers: " + Sh_Customer.findByMarkerCount(conn, "NEW"), "compare");

		iNR = Sh_L3FlowPoint.findByMarkerCount(conn, "NEW");
		iAE = Sh_L3FlowPoint.findByMarkerCount(conn, "EXISTS");
		iUNR = Sh_L3FlowPoint.findByMarkerCount(conn, "ERROR");
		UploadLogModule.logInfo("Number of existing Layer3 FlowPoints: " + iAE, "compare");
		UploadLogModule.logInfo("Number of new Layer3 FlowPoints: " + iNR, "compare");
		String output = "Number of Layer3 FlowPoints with errors: " + iUNR;
		// The error count is written only as a warning, and only when it is above zero.
		if (iUNR > 0)
		{
			UploadLogModule.logWarning(output, "compare");
		}
		iNR = Sh_L3VPN.findByMarkerCount(conn, "NEW");
		iAE = Sh_L3VPN.findByMarkerCount(conn, "EXISTS");

		UploadLogModule.logInfo("Number of existing Layer3 VPNs: " + iAE, "compare");
		UploadLogModule.logInfo("Number of new Layer3 VPNs: " + iNR, "compare");

		// show all hub-spoke vpns
		iNR = Sh_L3VPN.findByMarkerCount(conn, "NEW",
				"sh_VPN.vpntopologytype = 'Hub-and-Spoke'");
		// The hub-and-spoke counts are written at debug level, unlike the full-mesh counts below.
		iAE = Sh_L3VPN.findByMarkerCount(conn, "EXISTS",
				"sh_VPN.vpntopologytype = 'Hub-and-Spoke'");
		UploadLogModule.logDebug("Number of existing Hub and Spoke Layer3 VPNs: " + iAE, "compare");

		UploadLogModule.logDebug("Number of new Hub and Spoke Layer3 VPNs: " + iNR, "compare");

		// show full mesh vpns
		iNR = Sh_L3VPN.findByMarkerCount(conn, "NEW",
				"sh_VPN.vpntopologytype = 'Full-Mesh'");
		iAE = Sh_L3VPN.findByMarkerCount(conn, "EXISTS",
				"sh_VPN.vpntopologytype = 'Full-Mesh'");
		UploadLogModule.logInfo("Number of existing Full mesh Layer3 VPNs: " + iAE, "compare");
		UploadLogModule.logInfo("Number of new Full mesh Layer3 VPNs: " + iNR, "compare");

		iNR = Sh_Site.findByMarkerCount(conn, "NEW");
		iAE = Sh_Site.findByMarkerCount(conn, "EXISTS");
		UploadLogModule.logInfo("Number of existing Layer3 Sites  :" + iAE , "compare");
		UploadLogModule.logInfo("Number of new Layer3 Sites  :" + iNR , "compare");

		iNR = Sh_L3AccessFlow.findByMarkerCount(conn, "NEW");
		iAE = Sh_L3AccessFlow.findByMarkerCount(conn, "EXISTS");
		UploadLogModule.logInfo("Number of existing Layer3 site attachments  :" + iAE , "compare");
		UploadLogModule.logInfo("Number of new Layer3 site attachments  :" + iNR, "compare");
	}

	/**
	 * Counts EXISTS plus UPDATE as existing, since UPDATE rows matched an inventory object by
	 * name.
	 */
	private static void reportQoS(Connection conn) throws SQLException {
		int iNR = 0;
		int iAE = 0;

		// show traffic classfiers
		iNR = Sh_TrafficClassifier.findByMarkerCount(conn, "NEW");
		iAE = Sh_TrafficClassifier.findByMarkerCount(conn, "EXISTS") +
			Sh_TrafficClassifier.findByMarkerCount(conn, "UPDATE");

		UploadLogModule.logInfo("Number of existing Traffic classifiers  :" + iAE , "compare");
		UploadLogModule.logInfo("Number of new  Traffic classifiers :" + iNR, "compare");

		iNR = Sh_QoSProfile.findByMarkerCount(conn, "NEW");
		iAE = Sh_QoSProfile.findByMarkerCount(conn, "EXISTS") +
			Sh_QoSProfile.findByMarkerCount(conn, "UPDATE");
		// Both QoS counts are halved by integer division, so 5 rows are reported as 2.
		UploadLogModule.logInfo("Number of existing QoS profiles  :" + iAE/2 , "compare");
		UploadLogModule.logInfo("Number of new QoS profiles  :" + iNR/2 , "compare");

	}
	
	
	/**
	 * Lists VRFs whose RD differs from the inventory VRF with the same name and NE, the same test
	 * compareVRFs uses to mark ERROR. Any exception is printed and null is returned, which the
	 * caller treats as no list.
	 */
	private static String getErrorVRFList(Connection conn) {
		String queryVRF = "select s.VRFNAME from SH_VRF s, v_VRF v where s.VRFNAME = v.VRFName and s.NE_ID = v.NE_ID and s.rd != v.rd";
		String vrfList = null;
		try {
			vrfList = Utils.getQueryResultList(conn, queryVRF, ", \n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return vrfList;
		
		
	}
	
	
	/**
	 * Groups the ids of ERROR flow points by network element name for the error log. Each id must
	 * contain a comma; without one, substring(0, -1) throws StringIndexOutOfBoundsException, and a
	 * null id throws NullPointerException. SQL errors go to the caller.
	 */
	public static String getUnresolvedTPList(Connection conn)
	throws SQLException {
		String listSQL = 
			"select s.TERMINATIONPOINTID from SH_FLOWPOINT s where s.marker ='ERROR'";

		PreparedStatement par = null;

		Map perNodeTerminationPointListMap = new HashMap();
		// Starts as an empty string, so the method never returns null even when no row is found.
		String finalOut = "";
		String node, terminationPoint;
		String interfaceList;
		ResultSet result = null;

		par = conn.prepareStatement(listSQL);
		try {
			result = par.executeQuery();
			while (result.next()) {
				String terminationPointId = result.getString(1);

				// Splits at the first comma, as the SQL conversion does. Example: "PE1,Gi0/1"
				// gives node "PE1" and termination point "Gi0/1".
				node = terminationPointId.substring(0, terminationPointId.indexOf(","));
				terminationPoint = terminationPointId.substring(terminationPointId.indexOf(",") + 1,
						terminationPointId.length());

				// Termination points for a node already seen are appended with a comma, so
				// "PE1,Gi0/1" and "PE1,Gi0/2" give "Gi0/1,Gi0/2" for PE1.
				if (perNodeTerminationPointListMap.containsKey(node)) {
					interfaceList = (String) perNodeTerminationPointListMap
							.get(node);

					perNodeTerminationPointListMap.put(node, interfaceList + ","
							+ terminationPoint);

				} else {
					perNodeTerminationPointListMap.put(node, terminationPoint);
				}
			}
		} finally {
			// Closing the statement also closes its result set.
			par.close();
		}

		if (perNodeTerminationPointListMap.size() > 0) {

			for (Iterator iterator = perNodeTerminationPointListMap.keySet()
					.iterator(); iterator.hasNext();) {
				String sNodeKey = (String) iterator.next();

				// Each device starts a new line, as in "\n Device PE1::Gi0/1,Gi0/2". The device
				// order follows HashMap iteration and is not fixed.
				finalOut = finalOut + "\n" + " Device " + sNodeKey + "::";
				finalOut = finalOut
						+ (String) perNodeTerminationPointListMap.get(sNodeKey);

			}
		}
		return finalOut;
	}

	
	
	
	
}
