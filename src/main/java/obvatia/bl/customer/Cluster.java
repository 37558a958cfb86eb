/*
 * Holds one invoicing cluster, a group of customers: its code, description, active flag and the
 * frequency its invoices follow.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;

/**
 * A customer cluster for invoicing, table CUSTOMERCLUSTER (key CLUSTER_ID).
 */
public class Cluster extends PersistentObject {

	private String code;
	private String description;
	private boolean active;
	/**
	 * A Customer keeps an invoice frequency of its own as well as its cluster. The two are
	 * separate fields and are never compared here.
	 */
	private InvoiceFrequency invoiceFrequency;

	public Cluster() {
	}

	public Cluster(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
		this.invoiceFrequency = invoiceFrequency;
	}
}
