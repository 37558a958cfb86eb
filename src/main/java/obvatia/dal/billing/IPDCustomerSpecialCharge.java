package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.NoDataFoundException;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * A CustomerSpecialCharge is found by its customer and its ID, the special charge's ID.
 */
public interface IPDCustomerSpecialCharge {

	/**
	 * The returned ID is the special charge's ID; the row is keyed by customer and special charge,
	 * not by a sequence.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Updates the row of the bean's customer and special charge.
	 */
	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Throws NoDataFoundException when the customer does not have the special charge.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws NoDataFoundException, ServerArchipelException;
}
