package obvatia.dal.customer;

import java.sql.SQLException;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores CustomerDeliveryScheme in table CUSTOMERDELIVERYSCHEME: the ID of the bean is the
 * DELIVERYSCHEME_ID of the row, which gets an ID of its own.
 */
public class PDCustomerDeliveryScheme extends CustomerPersistenceDelegate implements IPDCustomerDeliveryScheme {

	public PDCustomerDeliveryScheme(Session session) {
		super(session);
	}

	/**
	 * Inserts the scheme of the customer on its day; returns the new row's ID and leaves the ID of
	 * obj (the scheme's) as it is.
	 */
	public long create(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerDeliveryScheme scheme = (CustomerDeliveryScheme) obj;
		try {
			// The ID is fetched first so that it can be both inserted and returned. A failed
			// insert leaves that sequence value unused.
			long id = queryLong(trans, "select SEQ_CUSTOMERDELIVERYSCHEME.nextval from dual", new Object[0], 0);
			// scheme.getID() goes into DELIVERYSCHEME_ID and only the new ID goes into
			// CUSTOMERDELIVERYSCHEME_ID. scheme.getDay() must not be null.
			update(trans, "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, DELIVERYSCHEME_ID, CUSTOMER_ID, DAY_ID,"
				+ " SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, sysdate)",
				new Object[] {new Long(id), new Long(scheme.getID()), new Long(scheme.getCustomerID()),
					new Long(scheme.getDay().getID()), new Long(trans.getSysUserID())});
			return id;
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * Deletes the customer's delivery schemes, and the route stops' schemes (DELIVERYSCHEMESPERSTOP)
	 * made from them.
	 */
	public void deleteCustomerDeliverySchemesForOneCustomer(Transaction trans, long customerID) throws ServerArchipelException {
		try {
			// The stop rows made from the customer's schemes go first, before
			// CUSTOMERDELIVERYSCHEME. Both deletes run in trans, and a customer with no rows is no
			// error.
			update(trans, "delete from DELIVERYSCHEMESPERSTOP where CUSTOMER_ID = ?", new Object[] {new Long(customerID)});
			update(trans, "delete from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ?", new Object[] {new Long(customerID)});
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
