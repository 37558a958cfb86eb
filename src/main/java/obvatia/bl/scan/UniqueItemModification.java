package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A modification of a unique item; its ID is the ID of the modification.
 */
public class UniqueItemModification extends PersistentObject {

	/**
	 * A short, so it holds at most 32767; an int cast to short above that wraps round to a
	 * negative number.
	 */
	private short sequenceNumber;

	public UniqueItemModification() {
	}

	public UniqueItemModification(long id) {
		super(id);
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
}
