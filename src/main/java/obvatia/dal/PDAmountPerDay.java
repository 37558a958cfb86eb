package obvatia.dal;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.AmountPerDay;
import obvatia.bl.session.Session;

/**
 * Stores the amounts per day of one parent row (e.g. a standard delivery line) through three
 * procedure calls given by the caller:
 * <ul>
 * <li>create(parent ID, day ID, amount, SYSTEMUSER_ID, TIMESTAMP), once per amount;</li>
 * <li>remove(parent ID): removes all amounts of the parent;</li>
 * <li>load(parent ID, result): the amounts of the parent as rows (DAY_ID, AMOUNT); the second
 * parameter stands for Oracle's cursor and is passed as null.</li>
 * </ul>
 */
public class PDAmountPerDay {

	private final String createCall;
	private final String removeCall;
	private final String loadCall;
	protected Session session;

	public PDAmountPerDay(String createCall, String removeCall, String loadCall, Session session) {
		this.createCall = createCall;
		this.removeCall = removeCall;
		this.loadCall = loadCall;
		this.session = session;
	}

	/**
	 * Creates a row for each AmountPerDay (its ID is the day's ID) of the parent.
	 */
	public void create(Transaction trans, long parentID, ArrayList amounts) throws Exception {
		// One call is reused with its parameters set again for each amount. An empty list executes
		// nothing.
		CallableStatement cs = trans.getConnection().prepareCall(createCall);
		try {
			for (Iterator it = amounts.iterator(); it.hasNext();) {
				AmountPerDay amount = (AmountPerDay) it.next();
				cs.setLong(1, parentID);
				cs.setLong(2, amount.getID());
				cs.setInt(3, amount.getAmount());
				cs.setLong(4, trans.getSysUserID());
				// Each row gets the time of its own insert.
				cs.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
				cs.execute();
			}
		} finally {
			cs.close();
		}
	}

	/**
	 * Removes all amounts of the parent.
	 */
	public void remove(Transaction trans, long parentID) throws Exception {
		CallableStatement cs = trans.getConnection().prepareCall(removeCall);
		try {
			cs.setLong(1, parentID);
			cs.execute();
		} finally {
			cs.close();
		}
	}

	/**
	 * The amounts of the parent, each an AmountPerDay with the day's ID.
	 */
	public ArrayList load(Transaction trans, long parentID) throws Exception {
		ArrayList amounts = new ArrayList();
		CallableStatement cs = trans.getConnection().prepareCall(loadCall);
		try {
			cs.setLong(1, parentID);
			// Every parameter must be set before executing, so the cursor place is bound as NULL.
			cs.setNull(2, Types.NUMERIC);
			ResultSet rs = cs.executeQuery();
			while (rs.next()) {
				AmountPerDay amount = new AmountPerDay();
				// Columns by position: 1 is DAY_ID, which becomes the AmountPerDay's ID, and 2 is
				// AMOUNT.
				amount.setID(rs.getLong(1));
				amount.setAmount(rs.getInt(2));
				amounts.add(amount);
			}
		} finally {
			// Closing the statement also closes its result set.
			cs.close();
		}
		return amounts;
	}
}
