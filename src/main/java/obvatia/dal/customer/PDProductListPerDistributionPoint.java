package obvatia.dal.customer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.AmountPerDay;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores ProductListPerDistributionPoint in table PRODUCTLISTPERDISTRIBPOINT, and its norm stock
 * per day in NORMSTOCKAMOUNT.
 */
public class PDProductListPerDistributionPoint extends CustomerPersistenceDelegate implements IPDProductListPerDistributionPoint {

	public PDProductListPerDistributionPoint(Session session) {
		super(session);
	}

	protected String getTableName() {
		return "PRODUCTLISTPERDISTRIBPOINT";
	}

	/**
	 * Replaces the norm stock of the product list line by amounts (AmountPerDay, whose ID is the
	 * day's); null leaves it without amounts.
	 */
	public void storeAmounts(Transaction trans, long productListPerDistribPointID, ArrayList amounts) throws ServerArchipelException {
		try {
			// Deletes first, so the inserts replace the old amounts. This runs even when amounts
			// is null, which is how null clears them.
			update(trans, "delete from NORMSTOCKAMOUNT where PRODUCTLISTPERDISTRIBPOINT_ID = ?",
				new Object[] {new Long(productListPerDistribPointID)});
			if (amounts == null) {
				return;
			}
			for (Iterator it = amounts.iterator(); it.hasNext();) {
				AmountPerDay amount = (AmountPerDay) it.next();
				// One row per AmountPerDay, with its ID as DAY_ID and the amount written as an
				// Integer.
				update(trans, "insert into NORMSTOCKAMOUNT (NORMSTOCKAMOUNT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, DAY_ID,"
					+ " AMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (SEQ_NORMSTOCKAMOUNT.nextval, ?, ?, ?, ?, sysdate)", new Object[] {new Long(productListPerDistribPointID),
					new Long(amount.getID()), new Integer(amount.getAmount()), new Long(trans.getSysUserID())});
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
