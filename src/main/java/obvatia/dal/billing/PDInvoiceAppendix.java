/*
 * Adds nothing to PersistenceDelegate, so key INVOICEAPPENDIX_ID and sequence SEQ_INVOICEAPPENDIX
 * follow from the bean's name.
 */
package obvatia.dal.billing;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;

/**
 * Table INVOICEAPPENDIX.
 */
public class PDInvoiceAppendix extends PersistenceDelegate implements IPDInvoiceAppendix {

	public PDInvoiceAppendix(Session session) {
		super(session);
	}
}
