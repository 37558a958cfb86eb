/*
 * Links a customer to a discount list, with a price type, a priority and an active/inactive date
 * range.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A discount list of a customer, table DISCOUNTLISTPERCUSTOMER.
 */
public class DiscountListPerCustomer extends PersistentObject {

	private Customer customer;
	private short priceType;
	/**
	 * Stored as a short, so values outside -32768 to 32767 cannot be held.
	 */
	private short priority;
	private Date dateActive;
	private Date dateInactive;
	/**
	 * Typed as plain PersistentObject, so any persisted object with an ID can be set here; the
	 * compiler does not restrict the kind.
	 */
	private PersistentObject generalDiscountList;

	public DiscountListPerCustomer() {
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public short getPriceType() {
		return priceType;
	}

	public void setPriceType(short priceType) {
		this.priceType = priceType;
	}

	public short getPriority() {
		return priority;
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

	public void setGeneralDiscountList(PersistentObject generalDiscountList) {
		this.generalDiscountList = generalDiscountList;
	}
}
