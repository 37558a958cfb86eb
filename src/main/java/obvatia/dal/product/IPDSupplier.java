/*
 * Declares creating, loading and storing a supplier within a transaction.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a Supplier.
 */
public interface IPDSupplier {

	/**
	 * Returns the new supplier's id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Returns the object loaded for obj.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
