package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A modification of a work order line; its ID is the ID of the modification.
 */
public class WorkOrderLineModification extends PersistentObject {

	private WorkOrderLine workOrderLine;
	/**
	 * A short, so sequence numbers range from -32768 to 32767.
	 */
	private short sequenceNumber;
	private transient char dbFlag;

	public WorkOrderLineModification() {
	}

	public WorkOrderLineModification(long id) {
		super(id);
	}

	public void setWorkOrderLine(WorkOrderLine workOrderLine) {
		this.workOrderLine = workOrderLine;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
