/*
 * Holds a general price list: its code, description, price type, flags, price-index code and
 * currency, plus the list of price lines that goes with it.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A general price list, table GENERALPRICELIST. Its price lines are stored with it by its
 * persistence delegate.
 */
public class GeneralPriceList extends PersistentObject {

	private String code;
	private String description;
	/**
	 * An int here, while PriceListPerCustomer and DiscountListPerCustomer keep their price type as
	 * a short.
	 */
	private int priceType;
	private boolean active;
	private boolean autoPriceUpdate;
	private String priceIndexCode;
	private Currency currency;
	/**
	 * A raw ArrayList, so its elements are not type-checked and callers must cast what they take
	 * out.
	 */
	private ArrayList priceLines;

	public GeneralPriceList() {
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

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAutoPriceUpdate(boolean autoPriceUpdate) {
		this.autoPriceUpdate = autoPriceUpdate;
	}

	public void setPriceIndexCode(String priceIndexCode) {
		this.priceIndexCode = priceIndexCode;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public ArrayList getPriceLines() {
		// Returns the list object itself, not a copy, so changes a caller makes show up in this
		// price list.
		return priceLines;
	}

	public void setPriceLines(ArrayList priceLines) {
		// Stores the caller's reference; later changes to that list stay visible here. A null is
		// accepted.
		this.priceLines = priceLines;
	}
}
