package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of garment sales history.
 */
public interface IPDGarmentSalesHistory {
	/**
	 * Returns the ID of the new row.
	 */
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
