package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Delegate contract for SPECIALCHARGE and the links to its owners; the Info methods report
 * failures only as ServerArchipelException.
 */
public interface IPDSpecialCharge {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Fills obj from its SPECIALCHARGE row and returns it.
	 */
	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Links the special charges of one owner (a product group, a weighing category ...): for each
	 * charge flagged 'I' insertSql runs with (ownerID, charge ID, system user, timestamp), for each
	 * one flagged 'D' deleteSql runs with (ownerID, charge ID). A null list changes nothing.
	 */
	void updateRelatedChildren(Transaction trans, String insertSql, String deleteSql, long ownerID, ArrayList specialCharges)
		throws ServerArchipelException;

	/**
	 * Adds the row (product, finishing method, special charge) to PRODUCTFINISHINGMETHODCHARGE
	 * unless it is there already.
	 */
	void insertProductFinishingMethodCharge(Transaction trans, long productID, long finishingMethodID, long specialChargeID)
		throws Exception;
}
