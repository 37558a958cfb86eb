/*
 * Bean for one modification group assigned to a product that carries an ordering number and a
 * transient row flag.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A modification group (the ID) of a product, table PRODUCTMODIFICATIONGROUP.
 */
public class ProductModificationGroup extends PersistentObject {

	private short sequenceNumber;
	/**
	 * Every new instance starts with 'I'. The field is transient, so it is left out when the
	 * object is serialized.
	 */
	private transient char dbFlag = 'I';

	public ProductModificationGroup() {
	}

	public ProductModificationGroup(long id) {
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
