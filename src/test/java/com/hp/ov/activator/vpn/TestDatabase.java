package com.hp.ov.activator.vpn;

import com.hp.ov.activator.vpn.equipmentupload.EquipmentLoadDriver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

/**
 * A new H2 database (Oracle mode) in a temporary folder, made from etc/schema.sql and the
 * dictionary view of stubs/db, as the README's database command makes it. The uploads' settings
 * point into the same folder: logs of the equipment upload under equipment/, the service upload's
 * output under var/ and its logs under log/.
 */
public class TestDatabase {

	public final File dir;
	public final String url;

	public TestDatabase() throws Exception {
		dir = Files.createTempDirectory("vpnupload").toFile();
		// Oracle mode lets the Oracle SQL of the schema and of the tests' queries (nvl, dual, ||
		// with null) run on H2.
		url = "jdbc:h2:" + new File(dir, "inventory").getAbsolutePath() + ";MODE=Oracle";
		RunScript.main("-url", url, "-user", "sa", "-script", "etc/schema.sql");
		RunScript.main("-url", url, "-user", "sa", "-script", "stubs/db/all_constraints.sql");
		// These are JVM-wide system properties. A later TestDatabase in the same JVM points the
		// uploads at its own folders instead.
		System.setProperty("DBCONFIG", "stubs/db/standalone.xml");
		System.setProperty("EQUIPMENTLOAD_VAR", new File(dir, "equipment").getPath());
		System.setProperty("SERVICE_UPLOAD_VAR", new File(dir, "var").getPath());
		System.setProperty("SERVICE_UPLOAD_LOG", new File(dir, "log").getPath());
	}

	public Connection connect() throws SQLException {
		// The scripts ran as sa with no password, so the connection uses the same empty password.
		return DriverManager.getConnection(url, "sa", "");
	}

	/**
	 * The equipment upload of the sample routers into this database.
	 */
	public void uploadEquipment() {
		new EquipmentLoadDriver(new String[] { "-url", url, "-username", "sa", "-confdir", "src/test/resources/equipment" })
				.drive();
	}

	public void execute(String sql, Object... params) throws SQLException {
		try (Connection con = connect(); PreparedStatement stmt = con.prepareStatement(sql)) {
			// JDBC parameters count from 1.
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			stmt.executeUpdate();
		}
	}

	/**
	 * The first column of the first row, or null.
	 */
	public String value(String sql, Object... params) throws SQLException {
		try (Connection con = connect(); PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read. A query with no rows gives null, as does a null first
			// column.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * The text of each row, sorted and joined by " | ".
	 */
	public String rows(String text, String from) throws SQLException {
		// text and from are pasted into the SQL as written, not bound. Ordering inside listagg
		// makes the result independent of row order, and no rows give null.
		return value("select listagg(" + text + ", ' | ') within group (order by " + text + ") from " + from);
	}

	/**
	 * Every log file under the folder of this database, joined.
	 */
	public String log(String folder) throws Exception {
		StringBuilder text = new StringBuilder();
		try (Stream<Path> files = Files.walk(new File(dir, folder).toPath())) {
			// Files.walk holds directories open until the stream closes, hence the try. Files are
			// appended in walk order, and a folder that does not exist throws.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
				text.append(new String(Files.readAllBytes(file), "UTF-8"));
		}
		return text.toString();
	}
}
