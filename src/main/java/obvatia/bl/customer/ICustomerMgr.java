/*
 * Declares the customer manager's contract, which CustomerMgr implements. It covers add/update
 * pairs for reference data, add-only methods for customer activities and turnover forecasts, and
 * two lookups that return IDs. Every method can throw ServerArchipelException.
 */
package obvatia.bl.customer;

import obvatia.bl.billing.TurnoverForecastDetail;
import obvatia.bl.billing.TurnoverForecastHeader;
import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The customer manager: customers' reference data and what belongs to a customer.
 */
public interface ICustomerMgr {

	/**
	 * CustomerMgr does not declare this method, so the one it inherits satisfies the contract.
	 */
	Session getSession();

	/**
	 * Each add returns a long, and each update with the same object type returns nothing.
	 */
	long addContactPersonFunction(ContactPersonFunction contactPersonFunction) throws ServerArchipelException;

	void updateContactPersonFunction(ContactPersonFunction contactPersonFunction) throws ServerArchipelException;

	long addCountry(Country country) throws ServerArchipelException;

	void updateCountry(Country country) throws ServerArchipelException;

	long addCurrency(Currency currency) throws ServerArchipelException;

	void updateCurrency(Currency currency) throws ServerArchipelException;

	long addCommunicationMethod(CommunicationMethod communicationMethod) throws ServerArchipelException;

	void updateCommunicationMethod(CommunicationMethod communicationMethod) throws ServerArchipelException;

	long addMarketSegment(MarketSegment marketSegment) throws ServerArchipelException;

	void updateMarketSegment(MarketSegment marketSegment) throws ServerArchipelException;

	long addNonBusinessDay(NonBusinessDay nonBusinessDay) throws ServerArchipelException;

	void updateNonBusinessDay(NonBusinessDay nonBusinessDay) throws ServerArchipelException;

	/**
	 * Add-only: no update method exists for customer activities.
	 */
	long addCustomerActivities(CustomerActivities customerActivities) throws ServerArchipelException;

	/**
	 * A billing-package type, added through the customer manager.
	 */
	long addTurnoverForecastHeader(TurnoverForecastHeader header) throws ServerArchipelException;

	long addTurnoverForecastDetail(TurnoverForecastDetail detail) throws ServerArchipelException;

	/**
	 * In CustomerMgr, -1 is returned both when no customer matches and when a failure is handled
	 * without being rethrown.
	 */
	long getFirstDeliverToCustomerNumber(long debtorID) throws ServerArchipelException;

	/**
	 * In CustomerMgr, 0 is returned both when nothing matches and when a failure is handled
	 * without being rethrown.
	 */
	long getFirstDistributionPointOfDepartment(long departmentID) throws ServerArchipelException;
}
