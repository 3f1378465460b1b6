package com.hp.ov.activator.vpn;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.h2.tools.RunScript;

/**
 * A new H2 database (Oracle mode) in a temporary folder, made from etc/schema.sql and the
 * dictionary view of stubs/db, as the README's database command makes it.
 */
public class TestDatabase {

	public final File dir;
	public final String url;

	public TestDatabase() throws Exception {
		System.setProperty("DBCONFIG", "stubs/db/standalone.xml");
		dir = Files.createTempDirectory("vpnupload").toFile();
		url = "jdbc:h2:" + new File(dir, "inventory").getAbsolutePath() + ";MODE=Oracle";
		RunScript.main("-url", url, "-user", "sa", "-script", "etc/schema.sql");
		RunScript.main("-url", url, "-user", "sa", "-script", "stubs/db/all_constraints.sql");
	}

	public Connection connect() throws SQLException {
		return DriverManager.getConnection(url, "sa", "");
	}

	/**
	 * The first column of the first row, or null.
	 */
	public String value(String sql, Object... params) throws SQLException {
		try (Connection con = connect(); java.sql.PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			java.sql.ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
