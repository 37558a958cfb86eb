/*
 * Records how one weighing category applies to a customer: its active date range, whether soiled
 * and clean goods are weighed, an invoice method, running totals of invoiced amounts and weights,
 * and a soil percentage. Every member is a setter, so an instance can be filled here but none of
 * its values can be read back through this class.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.WeighingCategory;

import java.sql.Date;

/**
 * A weighing category of a customer, table WEIGHINGCATEGPERCUSTOMER.
 */
public class WeighingCategoryPerCustomer extends PersistentObject {

	private Customer customer;
	private WeighingCategory weighingCategory;
	private Date dateActive;
	private Date dateInactive;
	private boolean weightSoiled;
	private boolean weightClean;
	private int invoiceMethod;
	/**
	 * The totals are longs and every field defaults to 0 or false until its setter runs; nothing
	 * here links the clean and soiled totals to soilPercentage, so each must be set on its own.
	 */
	private long totalAmountInvoicedClean;
	private long totalAmountInvoicedSoil;
	private long totalWeightClean;
	private long totalWeightSoiled;
	private int soilPercentage;

	public WeighingCategoryPerCustomer() {
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public void setWeightSoiled(boolean weightSoiled) {
		this.weightSoiled = weightSoiled;
	}

	public void setWeightClean(boolean weightClean) {
		this.weightClean = weightClean;
	}

	public void setInvoiceMethod(int invoiceMethod) {
		this.invoiceMethod = invoiceMethod;
	}

	public void setTotalAmountInvoicedClean(long totalAmountInvoicedClean) {
		this.totalAmountInvoicedClean = totalAmountInvoicedClean;
	}

	public void setTotalAmountInvoicedSoil(long totalAmountInvoicedSoil) {
		this.totalAmountInvoicedSoil = totalAmountInvoicedSoil;
	}

	public void setTotalWeightClean(long totalWeightClean) {
		this.totalWeightClean = totalWeightClean;
	}

	public void setTotalWeightSoiled(long totalWeightSoiled) {
		this.totalWeightSoiled = totalWeightSoiled;
	}

	public void setSoilPercentage(int soilPercentage) {
		this.soilPercentage = soilPercentage;
	}
}
