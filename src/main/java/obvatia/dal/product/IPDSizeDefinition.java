/*
 * Declares creating and storing a size definition. Both calls may throw any Exception.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of a SizeDefinition.
 */
public interface IPDSizeDefinition {

	/**
	 * Returns the new id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws Exception;

	void storeInfo(Transaction trans, PersistentObject obj) throws Exception;
}
