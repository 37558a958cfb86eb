package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A reference to a unique item (by its ID) from a scan.
 */
public class UniqueItemLink extends PersistentObject {

	/**
	 * Holds nothing but the ID it has from PersistentObject.
	 */
	public UniqueItemLink() {
	}
}
