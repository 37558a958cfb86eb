package obvatia.dal.billing;

import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Table PLANTINVOICEFREQUENCY, unique on (PLANT_ID, INVOICEFREQUENCY_ID).
 */
public class PDPlantInvoiceFrequency extends PersistenceDelegate implements IPDPlantInvoiceFrequency {

	public PDPlantInvoiceFrequency(Session session) {
		super(session);
	}

	/**
	 * The bean has no children, so withChildren has nothing to add. The ID comes from the
	 * sequence.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean withChildren)
		throws UniqueConstrainedException, ServerArchipelException {
		try {
			return create(trans, obj);
		} catch (Exception e) {
			// A plant may hold a given frequency only once; a second one reaches the caller as
			// UniqueConstrainedException.
			if (ExceptionHandlerServer.isUniqueViolation(e)) {
				throw new UniqueConstrainedException(e.getMessage());
			}
			// Any other failure goes to the handler, and 0 is returned only if handle does not
			// throw.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return 0;
		}
	}
}
