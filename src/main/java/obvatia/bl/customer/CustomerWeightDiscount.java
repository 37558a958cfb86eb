package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A discount on a weighing category of a customer, table CUSTOMERWEIGHTDISCOUNT.
 */
public class CustomerWeightDiscount extends PersistentObject {

	private WeighingCategoryPerCustomer weighingCategPerCustomer;
	/**
	 * Kept as a String holding the stored flag; null or any value but "Y" reads as false.
	 */
	private String soil;
	private Date startDate;
	/**
	 * A plain double, stored without any range check.
	 */
	private double discount;

	public CustomerWeightDiscount() {
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategPerCustomer) {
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
