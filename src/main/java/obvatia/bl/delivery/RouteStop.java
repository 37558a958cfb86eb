/*
 * Holds the stored fields of one stop: its route and return route, the customer with contact
 * person and delivery point, the stop number, stop type, soil tickets and route list instructions.
 * Every field is set through a setter, and none has a getter here.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A stop of a route at a customer, with the route that takes the goods back.
 */
public class RouteStop extends PersistentObject {

	private Route route;
	/**
	 * A second Route reference, separate from route; nothing here requires the two to differ.
	 */
	private Route returnRoute;
	private Customer customer;
	private ContactPerson contactPerson;
	private DeliveryPoint deliveryPoint;
	/**
	 * Stop number and soil tickets are Integer, so they can be left null, while the int stop type
	 * defaults to 0.
	 */
	private Integer stopNumber;
	private int stopType;
	private Integer soilTickets;
	private String routListInstructions;

	public RouteStop() {
	}

	public RouteStop(long id) {
		super(id);
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public void setReturnRoute(Route returnRoute) {
		this.returnRoute = returnRoute;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public void setStopNumber(Integer stopNumber) {
		this.stopNumber = stopNumber;
	}

	public void setStopType(int stopType) {
		this.stopType = stopType;
	}

	public void setSoilTickets(Integer soilTickets) {
		this.soilTickets = soilTickets;
	}

	public void setRoutListInstructions(String routListInstructions) {
		this.routListInstructions = routListInstructions;
	}
}
