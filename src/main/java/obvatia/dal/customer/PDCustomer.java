package obvatia.dal.customer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores Customer in table CUSTOMER, and its delivery days in CUSTOMERDELIVERYDAY.
 */
public class PDCustomer extends CustomerPersistenceDelegate implements IPDCustomer {

	public PDCustomer(Session session) {
		super(session);
	}

	/**
	 * Replaces the customer's delivery days of one type of merchandise by deliveryDays (DeliveryDay
	 * objects, whose ID is the day's).
	 */
	public void storeDeliveryDays(Transaction trans, long customerID, int typeOfMerchandise, ArrayList deliveryDays)
		throws ServerArchipelException {
		try {
			// Deleting first makes this a replace. An empty list leaves the customer with no days
			// of that type of merchandise.
			update(trans, "delete from CUSTOMERDELIVERYDAY where CUSTOMER_ID = ? and TYPEOFMERCHADISE = ?",
				new Object[] {new Long(customerID), new Integer(typeOfMerchandise)});
			for (Iterator it = deliveryDays.iterator(); it.hasNext();) {
				DeliveryDay day = (DeliveryDay) it.next();
				// Each row gets its ID from SEQ_CUSTOMERDELIVERYDAY and its time from sysdate. The
				// user comes from trans. The delivery type is stored as text.
				update(trans, "insert into CUSTOMERDELIVERYDAY (CUSTOMERDELIVERYDAY_ID, CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE,"
					+ " DELIVERYTYPE, SYSTEMUSER_ID, TIMESTAMP) values (SEQ_CUSTOMERDELIVERYDAY.nextval, ?, ?, ?, ?, ?, sysdate)",
					new Object[] {new Long(customerID), new Long(day.getID()), new Integer(typeOfMerchandise),
						String.valueOf(day.getDeliveryType()), new Long(trans.getSysUserID())});
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The ID of the customer with the lowest customer number whose debtor is debtorID, -1 when there
	 * is none.
	 */
	public long getFirstDeliverToCustomerNumber(Transaction trans, long debtorID) throws ServerArchipelException {
		try {
			// Ordering by CUSTOMERNUMBER and reading one row gives the lowest number. Without a
			// row the result is -1.
			return queryLong(trans, "select CUSTOMER_ID from CUSTOMER where DEBTOR_ID = ? order by CUSTOMERNUMBER",
				new Object[] {new Long(debtorID)}, -1);
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
