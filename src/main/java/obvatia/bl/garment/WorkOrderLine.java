/*
 * Holds one line of a work order: the product, size, finishing method and requested grade wanted,
 * a reason code and the ordered quantity. It also holds a completion date, a code-uniquely flag
 * and instructions. Alongside these are the filled, pending-order, cancelled and picked
 * quantities, a purchase-order line, an emblem template and the line's list of modifications. The
 * work order is reached through the workOrder reference. The quantities other than the ordered
 * one, the purchase-order line and the emblem template have getters only.
 */
package obvatia.bl.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a work order. Its modifications are stored by
 * IPDWorkOrderLine.storeAllModifications.
 */
public class WorkOrderLine extends PersistentObject {

	private WorkOrder workOrder;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private QualityGrade requestedGrade;
	private ReasonCode reasonCode;
	/**
	 * An int, 0 until set; the filled, pending-order, cancelled and picked counts are separate
	 * fields and are not derived from it here.
	 */
	private int quantityOrdered;
	private java.sql.Date completionDate;
	private boolean codeUniquely;
	private String instructions;
	private int quantityFilled;
	private int quantityPendingOrder;
	private int quantityCancelled;
	/**
	 * Both this field and emblemTemplate are typed only as PersistentObject, so a reader must know
	 * the concrete type before casting.
	 */
	private PersistentObject purchaseOrderLine;
	private PersistentObject emblemTemplate;
	private int quantityPicked;
	/**
	 * Starts as an empty raw ArrayList, so a new line has no modifications, and the getter returns
	 * null only if the setter was given null. Being raw, the list accepts any object.
	 */
	private ArrayList allWorkOrderLineModification = new ArrayList();

	public WorkOrderLine() {
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public QualityGrade getRequestedGrade() {
		return requestedGrade;
	}

	public void setRequestedGrade(QualityGrade requestedGrade) {
		this.requestedGrade = requestedGrade;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public java.sql.Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(java.sql.Date completionDate) {
		this.completionDate = completionDate;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public int getQuantityFilled() {
		return quantityFilled;
	}

	public int getQuantityPendingOrder() {
		return quantityPendingOrder;
	}

	public int getQuantityCancelled() {
		return quantityCancelled;
	}

	public PersistentObject getPurchaseOrderLine() {
		return purchaseOrderLine;
	}

	public PersistentObject getEmblemTemplate() {
		return emblemTemplate;
	}

	public int getQuantityPicked() {
		return quantityPicked;
	}

	/**
	 * Returns the list itself, not a copy, so adding to or removing from it changes this line's
	 * modifications directly.
	 */
	public ArrayList getAllWorkOrderLineModification() {
		return allWorkOrderLineModification;
	}

	/**
	 * Replaces the reference without copying, so later changes to the passed list show up in this
	 * line too.
	 */
	public void setAllWorkOrderLineModification(ArrayList allWorkOrderLineModification) {
		this.allWorkOrderLineModification = allWorkOrderLineModification;
	}
}
