/*
 * Holds one currency as a bean: code, description, two decimal counts and an exchange rate. Only
 * the invoice amount decimals can be read back.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A currency, table CURRENCY.
 */
public class Currency extends PersistentObject {

	private String code;
	private String description;
	/**
	 * The general decimal count and the invoice-amount decimal count are separate values. For
	 * example, a currency could use 2 decimals in general and 0 on invoices.
	 */
	private int decimals;
	/**
	 * Kept as a float, so it holds about seven significant digits, fewer than the doubles used for
	 * amounts elsewhere.
	 */
	private float exchangeRate;
	private int invoiceAmountDecimals;

	public Currency() {
	}

	public Currency(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public void setExchangeRate(float exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public int getInvoiceAmountDecimals() {
		return invoiceAmountDecimals;
	}

	public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
		this.invoiceAmountDecimals = invoiceAmountDecimals;
	}
}
