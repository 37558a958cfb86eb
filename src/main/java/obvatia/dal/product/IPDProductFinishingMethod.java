/*
 * Declares writing and removing the whole set of finishing methods of one product, keyed by its
 * id.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the finishing methods of a product.
 */
public interface IPDProductFinishingMethod {

	/**
	 * Stores the given list for the product.
	 */
	void storeAll(Transaction trans, long productID, ArrayList productFinishingMethods) throws ServerArchipelException;

	/**
	 * Removes all of them.
	 */
	void removeAll(Transaction trans, long productID) throws ServerArchipelException;
}
