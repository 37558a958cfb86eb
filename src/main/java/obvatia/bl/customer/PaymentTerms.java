/*
 * Holds a payment term with its code and its active and default flags, on top of inherited
 * descriptions. Every field can only be set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * Payment terms, table PAYMENTTERMS.
 */
public class PaymentTerms extends PersistentObjectDesc {

	private String code;
	private boolean active;
	private boolean defaultPaymentTerm;

	public PaymentTerms() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDefaultPaymentTerm(boolean defaultPaymentTerm) {
		this.defaultPaymentTerm = defaultPaymentTerm;
	}
}
