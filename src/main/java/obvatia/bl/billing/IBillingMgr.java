package obvatia.bl.billing;

import java.util.ArrayList;

import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The billing manager: tax groups, sales journal groups and special charges.
 */
public interface IBillingMgr {

	Session getSession();

	/**
	 * Returns the ID of the new tax group.
	 */
	long addTaxGroup(TaxGroup taxGroup) throws ServerArchipelException;

	/**
	 * The update runs in a transaction of its own, which is committed before the method returns.
	 */
	void updateTaxGroup(TaxGroup taxGroup) throws ServerArchipelException;

	/**
	 * Returns the ID of the new group. A failure reaches the caller as ServerArchipelException.
	 */
	long addSalesJournalGroup(SalesJournalGroup salesJournalGroup) throws ServerArchipelException;

	/**
	 * For each country that has tax groups, its default one (the active one with the lowest ID),
	 * with its country set.
	 */
	ArrayList loadDefaultTaxGroups() throws ServerArchipelException;

	/**
	 * Links a special charge to a product in one finishing method, in the caller's transaction; a
	 * link that is already there is left as it is.
	 */
	void insertProductFinishingMethodCharge(Transaction trans, long productID, long finishingMethodID, long specialChargeID)
		throws ServerArchipelException;
}
