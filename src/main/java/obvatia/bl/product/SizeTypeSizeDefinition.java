/*
 * Bean for one size that belongs to a size type. It carries an ordering number and a transient row
 * flag.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A size definition (the ID) of a size type, table SIZETYPESIZEDEFINITION.
 */
public class SizeTypeSizeDefinition extends PersistentObject {

	private short sequenceNumber;
	/**
	 * Every new instance starts with 'I'. The field is transient, so it is left out when the
	 * object is serialized.
	 */
	private transient char dbFlag = 'I';

	public SizeTypeSizeDefinition() {
	}

	public SizeTypeSizeDefinition(long id) {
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
