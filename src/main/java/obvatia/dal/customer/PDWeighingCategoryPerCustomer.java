/*
 * Inherits all persistence from CustomerPersistenceDelegate and overrides only the table name it
 * reports to that base class.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores WeighingCategoryPerCustomer in table WEIGHINGCATEGPERCUSTOMER.
 */
public class PDWeighingCategoryPerCustomer extends CustomerPersistenceDelegate implements IPDWeighingCategoryPerCustomer {

	public PDWeighingCategoryPerCustomer(Session session) {
		super(session);
	}

	protected String getTableName() {
		return "WEIGHINGCATEGPERCUSTOMER";
	}
}
