package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Stores PriceListPerCustomer in table PRICELISTPERCUSTOMER (one row per customer, price type and
 * priority).
 */
public class PDPriceListPerCustomer extends CustomerPersistenceDelegate implements IPDPriceListPerCustomer {

	public PDPriceListPerCustomer(Session session) {
		super(session);
	}

	/**
	 * Creates obj; with handle false a list that already exists is thrown as
	 * UniqueConstrainedException.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean handle)
		throws ServerArchipelException, UniqueConstrainedException {
		// Only the uniqueness-checking create of the base is offered; handle is passed on
		// unchanged.
		return createUnique(trans, obj, handle);
	}
}
