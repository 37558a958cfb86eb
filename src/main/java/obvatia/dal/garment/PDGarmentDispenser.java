/*
 * Garment dispenser delegate: create is inherited, its flagged overload ignores the flag, and one
 * aggregate query gives a customer's next dispenser number.
 */
package obvatia.dal.garment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Garment dispensers in GARMENTDISPENSER.
 */
public class PDGarmentDispenser extends PersistenceDelegate implements IPDGarmentDispenser {

	public PDGarmentDispenser(Session session) {
		super(session);
	}

	/**
	 * Same as create(trans, obj); every caller passes false.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean flag) throws Exception {
		return create(trans, obj);
	}

	public int getMaxDispenserNumberForCustomer(Transaction trans, long customerID) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select max(DISPENSERNUMBER) from GARMENTDISPENSER where CUSTOMER_ID = ?");
		try {
			stmt.setLong(1, customerID);
			ResultSet rs = stmt.executeQuery();
			// An aggregate without group by always yields one row, so next() needs no check; with
			// no dispensers MAX is NULL, which getInt reads as 0, giving 1; numbers 3 and 7 give
			// 8.
			rs.next();
			return rs.getInt(1) + 1;
		} finally {
			stmt.close();
		}
	}
}
