/*
 * Holds a dispenser's code, description, customer, delivery point, dispenser number and two sort
 * addresses. All of them are set through setters only, and none can be read back here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A garment dispenser of a customer, looked up by code and customer.
 */
public class GarmentDispenser extends PersistentObject {

	private String code;
	private String description;
	private Customer customer;
	private DeliveryPoint deliveryPoint;
	private int dispenserNumber;
	/**
	 * Two independent sort address strings; nothing here fills one from the other.
	 */
	private String sortAddress1;
	private String sortAddress2;

	public GarmentDispenser() {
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

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public void setDispenserNumber(int dispenserNumber) {
		this.dispenserNumber = dispenserNumber;
	}

	public void setSortAddress1(String sortAddress1) {
		this.sortAddress1 = sortAddress1;
	}

	public void setSortAddress2(String sortAddress2) {
		this.sortAddress2 = sortAddress2;
	}
}
