package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of out of circulation history.
 */
public interface IPDOutOfCirculationHistory {
	/**
	 * Runs in the given transaction; committing it is left to its owner.
	 */
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
