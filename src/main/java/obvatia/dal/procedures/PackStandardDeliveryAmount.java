package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

/**
 * PACK_STANDARDDELIVERYAMOUNT: the amounts per day of a standard delivery line, as
 * obvatia.dal.PDAmountPerDay calls them.
 */
public class PackStandardDeliveryAmount {

	/**
	 * Stores or creates the amount of the line on the day (DAY_ID 1 = Monday .. 7 = Sunday).
	 */
	public static void CFbCreate(Connection conn, Long standardDeliveryLine, Long day, Integer amount, Long user,
			Timestamp now) throws SQLException {
		ProcedureSupport.parent(conn, "STANDARDDELIVERYLINE", standardDeliveryLine);
		ProcedureSupport.notNull(day, "DAY_ID");
		// Line and day are the key, so a second amount for the same day overwrites the first
		// instead of adding a row.
		ProcedureSupport.storeOrCreate(conn, "STANDARDDELIVERYAMOUNT", 2,
				new String[] { "STANDARDDELIVERYLINE_ID", "DAY_ID", "AMOUNT", "SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { standardDeliveryLine, day, amount, user, now });
	}

	/**
	 * Removes all amounts of the line.
	 */
	public static void CFbRemove(Connection conn, Long standardDeliveryLine) throws SQLException {
		// A line without amounts deletes nothing and raises no error.
		ProcedureSupport.execute(conn, "delete from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ?",
				new Object[] { standardDeliveryLine });
	}

	/**
	 * The amounts of the line as rows (DAY_ID, AMOUNT), by day; the second parameter stands for
	 * the cursor and is not used.
	 */
	public static ResultSet CFbLoad(Connection conn, Long standardDeliveryLine, Long cursor) throws SQLException {
		SimpleResultSet result = new SimpleResultSet();
		// The columns are declared before the column-list check, because H2's column-list call
		// needs them even though it gets no rows.
		result.addColumn("DAY_ID", Types.NUMERIC, 19, 0);
		result.addColumn("AMOUNT", Types.NUMERIC, 19, 0);
		if (ProcedureSupport.columnList(conn))
			return result;
		PreparedStatement ps = conn.prepareStatement(
				"select DAY_ID, AMOUNT from STANDARDDELIVERYAMOUNT where STANDARDDELIVERYLINE_ID = ? order by DAY_ID");
		try {
			ps.setObject(1, standardDeliveryLine);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				result.addRow(new Object[] { Long.valueOf(rs.getLong(1)), Long.valueOf(rs.getLong(2)) });
		} finally {
			// Closing the statement also closes its result set.
			ps.close();
		}
		return result;
	}
}
