package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A kind of accounts receivable transaction (table ARTRANSACTIONTYPE, a fixed list).
 */
public class ARTransactionType extends PersistentObject {

	public ARTransactionType() {
	}

	/**
	 * Only the ID is set. A type is known by its ID alone.
	 */
	public ARTransactionType(long id) {
		super(id);
	}
}
