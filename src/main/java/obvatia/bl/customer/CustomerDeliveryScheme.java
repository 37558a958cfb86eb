package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;

/**
 * A delivery scheme of a customer on one day, table CUSTOMERDELIVERYSCHEME. Its ID is the ID of
 * the delivery scheme.
 */
public class CustomerDeliveryScheme extends PersistentObject {

	private Customer customer;
	private Day day;
	private transient char dbFlag;

	public CustomerDeliveryScheme() {
	}

	public long getCustomerID() {
		return customer == null ? 0 : customer.getID();
	}

	/**
	 * Replaces any customer with a new one holding only this ID; getCustomerID gives 0 when none
	 * is set.
	 */
	public void setCustomerID(long customerID) {
		customer = new Customer(customerID);
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	/**
	 * The day of the amount.
	 */
	public void setDay(AmountPerDay amount) {
		// The amount's own ID becomes the Day ID; a null amount throws NullPointerException.
		day = new Day(amount.getID());
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
