package obvatia.dal.procedures;

import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.h2.tools.RunScript;

/**
 * A fresh in-memory database made from /schema.sql through the Oracle stand-in, and the PACK_*
 * calls made the way the code makes them ("begin PACK_X.Y(?, ...); end;").
 */
class ProcedureDatabase {

	/** Marks an OUT parameter in call. */
	static final Object OUT = new Object();

	static Connection open(String name) throws Exception {
		Class.forName("oraclestandin.OracleStandInDriver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// for as long as the JVM runs. The name keeps each test class in its own database.
		Connection con = DriverManager.getConnection("jdbc:oraclestandin:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
		RunScript.execute(con, new InputStreamReader(ProcedureDatabase.class.getResourceAsStream("/schema.sql"), "UTF-8"));
		return con;
	}

	/**
	 * Calls the procedure with these parameters (OUT: registered as NUMERIC, null: NULL) and
	 * returns the OUT values by position (null where SQL NULL or IN).
	 */
	static Long[] call(Connection con, String procedure, Object[] params) throws Exception {
		StringBuffer sql = new StringBuffer("begin ").append(procedure).append('(');
		for (int i = 0; i < params.length; i++)
			sql.append(i == 0 ? "?" : ", ?");
		CallableStatement cs = con.prepareCall(sql.append("); end;").toString());
		try {
			for (int i = 0; i < params.length; i++) {
				Object p = params[i];
				// OUT is matched by identity, so only the marker object itself registers an OUT
				// parameter.
				if (p == OUT)
					cs.registerOutParameter(i + 1, Types.NUMERIC);
				else if (p == null)
					cs.setNull(i + 1, Types.NUMERIC);
				else if (p instanceof Long)
					cs.setLong(i + 1, ((Long) p).longValue());
				else if (p instanceof Integer)
					cs.setInt(i + 1, ((Integer) p).intValue());
				else if (p instanceof Double)
					cs.setDouble(i + 1, ((Double) p).doubleValue());
				else if (p instanceof String)
					cs.setString(i + 1, (String) p);
				else if (p instanceof Date)
					cs.setDate(i + 1, (Date) p);
				else if (p instanceof Timestamp)
					cs.setTimestamp(i + 1, (Timestamp) p);
				else if (p instanceof Time)
					cs.setTime(i + 1, (Time) p);
				else
					throw new IllegalArgumentException("parameter " + (i + 1));
			}
			cs.execute();
			Long[] out = new Long[params.length];
			for (int i = 0; i < params.length; i++) {
				if (params[i] == OUT) {
					// getLong gives 0 for SQL NULL, so wasNull is what tells a NULL result apart
					// from a real 0.
					long v = cs.getLong(i + 1);
					out[i] = cs.wasNull() ? null : Long.valueOf(v);
				}
			}
			return out;
		} finally {
			cs.close();
		}
	}

	static void execute(Connection con, String sql) throws Exception {
		Statement stmt = con.createStatement();
		try {
			stmt.execute(sql);
		} finally {
			stmt.close();
		}
	}

	/** The first column of the first row, or null. */
	static Object value(Connection con, String sql) throws Exception {
		Statement stmt = con.createStatement();
		try {
			ResultSet rs = stmt.executeQuery(sql);
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			stmt.close();
		}
	}

	static long count(Connection con, String sql) throws Exception {
		// This also reads a single numeric column. If the query returns no row, value gives null
		// and the cast throws NullPointerException.
		return ((Number) value(con, sql)).longValue();
	}

	static Long id(long id) {
		return Long.valueOf(id);
	}

	static Integer i(int i) {
		return Integer.valueOf(i);
	}

	static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}
}
