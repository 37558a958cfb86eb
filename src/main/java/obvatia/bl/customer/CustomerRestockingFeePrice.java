package obvatia.bl.customer;

/**
 * The restocking fee of a customer, table CUSTOMERRESTOCKINGFEEPRICE.
 */
public class CustomerRestockingFeePrice extends GenericPrice {

	private Customer customer;

	public CustomerRestockingFeePrice() {
	}

	/**
	 * Links the fee to its customer; the amount and start date come from GenericPrice.
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
