package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of garment dispensers.
 */
public interface IPDGarmentDispenser {
	/**
	 * The flag is ignored by PDGarmentDispenser, which calls create(trans, obj).
	 */
	long create(Transaction trans, PersistentObject obj, boolean flag) throws Exception;

	/**
	 * The highest dispenser number of the customer plus one (1 when it has none): the number for
	 * its next dispenser.
	 */
	int getMaxDispenserNumberForCustomer(Transaction trans, long customerID) throws Exception;
}
