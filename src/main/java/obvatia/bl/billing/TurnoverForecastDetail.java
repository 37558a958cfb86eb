/*
 * Holds one forecast line, linking a forecast header, a deliver-to customer, a bill-to debtor and
 * a turnover group to an amount. The header is kept as an object but is read and written through
 * its ID.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Debtor;

/**
 * The expected turnover of one deliver-to customer on one turnover group (table
 * TURNOVERFORECASTDETAIL). The customers are stored as DELTOCUSTOMER_LINK_ID and
 * BILLTOCUSTOMER_LINK_ID.
 */
public class TurnoverForecastDetail extends PersistentObject {

	private TurnoverForecastHeader turnoverForecastHeader;
	/**
	 * The field names follow the link columns. getCustomer and setCustomer use this field, and
	 * setDebtor fills the one below.
	 */
	private Customer delToCustomer_Link;
	private Debtor billToCustomer_Link;
	private TurnoverGroup turnoverGroup;
	/**
	 * The amount and its plant-currency value are set independently. No conversion between them
	 * happens here.
	 */
	private double amount;
	private double amountInPlantCurrency;

	public TurnoverForecastDetail() {
	}

	/**
	 * Returns 0 when no header has been set, so 0 here means "no header" rather than a stored ID.
	 */
	public long getTurnoverForecastHeaderID() {
		return turnoverForecastHeader == null ? 0 : turnoverForecastHeader.getID();
	}

	/**
	 * Each call replaces the header with a fresh object that carries only this ID. Any other
	 * header data the field held before is dropped.
	 */
	public void setTurnoverForecastHeaderID(long id) {
		this.turnoverForecastHeader = new TurnoverForecastHeader();
		this.turnoverForecastHeader.setID(id);
	}

	public Customer getCustomer() {
		return delToCustomer_Link;
	}

	public void setCustomer(Customer customer) {
		this.delToCustomer_Link = customer;
	}

	public void setDebtor(Debtor debtor) {
		this.billToCustomer_Link = debtor;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAmountInPlantCurrency(double amountInPlantCurrency) {
		this.amountInPlantCurrency = amountInPlantCurrency;
	}
}
