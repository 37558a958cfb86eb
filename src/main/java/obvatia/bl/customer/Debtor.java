package obvatia.bl.customer;

/**
 * The customer that receives the invoices of a customer (CUSTOMER.DEBTOR_ID).
 */
public class Debtor extends Customer {

	public Debtor() {
	}

	/**
	 * A Customer under another name; its ID is the debtor customer's ID.
	 */
	public Debtor(long id) {
		super(id);
	}
}
