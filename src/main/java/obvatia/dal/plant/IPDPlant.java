/*
 * Declares plant persistence: creating and storing its info inside a caller's Transaction, and
 * loading it in that Transaction or without one.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a Plant.
 */
public interface IPDPlant {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	PersistentObject load(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * PDPlant opens and releases a Transaction of its own here.
	 */
	PersistentObject load(PersistentObject obj) throws Exception;
}
