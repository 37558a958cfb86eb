package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Table INVOICEHEADER.
 */
public class PDInvoiceHeader extends PersistenceDelegate implements IPDInvoiceHeader {

	public PDInvoiceHeader(Session session) {
		super(session);
	}

	/**
	 * The bean holds no invoice lines, so withLines has nothing to add: the caller passes false.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean withLines) throws Exception {
		// withLines is not used, so the result is that of the generic create whatever the flag.
		return create(trans, obj);
	}
}
