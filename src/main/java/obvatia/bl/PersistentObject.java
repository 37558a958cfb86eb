package obvatia.bl;

import java.io.Serializable;

/**
 * Base of every bean that is stored in one table row. The ID is the row's <TABLE>_ID.
 */
public class PersistentObject implements Serializable, Cloneable {

	/**
	 * 0 on an object built without an ID. create takes its ID from the persistence delegate.
	 */
	protected long ID = 0;

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		ID = id;
	}

	public long getID() {
		return ID;
	}

	public void setID(long id) {
		ID = id;
	}

	/**
	 * A shallow copy of this object.
	 */
	public PersistentObject makeCopy() {
		try {
			// This is a shallow copy, so referenced beans are shared. Cloneable is implemented, so
			// the catch below is not expected to run.
			return (PersistentObject) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
