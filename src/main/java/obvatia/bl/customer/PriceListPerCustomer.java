package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A price list of a customer: its own prices, or a general price list, of one price type and
 * priority, table PRICELISTPERCUSTOMER.
 */
public class PriceListPerCustomer extends PersistentObject {

	private Customer customer;
	/**
	 * Null means the customer's own prices; otherwise the prices come from this general list.
	 */
	private GeneralPriceList generalPriceList;
	private short priceType;
	private short priority;
	private Date dateActive;
	private Date dateInactive;

	public PriceListPerCustomer() {
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public void setPriceType(short priceType) {
		this.priceType = priceType;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	/**
	 * Clears every field but the ID: no customer, own prices, price type 0, priority 1, no dates.
	 */
	public void fillDefaultValues() {
		customer = null;
		generalPriceList = null;
		priceType = 0;
		priority = 1;
		dateActive = null;
		dateInactive = null;
	}
}
