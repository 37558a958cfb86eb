/*
 * Passes billing beans to their persistence delegates. Adds and updates go through the create and
 * store of BusinessManager, each committed on its own, while the two other methods call their
 * delegate directly.
 */
package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.billing.IPDSalesJournalGroup;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The billing manager: each add or update runs in a transaction of its own.
 */
public class BillingMgr extends BusinessManager implements IBillingMgr {

	public BillingMgr(Session session) {
		super(session);
	}

	public long addTaxGroup(TaxGroup taxGroup) throws ServerArchipelException {
		return create(IPDTaxGroup.class, taxGroup);
	}

	public void updateTaxGroup(TaxGroup taxGroup) throws ServerArchipelException {
		store(IPDTaxGroup.class, taxGroup);
	}

	public long addSalesJournalGroup(SalesJournalGroup salesJournalGroup) throws ServerArchipelException {
		return create(IPDSalesJournalGroup.class, salesJournalGroup);
	}

	/**
	 * Read only: a transaction is borrowed for the load and released in finally without a commit.
	 * On failure the handler is called, and null is returned if it does not throw.
	 */
	public ArrayList loadDefaultTaxGroups() throws ServerArchipelException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			IPDTaxGroup pd = (IPDTaxGroup) PDProvider.getInstance().getPersistenceDelegate(IPDTaxGroup.class, session);
			return pd.loadDefaultTaxGroups(trans);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return null;
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Runs in the caller's transaction and neither commits, rolls back nor releases it, so the
	 * caller must finish it. A failure goes to the handler.
	 */
	public void insertProductFinishingMethodCharge(Transaction trans, long productID, long finishingMethodID, long specialChargeID)
		throws ServerArchipelException {
		try {
			IPDSpecialCharge pd = (IPDSpecialCharge) PDProvider.getInstance().getPersistenceDelegate(IPDSpecialCharge.class, session);
			pd.insertProductFinishingMethodCharge(trans, productID, finishingMethodID, specialChargeID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
