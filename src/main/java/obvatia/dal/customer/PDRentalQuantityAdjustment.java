/*
 * Inherits all persistence from CustomerPersistenceDelegate and overrides only the table name it
 * reports to that base class.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores RentalQuantityAdjustment in table RENTALQTYADJUSTMENT.
 */
public class PDRentalQuantityAdjustment extends CustomerPersistenceDelegate implements IPDRentalQuantityAdjustment {

	public PDRentalQuantityAdjustment(Session session) {
		super(session);
	}

	protected String getTableName() {
		return "RENTALQTYADJUSTMENT";
	}
}
