/*
 * Carries one work order: its number, and the wearer employment and customer it is for. It also
 * holds status, business unit, route and reason code, five dates from request to completion, a
 * reference and a remark, an origin code and a deliver-from number. Flags cover ownership,
 * billing, phased delivery, printing and ordering. WorkOrderLine points to it, so the lines of an
 * order are found from the line side. Plain accessors hold the values without checks or derived
 * state. The allowPhasedDelivery and ordered flags have getters only.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;

/**
 * A work order (inset note), looked up by work order number.
 */
public class WorkOrder extends PersistentObject {

	/**
	 * A long kept apart from the persistent ID inherited from PersistentObject.
	 */
	private long workOrderNumber;
	private WearerEmployment wearerEmployment;
	private Status status;
	private BusinessUnit businessUnit;
	private Route route;
	/**
	 * Five java.sql.Date fields, each null until set; no order between them is checked, so a
	 * completion date earlier than the entry date is stored as given.
	 */
	private java.sql.Date requestDate;
	private java.sql.Date entryDate;
	private java.sql.Date neededDate;
	private java.sql.Date expectedCompleteDate;
	private java.sql.Date completionDate;
	private String referenceNumber;
	private String remark;
	private boolean customerOwned;
	private boolean billToCustomerRelated;
	/**
	 * A plain long, 0 until set, rather than a reference to a bean.
	 */
	private long deliverFrom;
	private boolean allowPhasedDelivery;
	/**
	 * Three separate print flags, each false at first; setting one leaves the others unchanged.
	 */
	private boolean labelsPrinted;
	private boolean emblemPickListPrinted;
	private boolean pickListPrinted;
	/**
	 * Held beside wearerEmployment, whose wearer also names a customer; nothing here keeps the two
	 * equal.
	 */
	private Customer customer;
	private boolean ordered;
	/**
	 * An int, 0 until set.
	 */
	private int origin;
	/**
	 * Independent of the reason code on each WorkOrderLine; setting one does not change the other.
	 */
	private ReasonCode reasonCode;

	public WorkOrder() {
	}

	public long getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(long workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public java.sql.Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(java.sql.Date requestDate) {
		this.requestDate = requestDate;
	}

	public java.sql.Date getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(java.sql.Date entryDate) {
		this.entryDate = entryDate;
	}

	public java.sql.Date getNeededDate() {
		return neededDate;
	}

	public void setNeededDate(java.sql.Date neededDate) {
		this.neededDate = neededDate;
	}

	public java.sql.Date getExpectedCompleteDate() {
		return expectedCompleteDate;
	}

	public void setExpectedCompleteDate(java.sql.Date expectedCompleteDate) {
		this.expectedCompleteDate = expectedCompleteDate;
	}

	public java.sql.Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(java.sql.Date completionDate) {
		this.completionDate = completionDate;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public boolean isBillToCustomerRelated() {
		return billToCustomerRelated;
	}

	public void setBillToCustomerRelated(boolean billToCustomerRelated) {
		this.billToCustomerRelated = billToCustomerRelated;
	}

	public long getDeliverFrom() {
		return deliverFrom;
	}

	public void setDeliverFrom(long deliverFrom) {
		this.deliverFrom = deliverFrom;
	}

	public boolean isAllowPhasedDelivery() {
		return allowPhasedDelivery;
	}

	public boolean isLabelsPrinted() {
		return labelsPrinted;
	}

	public void setLabelsPrinted(boolean labelsPrinted) {
		this.labelsPrinted = labelsPrinted;
	}

	public boolean isEmblemPickListPrinted() {
		return emblemPickListPrinted;
	}

	public void setEmblemPickListPrinted(boolean emblemPickListPrinted) {
		this.emblemPickListPrinted = emblemPickListPrinted;
	}

	public boolean isPickListPrinted() {
		return pickListPrinted;
	}

	public void setPickListPrinted(boolean pickListPrinted) {
		this.pickListPrinted = pickListPrinted;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}
}
