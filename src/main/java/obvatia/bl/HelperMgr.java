/*
 * Answers ID lookups by building one select statement from table and column names and binding only
 * the values as parameters. Every public overload ends in the private lookup. Overloads without a
 * transaction pass null, and lookup then borrows one from TransactionManager for the single query
 * and releases it in its finally block. getIDByCode reads the return column of the first row,
 * while getFirstID asks for its min() instead.
 */
package obvatia.bl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The generic ID lookups of IHelperMgr.
 */
public class HelperMgr extends BusinessManager implements IHelperMgr {

	public HelperMgr(Session session) {
		super(session);
	}

	/**
	 * Unlike the other overloads, this one takes the condition column before the return column.
	 */
	public long getIDByCode(String table, String column, String returnColumn, Object value)
		throws ServerArchipelException, ExhaustedResultSetException {
		return getIDByCode(null, table, column, returnColumn, value);
	}

	public long getIDByCode(Transaction trans, String table, String column, String returnColumn, Object value)
		throws ServerArchipelException, ExhaustedResultSetException {
		return lookup(trans, table, returnColumn, new String[] {column}, new Object[] {value}, false);
	}

	public long getIDByCode(String table, String returnColumn, String column1, Object value1, String column2, Object value2)
		throws ServerArchipelException, ExhaustedResultSetException {
		return getIDByCode(null, table, returnColumn, column1, value1, column2, value2);
	}

	public long getIDByCode(Transaction trans, String table, String returnColumn, String column1, Object value1,
		String column2, Object value2) throws ServerArchipelException, ExhaustedResultSetException {
		return lookup(trans, table, returnColumn, new String[] {column1, column2}, new Object[] {value1, value2}, false);
	}

	public long getIDByCode(String table, String returnColumn, String column1, Object value1, String column2, Object value2,
		String column3, Object value3) throws ServerArchipelException, ExhaustedResultSetException {
		return getIDByCode(null, table, returnColumn, column1, value1, column2, value2, column3, value3);
	}

	public long getIDByCode(Transaction trans, String table, String returnColumn, String column1, Object value1,
		String column2, Object value2, String column3, Object value3)
		throws ServerArchipelException, ExhaustedResultSetException {
		return lookup(trans, table, returnColumn, new String[] {column1, column2, column3},
			new Object[] {value1, value2, value3}, false);
	}

	public long getIDByCode(String table, String returnColumn, int n, String[] columns, Object[] values)
		throws ServerArchipelException, ExhaustedResultSetException {
		return getIDByCode(null, table, returnColumn, n, columns, values);
	}

	public long getIDByCode(Transaction trans, String table, String returnColumn, int n, String[] columns, Object[] values)
		throws ServerArchipelException, ExhaustedResultSetException {
		// Only the first n columns and values are copied, so longer arrays may carry unused
		// entries. An n above either array's length makes arraycopy throw
		// IndexOutOfBoundsException.
		String[] cols = new String[n];
		Object[] vals = new Object[n];
		System.arraycopy(columns, 0, cols, 0, n);
		System.arraycopy(values, 0, vals, 0, n);
		return lookup(trans, table, returnColumn, cols, vals, false);
	}

	public long getFirstID(String table, String idColumn) throws ServerArchipelException, ExhaustedResultSetException {
		return getFirstID((Transaction) null, table, idColumn);
	}

	public long getFirstID(Transaction trans, String table, String idColumn)
		throws ServerArchipelException, ExhaustedResultSetException {
		return lookup(trans, table, idColumn, new String[0], new Object[0], true);
	}

	public long getFirstID(String table, String idColumn, String column, Object value)
		throws ServerArchipelException, ExhaustedResultSetException {
		return getFirstID(null, table, idColumn, column, value);
	}

	public long getFirstID(Transaction trans, String table, String idColumn, String column, Object value)
		throws ServerArchipelException, ExhaustedResultSetException {
		return lookup(trans, table, idColumn, new String[] {column}, new Object[] {value}, true);
	}

	/**
	 * select returnColumn (or its minimum when first) from table where the columns have the values;
	 * in a transaction of its own when trans is null.
	 */
	private long lookup(Transaction trans, String table, String returnColumn, String[] columns, Object[] values, boolean first)
		throws ServerArchipelException, ExhaustedResultSetException {
		StringBuffer sql = new StringBuffer("select ");
		// Table and column names go into the SQL text as they are. A null value becomes "is null"
		// with no placeholder, so columns {A, B} with values {null, 5} give "select X from T where
		// A is null and B = ?".
		sql.append(first ? "min(" + returnColumn + ")" : returnColumn).append(" from ").append(table);
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? " where " : " and ").append(columns[i]).append(values[i] == null ? " is null" : " = ?");
		}
		Transaction own = null;
		try {
			// own is set only when the transaction is borrowed here, so only a borrowed
			// transaction is passed to the release in finally. For a caller's transaction, own
			// stays null.
			if (trans == null) {
				own = TransactionManager.getInstance().getTransaction(session);
				trans = own;
			}
			PreparedStatement stmt = trans.getConnection().prepareStatement(sql.toString());
			try {
				// index counts placeholders, not values: it advances only for non-null values,
				// which keeps it in step with the "= ?" marks built above. In the example, 5 is
				// bound at index 1.
				int index = 1;
				for (int i = 0; i < values.length; i++) {
					Object value = values[i];
					if (value == null) {
						continue;
					}
					// A plain java.util.Date is bound as a Timestamp so its time of day reaches
					// the driver. java.sql.Date and Timestamp pass unchanged, and a Character is
					// bound as a one-letter String.
					if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)) {
						value = new Timestamp(((Date) value).getTime());
					} else if (value instanceof Character) {
						value = value.toString();
					}
					stmt.setObject(index++, value);
				}
				ResultSet rs = stmt.executeQuery();
				// min() over no matching rows still returns one row holding null, so an empty
				// result and a null first column both count as not found. When several rows match,
				// only the first row returned is read.
				if (!rs.next() || rs.getObject(1) == null) {
					throw new ExhaustedResultSetException("No row found: " + toText(sql.toString(), values));
				}
				return rs.getLong(1);
			} finally {
				stmt.close();
			}
		} catch (ExhaustedResultSetException e) {
			throw e;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e, toText(sql.toString(), values), Locale.getDefault());
			return 0;
		} finally {
			TransactionManager.getInstance().releaseTransaction(own);
		}
	}

	/**
	 * Appends the values in brackets for messages, e.g. "... B = ? [null, 5]". With no values the
	 * SQL is returned alone.
	 */
	private static String toText(String sql, Object[] values) {
		StringBuffer sb = new StringBuffer(sql);
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? " [" : ", ").append(values[i]);
		}
		return values.length == 0 ? sb.toString() : sb.append("]").toString();
	}
}
