package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

/**
 * What the PACK_* procedure classes share: the OUT row H2 hands back to a CallableStatement,
 * the ids from SEQ_<TABLE>, and store-or-create on a natural key.
 */
final class ProcedureSupport {

	/** The URL of the connection H2 passes when it only asks for a procedure's columns. */
	private static final String COLUMN_LIST = "jdbc:columnlist:connection";

	/** Column types per table, read once. */
	private static final HashMap columnTypes = new HashMap();

	private ProcedureSupport() {
	}

	/** True when H2 only asks for the columns of the OUT row: then nothing may be read or written. */
	static boolean columnList(Connection conn) throws SQLException {
		// H2 reports this URL on the connection it passes when it only wants a procedure's result
		// columns.
		return COLUMN_LIST.equals(conn.getMetaData().getURL());
	}

	/** The OUT row's columns P1..Pn, without a row (the answer to H2's column-list call). */
	static SimpleResultSet columns(int n) {
		// Every OUT column is NUMERIC(19,0), so an OUT value must be a number or null.
		SimpleResultSet rs = new SimpleResultSet();
		for (int i = 1; i <= n; i++)
			rs.addColumn("P" + i, Types.NUMERIC, 19, 0);
		return rs;
	}

	/**
	 * The OUT row: n columns, the values at positions first, first + 1, ...; the positions before
	 * them are the IN parameters and stay null.
	 */
	static ResultSet out(int n, int first, Object[] values) {
		SimpleResultSet rs = columns(n);
		Object[] row = new Object[n];
		// For example, out(10, 5, six values) fills row[4..9], which is P5..P10. first - 1 +
		// values.length may not exceed n, or arraycopy throws.
		System.arraycopy(values, 0, row, first - 1, values.length);
		rs.addRow(row);
		return rs;
	}

	/** The OUT row of a store-or-create: the id in column 1. */
	static ResultSet outID(long id) {
		return out(1, 1, new Object[] { Long.valueOf(id) });
	}

	/** "Y" / "N" as the procedures get them; stored as the column wants it (see bind). */
	static Boolean yes(String flag) {
		// Anything but exactly "Y", "y" included, gives false. Null stays null so a nullable
		// column can stay empty.
		return flag == null ? null : Boolean.valueOf("Y".equals(flag));
	}

	/** 0 (an id the caller never set) read as no link. */
	static Long link(Long id) {
		// Both null and 0 give null.
		return id == null || id.longValue() == 0 ? null : id;
	}

	/** A NOT NULL value. */
	static void notNull(Object value, String column) throws SQLException {
		if (value == null)
			throw new SQLException("NULL not allowed for column " + column, "23502");
	}

	/** The row a child row belongs to must exist. */
	static void parent(Connection conn, String table, Long id) throws SQLException {
		notNull(id, table + "_ID");
		// The parent's id column must be named <TABLE>_ID.
		if (find(conn, table, table + "_ID", new String[] { table + "_ID" }, new Object[] { id }) == null)
			throw new SQLException("No " + table + " row with " + table + "_ID " + id, "23506");
	}

	/** The next id of the table, from SEQ_<TABLE>. */
	static long nextID(Connection conn, String table) throws SQLException {
		// Every table that gets new rows through storeOrCreate needs a sequence SEQ_<TABLE>.
		PreparedStatement ps = conn.prepareStatement("select NEXT VALUE FOR SEQ_" + table);
		try {
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			ps.close();
		}
	}

	/** The column names (upper case) and their java.sql.Types of a table. */
	static synchronized HashMap columnTypes(Connection conn, String table) throws SQLException {
		// Cached by table name for the life of the class, shared by all connections. A column
		// added later is not seen; synchronized guards the shared map.
		HashMap types = (HashMap) columnTypes.get(table);
		if (types == null) {
			types = new HashMap();
			// where 1 = 0 returns no rows but the full column metadata.
			PreparedStatement ps = conn.prepareStatement("select * from " + table + " where 1 = 0");
			try {
				ResultSetMetaData md = ps.executeQuery().getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					types.put(md.getColumnName(i).toUpperCase(), Integer.valueOf(md.getColumnType(i)));
			} finally {
				ps.close();
			}
			columnTypes.put(table, types);
		}
		return types;
	}

	/** True when the table has the column. */
	static boolean hasColumn(Connection conn, String table, String column) throws SQLException {
		return columnTypes(conn, table).containsKey(column);
	}

	/**
	 * Binds a value as the column wants it: a Boolean as 'Y'/'N' into a character column and as 1/0
	 * into a number column, a number into a character column as its text.
	 */
	static void bind(Connection conn, PreparedStatement ps, int i, String table, String column, Object value)
			throws SQLException {
		// Only Boolean and Number are converted. Strings, dates and nulls go to setObject
		// unchanged.
		if (value instanceof Boolean || value instanceof Number) {
			Integer type = (Integer) columnTypes(conn, table).get(column);
			// A column missing from the metadata is treated as a number column.
			int t = type == null ? Types.NUMERIC : type.intValue();
			// For example, TRUE goes into a CHAR column as 'Y' and into a number column as 1. Long
			// 7 goes into a VARCHAR as "7".
			boolean text = t == Types.CHAR || t == Types.VARCHAR || t == Types.NCHAR || t == Types.NVARCHAR;
			if (value instanceof Boolean) {
				boolean b = ((Boolean) value).booleanValue();
				if (text)
					ps.setString(i, b ? "Y" : "N");
				else
					ps.setInt(i, b ? 1 : 0);
			} else {
				ps.setObject(i, text ? value.toString() : value);
			}
		} else {
			ps.setObject(i, value);
		}
	}

	/** The lowest id of the rows whose key columns hold the key values (null matches null), or null. */
	static Long find(Connection conn, String table, String idColumn, String[] keys, Object[] values)
			throws SQLException {
		// min makes a key with several rows always resolve to the lowest id. Quoted names must
		// match the column case exactly.
		StringBuffer sql = new StringBuffer("select min(\"").append(idColumn).append("\") from ").append(table)
				.append(" where ");
		for (int i = 0; i < keys.length; i++) {
			if (i > 0)
				sql.append(" and ");
			// is not distinct from treats null as equal to null, so a null key value finds the row
			// with null there.
			sql.append('"').append(keys[i]).append("\" is not distinct from ?");
		}
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < keys.length; i++)
				bind(conn, ps, i + 1, table, keys[i], values[i]);
			ResultSet rs = ps.executeQuery();
			rs.next();
			// min over no rows still returns one row holding null, hence the wasNull check.
			long id = rs.getLong(1);
			return rs.wasNull() ? null : Long.valueOf(id);
		} finally {
			ps.close();
		}
	}

	/**
	 * Store-or-create on a natural key: the first keyCount columns are the key. An existing row gets
	 * the other values (a column in keepIfNull keeps its value when the new one is null) and keeps
	 * its id; otherwise a row is inserted with the next id of SEQ_<TABLE>. Returns the id.
	 */
	static long storeOrCreate(Connection conn, String table, int keyCount, String[] columns, Object[] values,
			Set keepIfNull) throws SQLException {
		String idColumn = table + "_ID";
		String[] keys = new String[keyCount];
		Object[] keyValues = new Object[keyCount];
		// The key must be the leading columns, and values line up with columns by position.
		System.arraycopy(columns, 0, keys, 0, keyCount);
		System.arraycopy(values, 0, keyValues, 0, keyCount);
		Long id = find(conn, table, idColumn, keys, keyValues);
		if (id != null) {
			// The update rewrites the key columns too, with the values they already match.
			update(conn, table, idColumn, id, columns, values, keepIfNull);
			return id.longValue();
		}
		// A sequence number is drawn only for a new row.
		long newID = nextID(conn, table);
		insert(conn, table, idColumn, Long.valueOf(newID), columns, values);
		return newID;
	}

	static long storeOrCreate(Connection conn, String table, int keyCount, String[] columns, Object[] values)
			throws SQLException {
		// With an empty set, nulls overwrite stored values.
		return storeOrCreate(conn, table, keyCount, columns, values, new HashSet());
	}

	/**
	 * Store-or-create of a row with a given id: keyColumn holds it (the id of the row it belongs to,
	 * 1:1, or its own fixed id), and so does the table's own <TABLE>_ID column if it has one.
	 */
	static void storeOrCreateOneToOne(Connection conn, String table, String keyColumn, Long id, String[] columns,
			Object[] values) throws SQLException {
		String idColumn = table + "_ID";
		// For example, INVOICEFREQUENCY keyed by INVOICEFREQUENCY_ID gives extra 1, so the id is
		// written once. UNIQUEITEMFIXEDINFO keyed by UNIQUEITEM_ID gives 2 only when the table has
		// UNIQUEITEMFIXEDINFO_ID.
		int extra = !idColumn.equals(keyColumn) && hasColumn(conn, table, idColumn) ? 2 : 1;
		String[] cols = new String[columns.length + extra];
		Object[] vals = new Object[values.length + extra];
		cols[0] = keyColumn;
		vals[0] = id;
		if (extra == 2) {
			cols[1] = idColumn;
			vals[1] = id;
		}
		System.arraycopy(columns, 0, cols, extra, columns.length);
		System.arraycopy(values, 0, vals, extra, values.length);
		// Only keyColumn is matched; the table's own id column, when added, is only set.
		store(conn, table, 1, cols, vals);
	}

	/**
	 * Store-or-create of a row without an id of its own: the first keyCount columns are the key; an
	 * existing row gets the other values, otherwise the row is inserted.
	 */
	static void store(Connection conn, String table, int keyCount, String[] columns, Object[] values)
			throws SQLException {
		// The update runs first and an insert follows only if no row matched, so no id is read or
		// drawn.
		StringBuffer sql = new StringBuffer("update ").append(table).append(" set ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sql.append(", ");
			sql.append('"').append(columns[i]).append("\" = ?");
		}
		sql.append(" where ");
		for (int i = 0; i < keyCount; i++) {
			if (i > 0)
				sql.append(" and ");
			sql.append('"').append(columns[i]).append("\" is not distinct from ?");
		}
		int rows;
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < columns.length; i++)
				bind(conn, ps, i + 1, table, columns[i], values[i]);
			for (int i = 0; i < keyCount; i++)
				bind(conn, ps, columns.length + i + 1, table, columns[i], values[i]);
			rows = ps.executeUpdate();
		} finally {
			ps.close();
		}
		// Zero rows means no match. If several rows match the key, all of them are updated.
		if (rows == 0)
			insert(conn, table, null, null, columns, values);
	}

	private static void update(Connection conn, String table, String idColumn, Long id, String[] columns,
			Object[] values, Set keepIfNull) throws SQLException {
		StringBuffer sql = new StringBuffer("update ").append(table).append(" set ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sql.append(", ");
			sql.append('"').append(columns[i]).append("\" = ");
			// coalesce keeps the stored value when the new one is null.
			if (keepIfNull.contains(columns[i]))
				sql.append("coalesce(?, \"").append(columns[i]).append("\")");
			else
				sql.append('?');
		}
		sql.append(" where \"").append(idColumn).append("\" = ?");
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < columns.length; i++)
				bind(conn, ps, i + 1, table, columns[i], values[i]);
			// The id is the last parameter, after every set value.
			ps.setLong(columns.length + 1, id.longValue());
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Inserts a row; idColumn (if not null) gets id. */
	private static void insert(Connection conn, String table, String idColumn, Long id, String[] columns,
			Object[] values) throws SQLException {
		StringBuffer sql = new StringBuffer("insert into ").append(table).append(" (");
		StringBuffer params = new StringBuffer();
		if (idColumn != null) {
			sql.append('"').append(idColumn).append("\", ");
			params.append("?, ");
		}
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sql.append(", ");
				params.append(", ");
			}
			sql.append('"').append(columns[i]).append('"');
			params.append('?');
		}
		sql.append(") values (").append(params).append(')');
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		try {
			int p = 1;
			if (idColumn != null)
				ps.setLong(p++, id.longValue());
			for (int i = 0; i < columns.length; i++)
				bind(conn, ps, p++, table, columns[i], values[i]);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Runs an update or delete with the given parameters; returns the row count. */
	static int execute(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** The first column of the first row of a query as a Long, or null when there is no row. */
	static Long queryID(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			// No row and a null first value both give null.
			if (!rs.next())
				return null;
			long id = rs.getLong(1);
			return rs.wasNull() ? null : Long.valueOf(id);
		} finally {
			ps.close();
		}
	}

	/** The product with this legacy product code, a real product (MODEL 'N') before a model; or null. */
	static Long product(Connection conn, String legacyProductCode) throws SQLException {
		// Several products may share a code. MODEL 'N' sorts first, then the lowest id.
		return queryID(conn, "select PRODUCT_ID from PRODUCT where LEGACYPRODUCTCODE = ?"
				+ " order by case when MODEL = 'N' then 0 else 1 end, PRODUCT_ID", new Object[] { legacyProductCode });
	}

	/** True when the table exists. */
	static boolean tableExists(Connection conn, String table) throws SQLException {
		// count(*) always returns one non-null row. TABLE_NAME is compared exactly as given, so
		// the name's case matters.
		return queryID(conn, "select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME = ?",
				new Object[] { table }).longValue() > 0;
	}
}
