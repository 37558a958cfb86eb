/*
 * Names a function that a customer's wearers can have, by code and description, with a default
 * dispense credit. WearerEmployment refers to it. Its values can only be set here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A function of wearers of a customer, looked up by code and customer.
 */
public class WearerFunction extends PersistentObject {

	private String code;
	private String description;
	private Customer customer;
	/**
	 * 0 until set.
	 */
	private int defaultDispenseCredit;

	public WearerFunction() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDefaultDispenseCredit(int defaultDispenseCredit) {
		this.defaultDispenseCredit = defaultDispenseCredit;
	}
}
