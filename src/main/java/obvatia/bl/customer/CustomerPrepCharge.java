package obvatia.bl.customer;

/**
 * The prep charge of a customer, table CUSTOMERPREPCHARGE.
 */
public class CustomerPrepCharge extends GenericPrice {

	private Customer customer;

	public CustomerPrepCharge() {
	}

	/**
	 * Links the charge to its customer; the amount and start date sit in GenericPrice.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
