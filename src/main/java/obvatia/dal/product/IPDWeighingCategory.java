/*
 * Declares creating and storing a weighing category within a transaction.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a WeighingCategory.
 */
public interface IPDWeighingCategory {

	/**
	 * Returns the new category's id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
