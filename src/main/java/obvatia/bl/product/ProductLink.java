package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A product as history refers to it, table PRODUCT_LINK.
 */
public class ProductLink extends PersistentObject {

	/**
	 * Holds only the inherited ID and this code, not the full set of Product fields.
	 */
	private String code;

	public ProductLink() {
	}

	public ProductLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
