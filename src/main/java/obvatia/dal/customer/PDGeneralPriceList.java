package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores GeneralPriceList in table GENERALPRICELIST and, after that, its price lines in the price
 * table of its price type.
 */
public class PDGeneralPriceList extends CustomerPersistenceDelegate implements IPDGeneralPriceList {

	public PDGeneralPriceList(Session session) {
		super(session);
	}

	/**
	 * Lines are written after the list row, for both create and store, because each line is linked
	 * to the list's ID.
	 */
	public void actionsAfterCreatePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		storePriceLines(trans, (GeneralPriceList) obj);
	}

	public void actionsAfterStorePO(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		storePriceLines(trans, (GeneralPriceList) obj);
	}

	/**
	 * Creates ('I') or stores ('U') the price lines of the list: price type 1 in GENERALWASHPRICE,
	 * 3 in GENERALREPLACEMENTPRICE, 4 in GENERALSALESPRICE, 6 in GENERALREPAIRPRICE.
	 */
	private void storePriceLines(Transaction trans, GeneralPriceList list) throws ServerArchipelException {
		// With no lines there is nothing to store, and get(0) below needs at least one line.
		if (list.getPriceLines() == null || list.getPriceLines().isEmpty()) {
			return;
		}
		String table;
		switch (list.getPriceType()) {
			case 1: table = "GENERALWASHPRICE"; break;
			case 3: table = "GENERALREPLACEMENTPRICE"; break;
			case 4: table = "GENERALSALESPRICE"; break;
			case 6: table = "GENERALREPAIRPRICE"; break;
			// Any other price type has no table and fails the same way SQL errors do.
			default: throw fail(new IllegalArgumentException("No price table for price type " + list.getPriceType()));
		}
		final String lineTable = table;
		// The first line's class is used for every line, so all lines of one list must share that
		// class.
		final Class lineClass = list.getPriceLines().get(0).getClass();
		// A one-off delegate for the chosen table and line class, so one storeLines serves every
		// price type.
		CustomerPersistenceDelegate pd = new CustomerPersistenceDelegate(session) {
			protected Class getBeanClass() {
				return lineClass;
			}

			protected String getTableName() {
				return lineTable;
			}
		};
		PDGeneralRepairPrice.storeLines(trans, pd, table, list.getID(), list.getPriceLines());
	}
}
