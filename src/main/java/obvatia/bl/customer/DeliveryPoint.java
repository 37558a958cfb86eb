package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A place where a customer takes deliveries, table DELIVERYPOINT.
 */
public class DeliveryPoint extends PersistentObject {

	private Customer customer;
	/**
	 * Stored as given; nothing here trims the code or checks that it is unique.
	 */
	private String code;

	public DeliveryPoint() {
	}

	public DeliveryPoint(long id) {
		super(id);
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
