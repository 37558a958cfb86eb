/*
 * Declares creating a general price list in plain and Info forms, storing it only through
 * storeInfo, and two hooks named for the steps after create and after store.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of GeneralPriceList.
 */
public interface IPDGeneralPriceList {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Being public, the after-create and after-store hooks can be called apart from createInfo and
	 * storeInfo.
	 */
	void actionsAfterCreatePO(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void actionsAfterStorePO(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
