package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerDeliveryScheme;
import obvatia.bl.customer.Day;

/**
 * Links a delivery scheme of a customer to a route stop of that customer on the scheme's day.
 */
public class DeliverySchemesPerStop extends PersistentObject {

	private Customer customer;
	private CustomerDeliveryScheme deliveryscheme;
	private Day day;
	private RouteStop routeStop;

	public DeliverySchemesPerStop() {
	}

	/**
	 * Builds a new Customer holding only this ID, replacing any previous customer object.
	 */
	public void setCustomer(long customerID) {
		this.customer = new Customer(customerID);
	}

	public void setDeliveryscheme(CustomerDeliveryScheme deliveryscheme) {
		this.deliveryscheme = deliveryscheme;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public void setRouteStop(RouteStop routeStop) {
		this.routeStop = routeStop;
	}
}
