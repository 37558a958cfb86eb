package obvatia.bl.customer;

/**
 * A kilogram price of a weighing category of a customer, table CUSTOMERWEIGHTPRICE.
 */
public class CustomerWeightPrice extends GenericPrice {

	private WeighingCategoryPerCustomer weighingCategPerCustomer;
	/**
	 * Null, or anything but "Y", reads as false in isSoil.
	 */
	private String soil;

	public CustomerWeightPrice() {
	}

	/**
	 * The setter name has a lower-case c in Percustomer; callers must use it as written.
	 */
	public void setWeighingCategPercustomer(WeighingCategoryPerCustomer weighingCategPerCustomer) {
		this.weighingCategPerCustomer = weighingCategPerCustomer;
	}

	public boolean isSoil() {
		return "Y".equals(soil);
	}

	/**
	 * Stored as "Y" or "N", as the lookups of the conversion compare it.
	 */
	public void setSoil(boolean soil) {
		this.soil = soil ? "Y" : "N";
	}
}
