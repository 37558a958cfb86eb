package obvatia.dal.customer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores GeneralRepairPrice in table GENERALREPAIRPRICE.
 */
public class PDGeneralRepairPrice extends CustomerPersistenceDelegate implements IPDGeneralRepairPrice {

	public PDGeneralRepairPrice(Session session) {
		super(session);
	}

	/**
	 * Stores the repair prices of one general price list: DbFlag 'I' creates, 'U' updates, any
	 * other flag leaves the price as it is.
	 */
	public void storeAll(Transaction trans, long generalPriceListID, ArrayList prices) throws ServerArchipelException {
		// prices must not be null here: it reaches the loop unchecked.
		storeLines(trans, this, "GENERALREPAIRPRICE", generalPriceListID, prices);
	}

	/**
	 * Creates ('I') or stores ('U') each price of prices through pd and links it to the general
	 * price list in table (column GENERALPRICELIST_ID).
	 */
	static void storeLines(Transaction trans, CustomerPersistenceDelegate pd, String table, long generalPriceListID,
		ArrayList prices) throws ServerArchipelException {
		for (Iterator it = prices.iterator(); it.hasNext();) {
			GenericPrice price = (GenericPrice) it.next();
			// A line flagged neither 'I' nor 'U' is skipped entirely, link update included.
			if (price.getDbFlag() == 'I') {
				pd.create(trans, price);
			} else if (price.getDbFlag() == 'U') {
				pd.store(trans, price);
			} else {
				continue;
			}
			// The link is set by a separate update, so it holds for both created and stored lines.
			// The key column is the table name plus _ID, e.g. GENERALREPAIRPRICE_ID.
			try {
				update(trans, "update " + table + " set GENERALPRICELIST_ID = ? where " + table + "_ID = ?",
					new Object[] {new Long(generalPriceListID), new Long(price.getID())});
			} catch (SQLException e) {
				throw fail(e);
			}
		}
	}
}
