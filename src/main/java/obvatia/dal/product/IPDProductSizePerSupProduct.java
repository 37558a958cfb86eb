package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the product sizes of a supplier product.
 */
public interface IPDProductSizePerSupProduct {

	/**
	 * Keyed by supplier product, not by product. productSizes is an untyped list.
	 */
	void storeAll(Transaction trans, long supplierProductID, ArrayList productSizes) throws ServerArchipelException;
}
