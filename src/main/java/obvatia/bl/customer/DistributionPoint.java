/*
 * Holds a distribution point: the department it belongs to, its number and the delivery point it
 * is served from. Every field is write-only.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distribution point of a department, table DISTRIBUTIONPOINT.
 */
public class DistributionPoint extends PersistentObject {

	private Department department;
	private int distributionPointNumber;
	/**
	 * A separate object from the department, set on its own.
	 */
	private DeliveryPoint deliveryPoint;

	public DistributionPoint() {
	}

	/**
	 * The ID constructor gives a reference with a null department and delivery point and number 0.
	 */
	public DistributionPoint(long id) {
		super(id);
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setDistributionPointNumber(int distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}
}
