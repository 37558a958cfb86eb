package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A label print engine, table LABELPRINTENGINE.
 */
public class LabelPrintEngine extends PersistentObject {

	public LabelPrintEngine() {
	}

	/**
	 * Only the ID is set. The class has no other fields.
	 */
	public LabelPrintEngine(long id) {
		super(id);
	}
}
