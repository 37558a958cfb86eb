/*
 * Carries one change to the rented quantity of a product at a distribution point as a plain data
 * object: the product-list entry it applies to, the date, the quantity, a reason code and a
 * remark. Accessors read and write the fields directly with no checks, so nulls and any int
 * quantity pass through unchanged.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;

/**
 * An adjustment of the rented quantity of a product of a distribution point, table
 * RENTALQTYADJUSTMENT.
 */
public class RentalQuantityAdjustment extends PersistentObject {

	/**
	 * Reached through getProductListPerDistributionPoint and setProductListPerDistributionPoint,
	 * whose names differ from this field's name.
	 */
	private ProductListPerDistributionPoint productListPerDistribPoint;
	private Date adjustmentDate;
	private int quantity;
	private ReasonCode reasonCode;
	private String remark;
	/**
	 * Has a getter but no setter, and nothing in this class assigns it, so through this class it
	 * reads 0.
	 */
	private long deliveryVariationID;

	public RentalQuantityAdjustment() {
	}

	public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
		return productListPerDistribPoint;
	}

	public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
		productListPerDistribPoint = productListPerDistributionPoint;
	}

	public Date getAdjustmentDate() {
		return adjustmentDate;
	}

	public void setAdjustmentDate(Date adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getDeliveryVariationID() {
		return deliveryVariationID;
	}
}
