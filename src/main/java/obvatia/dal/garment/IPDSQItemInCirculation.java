package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of status quo lines.
 */
public interface IPDSQItemInCirculation {
	/**
	 * Returns the ID of the new row.
	 */
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
