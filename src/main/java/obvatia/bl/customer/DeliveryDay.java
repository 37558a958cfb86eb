package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A day on which a customer takes deliveries, table CUSTOMERDELIVERYDAY. Its ID is the ID of the
 * day.
 */
public class DeliveryDay extends PersistentObject {

	/**
	 * A single char that is (char) 0 until it is set.
	 */
	private char deliveryType;

	public DeliveryDay() {
	}

	/**
	 * Takes the day's ID as its own; day must not be null.
	 */
	public DeliveryDay(Day day) {
		super(day.getID());
	}

	public char getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(char deliveryType) {
		this.deliveryType = deliveryType;
	}
}
