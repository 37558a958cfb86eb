package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Delegate contract for PLANTINVOICEFREQUENCY; only a duplicate has its own exception, and every
 * other failure is a ServerArchipelException.
 */
public interface IPDPlantInvoiceFrequency {

	/**
	 * Creates the row; a plant that already has the frequency raises UniqueConstrainedException.
	 */
	long create(Transaction trans, PersistentObject obj, boolean withChildren)
		throws UniqueConstrainedException, ServerArchipelException;
}
