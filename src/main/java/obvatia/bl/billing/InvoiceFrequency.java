package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * How often a customer is invoiced (table INVOICEFREQUENCY, a fixed list known by its IDs).
 */
public class InvoiceFrequency extends PersistentObject {

	public InvoiceFrequency() {
	}

	/**
	 * Only the ID is set, because a frequency is known by its ID.
	 */
	public InvoiceFrequency(long id) {
		super(id);
	}
}
