package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A finishing method (the ID) of a product, table PRODUCTFINISHINGMETHOD.
 */
public class ProductFinishingMethod extends PersistentObject {

	/**
	 * Transient and set only. A new object starts with 'I', and the finishing method is known only
	 * by the inherited ID.
	 */
	private transient char dbFlag = 'I';

	public ProductFinishingMethod() {
	}

	public ProductFinishingMethod(long id) {
		super(id);
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
