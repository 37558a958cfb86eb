package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A day on which a customer, or one department of it, takes no deliveries, table NONBUSINESSDAY.
 */
public class NonBusinessDay extends PersistentObject {

	/**
	 * A java.sql.Date, so the value is a day; nothing here checks it.
	 */
	private Date nonBusinessDay;
	private Customer customer;
	/**
	 * Department may be left null so the day applies to the whole customer.
	 */
	private Department department;

	public NonBusinessDay() {
	}

	public NonBusinessDay(long id) {
		super(id);
	}

	public Date getNonBusinessDay() {
		return nonBusinessDay;
	}

	public void setNonBusinessDay(Date nonBusinessDay) {
		this.nonBusinessDay = nonBusinessDay;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}
}
