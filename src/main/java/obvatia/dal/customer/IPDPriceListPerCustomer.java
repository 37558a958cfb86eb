/*
 * Declares create and store for a customer's price list, with two forms of create.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * The persistence of PriceListPerCustomer.
 */
public interface IPDPriceListPerCustomer {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Unlike the two-argument create, this overload also declares UniqueConstrainedException, so
	 * callers must catch or pass on that checked exception too.
	 */
	long create(Transaction trans, PersistentObject obj, boolean handle) throws ServerArchipelException, UniqueConstrainedException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
