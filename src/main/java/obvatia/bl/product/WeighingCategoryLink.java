package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A weighing category as history refers to it, table WEIGHINGCATEGORY_LINK.
 */
public class WeighingCategoryLink extends PersistentObject {

	/**
	 * Beside the inherited id, this link holds only the code.
	 */
	private String code;

	public WeighingCategoryLink() {
	}

	public WeighingCategoryLink(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
