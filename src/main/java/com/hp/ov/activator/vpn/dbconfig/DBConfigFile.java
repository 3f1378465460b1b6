package com.hp.ov.activator.vpn.dbconfig;

/**
 * Connection settings of the inventory database, as read from the application server's
 * datasource configuration.
 */
public class DBConfigFile {

	private String dbURL;
	private String driverClass;

	/**
	 * Both values are kept as given; the reader passes them trimmed and never null.
	 */
	public DBConfigFile(String dbURL, String driverClass) {
		this.dbURL = dbURL;
		this.driverClass = driverClass;
	}

	public String getDbURL() {
		return dbURL;
	}

	public String getDriverClass() {
		return driverClass;
	}
}
