/*
 * Declares nothing beyond a constructor; all persistence comes from CustomerPersistenceDelegate
 * with this session.
 */
package obvatia.dal.customer;

import obvatia.bl.session.Session;

/**
 * Stores PaymentTerms in table PAYMENTTERMS.
 */
public class PDPaymentTerms extends CustomerPersistenceDelegate implements IPDPaymentTerms {

	public PDPaymentTerms(Session session) {
		super(session);
	}
}
