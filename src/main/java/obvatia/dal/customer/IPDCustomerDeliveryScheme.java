/*
 * Declares adding one delivery scheme to a customer and removing all of a customer's schemes; in
 * PDCustomerDeliveryScheme, create returns the new row's ID, not the scheme's.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of CustomerDeliveryScheme.
 */
public interface IPDCustomerDeliveryScheme {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void deleteCustomerDeliverySchemesForOneCustomer(Transaction trans, long customerID) throws ServerArchipelException;
}
