/*
 * Contract for creating repair types, returning the new ID, and storing changes, both inside the
 * caller's transaction.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of repair types.
 */
public interface IPDRepairType {
	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
