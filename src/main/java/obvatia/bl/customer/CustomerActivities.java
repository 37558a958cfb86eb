/*
 * Links one customer to one activity and records the business unit that processes the work and the
 * business unit that invoices it.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Activity;

/**
 * An activity done for a customer, table CUSTOMERACTIVITIES.
 */
public class CustomerActivities extends PersistentObject {

	private Customer customer;
	private Activity activity;
	/**
	 * The processing and invoicing business units are separate fields and may differ. Nothing here
	 * requires them to match.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;

	public CustomerActivities() {
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}
}
