/*
 * Holds a department row: the customer it belongs to and its department number. The ID constructor
 * gives a reference that carries only the ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department of a customer, table DEPARTMENT.
 */
public class Department extends PersistentObject {

	private Customer customer;
	private int departmentNumber;

	public Department() {
	}

	/**
	 * Every other field keeps its default: null customer and number 0.
	 */
	public Department(long id) {
		super(id);
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartmentNumber(int departmentNumber) {
		this.departmentNumber = departmentNumber;
	}
}
