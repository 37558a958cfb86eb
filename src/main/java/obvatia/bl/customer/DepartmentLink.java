package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department in the history tables, table DEPARTMENT_LINK. Its ID is the ID of the department.
 */
public class DepartmentLink extends PersistentObject {

	private int departmentNumber;
	/**
	 * Parent customer in the history tables; there is no setter here, so a new object holds null.
	 */
	private CustomerLink customerLink;

	public DepartmentLink() {
	}

	public int getDepartmentNumber() {
		return departmentNumber;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}
}
