/*
 * Holds the stored fields of a route: its plant, driving day, route number, description, start and
 * end times, four put-up report settings and a soil ticket flag. Values come in only through
 * setters, and getRouteNumber is the only getter.
 */
package obvatia.bl.delivery;

import java.sql.Time;
import java.util.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.plant.Plant;

/**
 * A delivery route of a plant, driven on one day of the week.
 */
public class Route extends PersistentObject {

	private Plant plant;
	private Day drivingDay;
	private int routeNumber;
	private String description;
	// java.util.Date, so that a loaded route gets the TIMESTAMP back without conversion
	private Date startTime;
	private Date endTime;
	private int putUpReportPerCustomer;
	private boolean putUpReportPerRoute;
	private boolean putUpReportPerDepot;
	private int putUpReportPerRouteStop;
	private boolean printSoilTicket;

	/**
	 * Leaves the id to PersistentObject's no-argument constructor; Route(long) passes a known id
	 * on to super.
	 */
	public Route() {
	}

	public Route(long id) {
		super(id);
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public void setDrivingDay(Day drivingDay) {
		this.drivingDay = drivingDay;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Takes a java.sql.Time, which extends java.util.Date, so it is assigned to the Date field as
	 * it is, with no conversion.
	 */
	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}

	/**
	 * The per customer and per route stop settings are ints, while the per route and per depot
	 * settings are booleans, so the four setters take different types.
	 */
	public void setPutUpReportPerCustomer(int putUpReportPerCustomer) {
		this.putUpReportPerCustomer = putUpReportPerCustomer;
	}

	public void setPutUpReportPerRoute(boolean putUpReportPerRoute) {
		this.putUpReportPerRoute = putUpReportPerRoute;
	}

	public void setPutUpReportPerDepot(boolean putUpReportPerDepot) {
		this.putUpReportPerDepot = putUpReportPerDepot;
	}

	public void setPutUpReportPerRouteStop(int putUpReportPerRouteStop) {
		this.putUpReportPerRouteStop = putUpReportPerRouteStop;
	}

	public void setPrintSoilTicket(boolean printSoilTicket) {
		this.printSoilTicket = printSoilTicket;
	}
}
