/*
 * Declares persistence of a customer's product list: createInfo, store and loadInfo, plus two
 * lookups keyed by customer, product and size definition.
 */
package obvatia.dal.customer;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of ProductListPerCustomer.
 */
public interface IPDProductListPerCustomer {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	long getPLPCFinishingMethod(Transaction trans, long customerID, long productID, long sizeDefinitionID)
		throws ServerArchipelException;

	/**
	 * Adds a java.sql.Date and a finishing method ID to those keys, and returns a typed
	 * ProductListPerCustomer instead of a PersistentObject.
	 */
	ProductListPerCustomer getProductListPerCustomer(Transaction trans, Date date, long customerID, long productID,
		long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
