/*
 * Declares creating and storing a size type, plus two calls that take the SizeType itself.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.SizeType;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a SizeType and its size definitions.
 */
public interface IPDSizeType {

	/**
	 * Returns the new size type's id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Called with the SizeType after its create.
	 */
	void actionsAfterCreatePO(Transaction trans, SizeType sizeType) throws ServerArchipelException;

	/**
	 * Called with the SizeType after its store.
	 */
	void actionsAfterStorePO(Transaction trans, SizeType sizeType) throws ServerArchipelException;
}
