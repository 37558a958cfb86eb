/*
 * Declares creating and storing an address in plain and Info forms; PDAddress inherits all four
 * from CustomerPersistenceDelegate, where each Info method just calls its plain counterpart.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of Address.
 */
public interface IPDAddress {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
