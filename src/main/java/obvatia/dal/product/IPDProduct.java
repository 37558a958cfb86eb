/*
 * Declares product persistence plus the lookups around a product: a sequence value, the invoicing
 * business unit, the supplier and its modification groups.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a Product.
 */
public interface IPDProduct {

	/**
	 * Returns the new product's id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception;

	/**
	 * Next value of the named database sequence.
	 */
	long getSequenceNextVal(Transaction trans, String sequence) throws ServerArchipelException;

	/**
	 * The unit invoicing this customer for this product; PDProduct gives null when there is none.
	 */
	BusinessUnit getInvoiceBusinessUnit(Transaction trans, long customerID, long productID) throws ServerArchipelException;

	Supplier getSupplierInfo(Transaction trans, long productID) throws ServerArchipelException;

	/**
	 * Replaces the product's modification groups.
	 */
	void storeAllModificationGroups(Transaction trans, long productID, ArrayList modificationGroups) throws ServerArchipelException;
}
