package com.hp.ov.activator.vpn.serviceupload;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Provides database sequence values
 */
public class IdGenerator
{

	/**
	 * Names of database sequences used by getId. They are concatenated into SQL text.
	 */
	public static String CUSTOMER_ID_SEQUENCE = "CRM_CUSTOMER_ID_SEQ";

	public static String SERVICE_ID_SEQUENCE = "CRM_SERVICE_ID_SEQ";

	public static String NETWORK_ELEMENT_SEQUENCE = "CR_NETWORKELEMENT_SEQ";

	public static String TERMINATION_POINT_SEQUENCE = "CR_TERMINATIONPOINT_SEQ";

	public static String CONNECTION_SEQUENCE = "CONNECTION_SEQ";

	// the database connection
	private Connection dbConnection = null;

	/**
	 * Constructor
	 *
	 * @param dbConnection the database connection
	 */
	public IdGenerator(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}

	/**
	 *    returns the next id from the customer sequence
	 *
	 * @return  returns the next id from the customer sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */

	public String getCustomerId() throws SQLException {
		return getId(CUSTOMER_ID_SEQUENCE);
	}

	/**
	 * returns the next id from the service sequence
	 *
	 * @return  returns the next id from the service sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */
	public String getServiceId() throws SQLException {
		return getId(SERVICE_ID_SEQUENCE);
	}

	/**
	 * returns the next id from the network element sequence
	 *
	 * @return   returns the next id from the network element sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */
	public String getNetworkElementId() throws SQLException {
		return getId(NETWORK_ELEMENT_SEQUENCE);
	}

	/**
	 * returns the next id from the termination point sequence
	 *
	 * @return   returns the next id from the id from the termination point sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */
	public String getTerminationPointId() throws SQLException {
		return getId(TERMINATION_POINT_SEQUENCE);
	}

	/**
	 * returns the next id from the connection sequence
	 *
	 * @return returns the ID number from the connection sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */
	public String getConnectionId() throws SQLException {
		return getId(CONNECTION_SEQUENCE);
	}

	/**
	 * Get the id from the database.
	 *
	 * @param  sequence name of the sequence to be used
	 *
	 * @return the next value of the sequence
	 *
	 * @exception  SQLException  if an error occurs getting the next id value from the database
	 */
	private String getId(String sequence) throws SQLException {
		// The connection is supplied by the caller and is never closed here; only the statement is
		// closed.
		if (dbConnection != null) {
			PreparedStatement ps = null;
			ResultSet rs = null;

			try {

				// A sequence name cannot be a bind parameter, so it is placed directly in the
				// query. NextVal and DUAL are Oracle syntax.
				String sqlId = "select " + sequence + ".NextVal as NextVal from DUAL";
				ps = dbConnection.prepareStatement(sqlId);

				rs = ps.executeQuery();

				// A query on DUAL returns one row. An empty result is reported as a
				// RuntimeException, not an SQLException.
				if (rs.next()) {
					return rs.getString(1);
			}
			else{
					throw new RuntimeException("No result returned from the database sequence - " + sequence);
				}

			} finally {

				if (ps != null) {
					ps.close();
				}

			}

		} else {
			// A null connection fails at call time, not in the constructor.
			throw new RuntimeException("The database connection is not established");

		}

	}
}
