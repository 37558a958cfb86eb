/*
 * Contract for creating a repair history record in a caller's transaction, returning its ID.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of repair history.
 */
public interface IPDRepairHistory {
	long create(Transaction trans, PersistentObject obj) throws Exception;
}
