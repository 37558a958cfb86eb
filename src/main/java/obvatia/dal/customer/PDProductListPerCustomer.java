package obvatia.dal.customer;

import java.sql.Date;
import java.sql.SQLException;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores ProductListPerCustomer in table PRODUCTLISTPERCUSTOMER.
 */
public class PDProductListPerCustomer extends CustomerPersistenceDelegate implements IPDProductListPerCustomer {

	public PDProductListPerCustomer(Session session) {
		super(session);
	}

	/**
	 * The finishing method of the customer's latest contract line for the product and size, 0 when
	 * there is none.
	 */
	public long getPLPCFinishingMethod(Transaction trans, long customerID, long productID, long sizeDefinitionID)
		throws ServerArchipelException {
		try {
			// The newest DATEACTIVE comes first, so the result is the latest line, active or not.
			// Its dates are not compared with today.
			return queryLong(trans, "select FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER"
				+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? order by DATEACTIVE desc",
				new Object[] {new Long(customerID), new Long(productID), new Long(sizeDefinitionID)}, 0);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * The customer's contract line for the product, size (or size '*') and finishing method that is
	 * active on date (the latest one if several are), null when there is none.
	 */
	public ProductListPerCustomer getProductListPerCustomer(Transaction trans, Date date, long customerID, long productID,
		long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
		long id;
		try {
			// A line for size '*' matches any size. When an exact-size line and a '*' line are
			// both active, the later DATEACTIVE wins, not the exact size. DATEINACTIVE is
			// inclusive: a line ending on date still counts.
			id = queryLong(trans, "select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER"
				+ " where CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?"
				+ " and (SIZEDEFINITION_ID = ? or SIZEDEFINITION_ID in (select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'))"
				+ " and DATEACTIVE <= ? and (DATEINACTIVE is null or DATEINACTIVE >= ?) order by DATEACTIVE desc",
				new Object[] {new Long(customerID), new Long(productID), new Long(finishingMethodID),
					new Long(sizeDefinitionID), date, date}, 0);
		} catch (SQLException e) {
			throw fail(e);
		}
		// queryLong was given 0 as its no-row answer, so 0 means no line.
		if (id == 0) {
			return null;
		}
		// Only the ID is known from the query; load fills the rest.
		ProductListPerCustomer plpc = new ProductListPerCustomer();
		plpc.setID(id);
		load(trans, plpc);
		return plpc;
	}
}
