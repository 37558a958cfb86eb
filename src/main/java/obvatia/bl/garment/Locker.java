/*
 * Holds a locker's locker string, bank, customer, delivery point, status, key combination and
 * remark. All of them are set through setters only, and none can be read back here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A locker (compartment) in a bank of lockers of a customer.
 */
public class Locker extends PersistentObject {

	private String locker;
	private String bank;
	private Customer customer;
	private DeliveryPoint deliveryPoint;
	/**
	 * lockerStatus is a short; nothing here limits it to particular values.
	 */
	private short lockerStatus;
	private String keyCombination;
	private String remark;

	public Locker() {
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public void setLockerStatus(short lockerStatus) {
		this.lockerStatus = lockerStatus;
	}

	public void setKeyCombination(String keyCombination) {
		this.keyCombination = keyCombination;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
