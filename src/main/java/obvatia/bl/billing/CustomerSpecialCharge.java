package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A special charge as it applies to one customer (table CUSTOMERSPECIALCHARGE). Its ID is the
 * SPECIALCHARGE_ID: the customer and the special charge together identify the row.
 */
public class CustomerSpecialCharge extends PersistentObject {

	/**
	 * The customer together with the inherited ID, the SPECIALCHARGE_ID, identifies the row. The
	 * ID alone can repeat across customers.
	 */
	private Customer customer;
	private boolean overruled;
	/**
	 * Both new values are kept as set. Nothing here ties them to overruled.
	 */
	private double newAmount;
	private double newPercentage;
	/**
	 * java.sql.Date, so the date is held without a time of day.
	 */
	private Date startDate;

	public CustomerSpecialCharge() {
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isOverruled() {
		return overruled;
	}

	public void setOverruled(boolean overruled) {
		this.overruled = overruled;
	}

	public double getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(double newAmount) {
		this.newAmount = newAmount;
	}

	public double getNewPercentage() {
		return newPercentage;
	}

	public void setNewPercentage(double newPercentage) {
		this.newPercentage = newPercentage;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
