/*
 * Holds one customer's repair price for a repair type. A per-minute rate sits beside the inherited
 * price and start date, and values can only be set, not read back.
 */
package obvatia.bl.customer;

import obvatia.bl.scan.RepairType;

/**
 * A repair price of a customer, table CUSTOMERREPAIRPRICE.
 */
public class CustomerRepairPrice extends GenericPrice {

	private Customer customer;
	private RepairType repairType;
	/**
	 * A separate figure from the inherited flat price; both are held at the same time.
	 */
	private double pricePerMinute;

	public CustomerRepairPrice() {
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}
}
