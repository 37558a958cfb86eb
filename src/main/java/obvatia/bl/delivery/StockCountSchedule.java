package obvatia.bl.delivery;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * When the stock of a customer is counted: the days of the week (Day objects, stored in
 * STOCKCOUNTSCHEDULEDAY) and the departments in counting order (StockCountScheduleDept objects,
 * stored in STOCKCOUNTSCHEDULEDEPT).
 */
public class StockCountSchedule extends PersistentObject {

	private String code;
	private String description;
	private Customer customer;
	private boolean packOnCountDay;
	/**
	 * Both lists start empty, so a new schedule has no days and no departments instead of null
	 * lists; the setters can still put null here.
	 */
	private ArrayList allStockCountScheduleDays = new ArrayList();
	private ArrayList allStockCountScheduleDept = new ArrayList();

	public StockCountSchedule() {
	}

	public String getCode() {
		return code;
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

	public void setPackOnCountDay(boolean packOnCountDay) {
		this.packOnCountDay = packOnCountDay;
	}

	/**
	 * Returns the list itself, so a caller's additions go straight into the schedule.
	 */
	public ArrayList getAllStockCountScheduleDays() {
		return allStockCountScheduleDays;
	}

	/**
	 * Keeps the caller's list rather than a copy.
	 */
	public void setAllStockCountScheduleDays(ArrayList allStockCountScheduleDays) {
		this.allStockCountScheduleDays = allStockCountScheduleDays;
	}

	public ArrayList getAllStockCountScheduleDept() {
		return allStockCountScheduleDept;
	}

	public void setAllStockCountScheduleDept(ArrayList allStockCountScheduleDept) {
		this.allStockCountScheduleDept = allStockCountScheduleDept;
	}
}
