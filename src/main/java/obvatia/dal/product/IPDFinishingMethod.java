/*
 * Declares how a finishing method is loaded within a transaction.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of a FinishingMethod.
 */
public interface IPDFinishingMethod {

	/**
	 * Returns the object loaded for obj.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception;
}
