package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme as the delivery line of a standard delivery refers to it.
 * Its ID is the ID of the DELIVERYSCHEME row.
 */
public class CustomerDeliverySchemePerWeek extends PersistentObject {

	public CustomerDeliverySchemePerWeek() {
	}

	/**
	 * Wraps an existing DELIVERYSCHEME ID; this class keeps no other state.
	 */
	public CustomerDeliverySchemePerWeek(long id) {
		super(id);
	}
}
