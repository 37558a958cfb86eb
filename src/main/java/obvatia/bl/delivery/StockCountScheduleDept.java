package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;

/**
 * A department counted in a stock count schedule, at its place in the counting order.
 */
public class StockCountScheduleDept extends PersistentObject {

	private Department department;
	/**
	 * The place in the counting order; a short, so at most 32767.
	 */
	private short sequenceNumber;
	// 'I' for a department to insert, 'U' for one to update; not stored
	private transient char dbFlag;

	public StockCountScheduleDept() {
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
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
