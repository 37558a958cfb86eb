package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distribution point in the history tables, table DISTRIBUTIONPOINT_LINK. Its ID is the ID of
 * the distribution point.
 */
public class DistributionPointLink extends PersistentObject {

	private int distributionPointNumber;
	/**
	 * History-table parent; there is no setter here, so it is null on a new object.
	 */
	private DepartmentLink departmentLink;

	public DistributionPointLink() {
	}

	public int getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public DepartmentLink getDepartmentLink() {
		return departmentLink;
	}
}
