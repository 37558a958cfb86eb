/*
 * Holds one status quo line under a StatusQuoHeader. It records where the items are (customer,
 * department, distribution point, wearer employment), what they are (product, size, finishing
 * method) and three counts. All fields are set through setters, and none can be read back here.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * One line of a status quo: the items in circulation of a product at a distribution point.
 */
public class SQItemInCirculation extends PersistentObject {

	/**
	 * Refers to its header object; nothing here adds the line to the header or checks that the two
	 * match.
	 */
	private StatusQuoHeader statusQuoHeader;
	private Customer customer;
	private Department department;
	private DistributionPoint distributionPoint;
	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * maxInv is an int while totalCircInv and qtyRentedPerPiece are longs, so maxInv takes values
	 * only up to 2147483647. Nothing here compares totalCircInv with maxInv.
	 */
	private int maxInv;
	private long totalCircInv;
	private long qtyRentedPerPiece;

	public SQItemInCirculation() {
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public void setMaxInv(int maxInv) {
		this.maxInv = maxInv;
	}

	public void setTotalCircInv(long totalCircInv) {
		this.totalCircInv = totalCircInv;
	}

	public void setQtyRentedPerPiece(long qtyRentedPerPiece) {
		this.qtyRentedPerPiece = qtyRentedPerPiece;
	}
}
