/*
 * createInfo returns a long and storeInfo returns nothing; both run in the caller's transaction,
 * and their only checked exception is ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of label layouts.
 */
public interface IPDLabelLayout {
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
