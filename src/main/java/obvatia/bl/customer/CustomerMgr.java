/*
 * Passes customer reference data to the persistence layer. Each add or update method hands its
 * business object to the create or store inherited from BusinessManager, along with the delegate
 * interface for its table, and each add returns the long that create gives back. The two lookups
 * work differently: they open a transaction for the session, ask PDProvider for a delegate and run
 * one query. On failure they call the exception handler and return a sentinel, and they give the
 * transaction back in finally.
 */
package obvatia.bl.customer;

import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCommunicationMethod;
import obvatia.dal.customer.IPDContactPersonFunction;
import obvatia.dal.customer.IPDCountry;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDMarketSegment;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDTurnoverForecastDetail;
import obvatia.dal.customer.IPDTurnoverForecastHeader;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The customer manager; each add or update runs in a transaction of its own.
 */
public class CustomerMgr extends BusinessManager implements ICustomerMgr {

	/**
	 * The session goes to BusinessManager here, and the two lookups below read it back through the
	 * inherited session field, both to get a transaction and to look up a delegate.
	 */
	public CustomerMgr(Session session) {
		super(session);
	}

	/**
	 * Each add passes a persistence-delegate interface as the key for its table, so any new kind
	 * of entity needs its own IPD interface. The long that comes back is whatever create returns.
	 */
	public long addContactPersonFunction(ContactPersonFunction contactPersonFunction) throws ServerArchipelException {
		return create(IPDContactPersonFunction.class, contactPersonFunction);
	}

	/**
	 * Updates go through store with the same delegate key as the matching add, and return nothing.
	 */
	public void updateContactPersonFunction(ContactPersonFunction contactPersonFunction) throws ServerArchipelException {
		store(IPDContactPersonFunction.class, contactPersonFunction);
	}

	public long addCountry(Country country) throws ServerArchipelException {
		return create(IPDCountry.class, country);
	}

	public void updateCountry(Country country) throws ServerArchipelException {
		store(IPDCountry.class, country);
	}

	public long addCurrency(Currency currency) throws ServerArchipelException {
		return create(IPDCurrency.class, currency);
	}

	public void updateCurrency(Currency currency) throws ServerArchipelException {
		store(IPDCurrency.class, currency);
	}

	public long addCommunicationMethod(CommunicationMethod communicationMethod) throws ServerArchipelException {
		return create(IPDCommunicationMethod.class, communicationMethod);
	}

	public void updateCommunicationMethod(CommunicationMethod communicationMethod) throws ServerArchipelException {
		store(IPDCommunicationMethod.class, communicationMethod);
	}

	public long addMarketSegment(MarketSegment marketSegment) throws ServerArchipelException {
		return create(IPDMarketSegment.class, marketSegment);
	}

	public void updateMarketSegment(MarketSegment marketSegment) throws ServerArchipelException {
		store(IPDMarketSegment.class, marketSegment);
	}

	public long addNonBusinessDay(NonBusinessDay nonBusinessDay) throws ServerArchipelException {
		return create(IPDNonBusinessDay.class, nonBusinessDay);
	}

	public void updateNonBusinessDay(NonBusinessDay nonBusinessDay) throws ServerArchipelException {
		store(IPDNonBusinessDay.class, nonBusinessDay);
	}

	/**
	 * Customer activities can only be added: neither this class nor ICustomerMgr offers an update
	 * for them.
	 */
	public long addCustomerActivities(CustomerActivities customerActivities) throws ServerArchipelException {
		return create(IPDCustomerActivities.class, customerActivities);
	}

	/**
	 * The turnover forecast objects come from the billing package but are written through
	 * delegates from the customer DAL package.
	 */
	public long addTurnoverForecastHeader(TurnoverForecastHeader header) throws ServerArchipelException {
		return create(IPDTurnoverForecastHeader.class, header);
	}

	public long addTurnoverForecastDetail(TurnoverForecastDetail detail) throws ServerArchipelException {
		return create(IPDTurnoverForecastDetail.class, detail);
	}

	/**
	 * The ID of the first customer (lowest customer number) whose debtor is debtorID, -1 when
	 * there is none.
	 */
	public long getFirstDeliverToCustomerNumber(long debtorID) throws ServerArchipelException {
		// Declared before the try so that the finally block can see it. It stays null when
		// getTransaction throws.
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			// The delegate is looked up from the PDProvider singleton on each call and cast to the
			// interface that was requested.
			IPDCustomer pd = (IPDCustomer) PDProvider.getInstance().getPersistenceDelegate(IPDCustomer.class, session);
			return pd.getFirstDeliverToCustomerNumber(trans, debtorID);
		} catch (Exception e) {
			// If handle returns instead of throwing, the result is -1. That is the same value as
			// "no such customer", so a caller cannot tell a failure from an empty result.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return -1;
		} finally {
			// Runs on a normal return, after the catch returns and when handle rethrows, so the
			// transaction is released on every path.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * The ID of the first distribution point (lowest number) of the department, 0 when it has none.
	 */
	public long getFirstDistributionPointOfDepartment(long departmentID) throws ServerArchipelException {
		Transaction trans = null;
		try {
			trans = TransactionManager.getInstance().getTransaction(session);
			IPDDistributionPoint pd = (IPDDistributionPoint) PDProvider.getInstance().getPersistenceDelegate(IPDDistributionPoint.class, session);
			return pd.getFirstDistributionPointOfDepartment(trans, departmentID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// A failure that handle does not rethrow yields 0, which also means "no distribution
			// point". This sentinel differs from the -1 used by the customer lookup above.
			return 0;
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
