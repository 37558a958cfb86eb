/*
 * Holds the header of one packing note as a plain data object: its number and corrected number,
 * production, delivery and original dates, a status, where it goes, which business units process
 * and invoice it, the employee and plant department, the transport article, and sequence,
 * deadline, occupancy and origin values. Accessors copy fields as given; sequence number and
 * occupancy can be read but have no setter, and the corrected note number can be set but not read.
 */
package obvatia.bl.delivery;

import java.sql.Date;
import java.sql.Time;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;

/**
 * The header of a delivery ticket (packing note). Stored by PACK_PACKINGNOTE.CFbStoreOrCreate.
 */
public class PackingNote extends PersistentObject {

	/**
	 * A boxed Long, so it can be null when no number is set, unlike correctedNoteNumber, a
	 * primitive long that reads 0 until set.
	 */
	private Long noteNumber;
	private long correctedNoteNumber;
	private Date productionDate;
	private Date deliveryDate;
	/**
	 * Kept beside deliveryDate with no code linking them, so moving the delivery date leaves this
	 * value as it was.
	 */
	private Date originalDate;
	private String remark;
	private Status status;
	private DistributionPoint distributionPoint;
	private DeliveryPoint deliveryPoint;
	/**
	 * Reached through getProcessBU and setProcessBU, and getInvoiceBU and setInvoiceBU, shorter
	 * names than the fields, whereas DeliveryHistory spells them out.
	 */
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoiceBusinessUnit;
	private Employee employee;
	private PlantDepartment plantDepartment;
	private TransportArticle transportArticle;
	private boolean cleanReturn;
	/**
	 * sequenceNumber is a byte and occupancy a short, and neither has a setter here, so through
	 * this class they stay at 0.
	 */
	private byte sequenceNumber;
	/**
	 * A java.sql.Time, holding a time of day without a date.
	 */
	private Time deadline;
	private short occupancy;
	private int origin;

	public PackingNote() {
	}

	public PackingNote(long id) {
		super(id);
	}

	public Long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(Long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public void setCorrectedNoteNumber(long correctedNoteNumber) {
		this.correctedNoteNumber = correctedNoteNumber;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Date getOriginalDate() {
		return originalDate;
	}

	public void setOriginalDate(Date originalDate) {
		this.originalDate = originalDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public BusinessUnit getProcessBU() {
		return processBusinessUnit;
	}

	public void setProcessBU(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public BusinessUnit getInvoiceBU() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBU(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	public Time getDeadline() {
		return deadline;
	}

	public void setDeadline(Time deadline) {
		this.deadline = deadline;
	}

	public short getOccupancy() {
		return occupancy;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
