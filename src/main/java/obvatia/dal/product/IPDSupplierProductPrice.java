package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the purchase prices of a supplier product.
 */
public interface IPDSupplierProductPrice {

	/**
	 * Stores all prices of one supplier product. prices is an untyped list.
	 */
	void storeAll(Transaction trans, long supplierProductID, ArrayList prices) throws ServerArchipelException;
}
