/*
 * Declares creating a supplier product.
 */
package obvatia.dal.product;

import obvatia.bl.product.SupplierProduct;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Persistence of a SupplierProduct.
 */
public interface IPDSupplierProduct {

	/**
	 * Returns the new id. It may also throw UniqueConstrainedException; the caller passes
	 * handleException.
	 */
	long create(Transaction trans, SupplierProduct supplierProduct, boolean handleException) throws ServerArchipelException, UniqueConstrainedException;
}
