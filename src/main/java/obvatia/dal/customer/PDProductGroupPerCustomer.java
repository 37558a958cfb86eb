package obvatia.dal.customer;

import java.sql.SQLException;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductGroupPerCustomer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores ProductGroupPerCustomer in table PRODUCTGROUPPERCUSTOMER, one row per customer and
 * product group.
 */
public class PDProductGroupPerCustomer extends CustomerPersistenceDelegate implements IPDProductGroupPerCustomer {

	public PDProductGroupPerCustomer(Session session) {
		super(session);
	}

	/**
	 * Stores the row of the customer and product group of obj, whatever ID obj has.
	 */
	public void store(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		ProductGroupPerCustomer pgpc = (ProductGroupPerCustomer) obj;
		try {
			// Looking the row up by customer and product group makes store hit the existing row
			// whatever ID obj came with. With no such row the ID becomes 0. Customer and product
			// group must not be null.
			pgpc.setID(queryLong(trans, "select PRODUCTGROUPPERCUSTOMER_ID from PRODUCTGROUPPERCUSTOMER"
				+ " where CUSTOMER_ID = ? and PRODUCTGROUP_ID = ?",
				new Object[] {new Long(pgpc.getCustomer().getID()), new Long(pgpc.getProductGroup().getID())}, 0));
		} catch (SQLException e) {
			throw fail(e);
		}
		// Stores with the ID just looked up; obj's previous ID is lost.
		super.store(trans, obj);
	}
}
