/*
 * Reads STATUS rows in two ways: a criteria-driven list ordered by STATUS_ID, and a single lookup
 * by status type and code. Both prepare a statement on the transaction's connection, bind the
 * parameters, and let the inherited fill populate each Status from a row. The statement is closed
 * in a finally block either way.
 */
package obvatia.dal.delivery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import obvatia.bl.delivery.Status;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.util.SelectionCriteria;

/**
 * Stores statuses in STATUS; the unique index is (STATUSTYPE, CODE).
 */
public class PDStatus extends PersistenceDelegate implements IPDStatus {

	public PDStatus(Session session) {
		super(session);
	}

	/**
	 * As the generic one, but the callers' criterion "type" is the column STATUSTYPE.
	 */
	public ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception {
		ArrayList values = new ArrayList();
		// A null sc gives an empty where clause, so every row is returned; the \b boundary stops
		// STATUSTYPE itself from matching, so only a bare TYPE = ? becomes STATUSTYPE = ?.
		String where = sc == null ? "" : sc.toWhereClause(values).replaceAll("\\bTYPE = \\?", "STATUSTYPE = ?");
		PreparedStatement stmt = trans.getConnection().prepareStatement("select * from STATUS" + where + " order by STATUS_ID");
		ArrayList result = new ArrayList();
		try {
			// JDBC positions are 1-based, so value i binds at i + 1, in the order toWhereClause
			// appended them.
			for (int i = 0; i < values.size(); i++) {
				stmt.setObject(i + 1, values.get(i));
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Status status = new Status();
				fill(trans, rs, status);
				result.add(status);
			}
		} finally {
			stmt.close();
		}
		return result;
	}

	public Status loadByUniqueIndex(Transaction trans, Status status) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement("select * from STATUS where STATUSTYPE = ? and CODE = ?");
		try {
			stmt.setString(1, status.getStatusType());
			stmt.setString(2, status.getCode());
			ResultSet rs = stmt.executeQuery();
			// When no row matches, the exception is thrown; when several match, only the first
			// fills status.
			if (!rs.next()) {
				throw new NoDataFoundException("STATUS " + status.getStatusType() + " " + status.getCode());
			}
			fill(trans, rs, status);
		} finally {
			stmt.close();
		}
		return status;
	}
}
