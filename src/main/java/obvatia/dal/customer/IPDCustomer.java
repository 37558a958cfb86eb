/*
 * Declares the customer operations: Info forms of create, store and load, plus replacing delivery
 * days and finding a debtor's first deliver-to customer.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of Customer.
 */
public interface IPDCustomer {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * In PDCustomer the rows for this customer and type are deleted before each DeliveryDay is
	 * inserted, so an empty list leaves that type with no days.
	 */
	void storeDeliveryDays(Transaction trans, long customerID, int typeOfMerchandise, ArrayList deliveryDays) throws ServerArchipelException;

	/**
	 * PDCustomer returns -1 when the debtor has no customer.
	 */
	long getFirstDeliverToCustomerNumber(Transaction trans, long debtorID) throws ServerArchipelException;
}
