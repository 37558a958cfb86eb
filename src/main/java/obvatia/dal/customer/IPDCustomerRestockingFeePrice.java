/*
 * Declares creating and storing a customer restocking fee price within the caller's Transaction.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of CustomerRestockingFeePrice.
 */
public interface IPDCustomerRestockingFeePrice {

	/**
	 * Takes a handle flag that store lacks; ServerArchipelException is its only declared checked
	 * failure.
	 */
	long create(Transaction trans, PersistentObject obj, boolean handle) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
