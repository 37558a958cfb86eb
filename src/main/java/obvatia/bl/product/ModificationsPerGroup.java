/*
 * Bean for one membership row of a modification group that carries an ordering number and a
 * transient row flag.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A modification (the ID) in a modification group, table MODIFICATIONSPERGROUP.
 */
public class ModificationsPerGroup extends PersistentObject {

	private short sequenceNumber;
	/**
	 * Every new instance starts with 'I'. The field is transient, so it is left out when the
	 * object is serialized.
	 */
	private transient char dbFlag = 'I';

	public ModificationsPerGroup() {
	}

	public ModificationsPerGroup(long id) {
		super(id);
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
