/*
 * Computes the free sequence numbers of a wearer inventory and deletes items by ID, both within
 * the caller's transaction.
 */
package obvatia.dal.scan;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Non-unique items in NONUNIQUEITEM.
 */
public class PDNonUniqueItem extends PersistenceDelegate implements IPDNonUniqueItem {

	public PDNonUniqueItem(Session session) {
		super(session);
	}

	public ArrayList getAvailableSequencesWI(Transaction trans, long wearerInventoryID) throws Exception {
		ArrayList free = new ArrayList();
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select distinct SEQUENCENUMBER from NONUNIQUEITEM where WEARERINVENTORY_ID = ? order by SEQUENCENUMBER");
		int next = 1;
		try {
			stmt.setLong(1, wearerInventoryID);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				int used = rs.getInt(1);
				// Used numbers 2, 3 and 6 add 1, then 4 and 5, and leave next at 7, which the
				// final add appends: the result is [1, 4, 5, 7].
				for (; next < used; next++) {
					free.add(Integer.valueOf(next));
				}
				// Math.max keeps next from moving backwards when a used number is below it, such
				// as 0 or a negative value.
				next = Math.max(next, used + 1);
			}
		} finally {
			stmt.close();
		}
		free.add(Integer.valueOf(next));
		return free;
	}

	public void remove(Transaction trans, long id) throws ServerArchipelException {
		try {
			execute(trans.getConnection(), "delete from NONUNIQUEITEM where NONUNIQUEITEM_ID = ?", id);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
