package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A type of scan transaction (table TRANSACTIONTYPE), known by its ID.
 */
public class TransactionType extends PersistentObject {

	/**
	 * Has no fields of its own; a type is told apart only by its ID.
	 */
	public TransactionType() {
	}
}
