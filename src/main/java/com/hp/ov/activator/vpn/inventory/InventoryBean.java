package com.hp.ov.activator.vpn.inventory;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain JDBC shared by the inventory beans. A bean keeps its values by lower-case column name;
 * its getters and setters read and write them, and the statements below are built from the
 * table and column names the bean gives, with every value passed as a parameter.
 */
public abstract class InventoryBean {

	/**
	 * Keys are lower-case column names: find stores labels lower-cased and describe looks names up
	 * lower-cased, so setters must use lower case too.
	 */
	protected final Map<String, String> values = new HashMap<String, String>();

	protected String get(String column) {
		return values.get(column);
	}

	protected void set(String column, Object value) {
		// Values are kept as text: booleans become "true" or "false", numbers their decimal form,
		// and null stays null.
		values.put(column, value == null ? null : value.toString());
	}

	/**
	 * Sets the two columns of a key "first||second", split at its last "||".
	 */
	protected void setKey(String key, String first, String second) {
		// Example: "a||b||c" gives "a||b" and "c". A key without "||" gives -1 here and substring
		// throws.
		int index = key.lastIndexOf("||");
		set(first, key.substring(0, index));
		set(second, key.substring(index + 2));
	}

	protected boolean getBoolean(String column) {
		// True only for "true" in any letter case; null and anything else give false.
		return Boolean.parseBoolean(values.get(column));
	}

	/**
	 * Inserts one row holding the bean's values of the given columns.
	 */
	protected void insert(Connection con, String table, String... columns) throws SQLException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : columns) {
			names.append(names.length() == 0 ? "" : ", ").append(column);
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		// Example: columns a, b give "insert into T (a, b) values (?, ?)", with the values bound
		// in the same order.
		execute(con, "insert into " + table + " (" + names + ") values (" + marks + ")", columns);
	}

	/**
	 * Updates the given columns of the row whose key column holds the bean's key value.
	 */
	protected void update(Connection con, String table, String key, String... columns) throws SQLException {
		StringBuilder sets = new StringBuilder();
		String[] params = new String[columns.length + 1];
		for (int i = 0; i < columns.length; i++) {
			sets.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
			params[i] = columns[i];
		}
		// The key value binds last, matching the final ? of the where clause.
		params[columns.length] = key;
		execute(con, "update " + table + " set " + sets + " where " + key + " = ?", params);
	}

	private void execute(Connection con, String sql, String[] columns) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		try {
			for (int i = 0; i < columns.length; i++)
				stmt.setString(i + 1, values.get(columns[i]));
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Runs the query and returns one bean per row, filled from the row's columns, or null when no
	 * row matches.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends InventoryBean> T[] find(Connection con, Class<T> type, String sql, Object... params)
			throws SQLException {
		List<T> beans = new ArrayList<T>();
		PreparedStatement stmt = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				// Each bean type needs a no-argument constructor; without one the call fails with
				// SQLException.
				T bean = type.getDeclaredConstructor().newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++)
					bean.values.put(meta.getColumnLabel(i).toLowerCase(), rs.getString(i));
				beans.add(bean);
			}
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Cannot create " + type.getName() + ": " + e.getMessage());
		} finally {
			stmt.close();
		}
		// Callers test for null, not for length 0.
		if (beans.isEmpty())
			return null;
		return beans.toArray((T[]) Array.newInstance(type, beans.size()));
	}

	/**
	 * The first bean the query finds, or null.
	 */
	protected static <T extends InventoryBean> T findOne(Connection con, Class<T> type, String sql, Object... params)
			throws SQLException {
		T[] beans = find(con, type, sql, params);
		return beans == null ? null : beans[0];
	}

	/**
	 * The number the query counts.
	 */
	protected static int count(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			ResultSet rs = stmt.executeQuery();
			// No row gives 0, and so does a null count, since getInt reads SQL null as 0.
			return rs.next() ? rs.getInt(1) : 0;
		} finally {
			stmt.close();
		}
	}

	/**
	 * The next value of the sequence.
	 */
	protected static String nextValue(Connection con, String sequence) throws SQLException {
		// Uses nextval and dual, so the SQL depends on the database supporting them; the sequence
		// name goes into the SQL text.
		PreparedStatement stmt = con.prepareStatement("select " + sequence + ".nextval from dual");
		try {
			ResultSet rs = stmt.executeQuery();
			// The result of next is not checked; a select from dual yields one row.
			rs.next();
			return rs.getString(1);
		} finally {
			stmt.close();
		}
	}

	/**
	 * " and (where)" for a caller's where clause, or nothing when it is empty.
	 */
	protected static String and(String where) {
		// Null or blank adds nothing; otherwise the clause is wrapped in parentheses so an "or"
		// inside it stays within the "and".
		return where == null || where.trim().length() == 0 ? "" : " and (" + where + ")";
	}

	/**
	 * The form Export reads: "Name [value] Name [value] ...", each name a getter's suffix whose
	 * value is kept under the name in lower case.
	 */
	protected String describe(String... names) {
		StringBuilder text = new StringBuilder();
		for (String name : names)
			text.append(text.length() == 0 ? "" : " ").append(name).append(" [").append(values.get(name.toLowerCase()))
					.append("]");
		return text.toString();
	}
}
