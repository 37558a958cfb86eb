package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.product.WeighingCategory;

/**
 * One weighing of a weighing ticket: a weighing category of a department with its weights.
 */
public class WeighingTicketLine extends PersistentObject {

	private WeighingTicket weighingTicket;
	/**
	 * The line's place on its ticket; a short, so at most 32767.
	 */
	private short sequenceNumber;
	private Department department;
	private WeighingCategory weighingCategory;
	/**
	 * Only tare and gross are kept; a net weight, such as 12.5 gross minus 2.0 tare giving 10.5,
	 * is not stored or computed here.
	 */
	private double tareWeight;
	private double grossWeight;
	private int weightDecimals;
	// 'I' for a line to insert, 'U' for one to update; not stored
	private transient char dbFlag;

	public WeighingTicketLine() {
	}

	public void setWeighingTicket(WeighingTicket weighingTicket) {
		this.weighingTicket = weighingTicket;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public void setWeightDecimals(int weightDecimals) {
		this.weightDecimals = weightDecimals;
	}

	/**
	 * Until set this is the char 0, which is neither 'I' nor 'U'.
	 */
	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
