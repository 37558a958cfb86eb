/*
 * Holds one country as a bean: its code, description, tax flag, journal code and default currency,
 * with getter and setter only for the currency.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A country, table COUNTRY.
 */
public class Country extends PersistentObject {

	private String code;
	private String description;
	/**
	 * The tax flag is stored as given. Nothing here links it to the TaxGroup rows that point at
	 * this country.
	 */
	private boolean defineTax;
	private String journalCode;
	/**
	 * The country's default currency. Customer keeps a currency of its own, and nothing here
	 * copies this value into it.
	 */
	private Currency defaultCurrency;

	public Country() {
	}

	public Country(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDefineTax(boolean defineTax) {
		this.defineTax = defineTax;
	}

	public void setJournalCode(String journalCode) {
		this.journalCode = journalCode;
	}

	public Currency getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(Currency defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}
}
