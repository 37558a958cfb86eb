/*
 * Declares writing and removing the whole set of sizes of one product, keyed by its id.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the sizes of a product.
 */
public interface IPDProductSize {

	/**
	 * Stores the given list for the product.
	 */
	void storeAll(Transaction trans, long productID, ArrayList productSizes) throws ServerArchipelException;

	/**
	 * Removes all of them.
	 */
	void removeAll(Transaction trans, long productID) throws ServerArchipelException;
}
