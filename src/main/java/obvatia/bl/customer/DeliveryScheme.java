package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme ("1W1", "2W0" ...), table DELIVERYSCHEME.
 */
public class DeliveryScheme extends PersistentObject {

	/**
	 * Stored as given; nothing here checks the code's format.
	 */
	private String code;

	public DeliveryScheme() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
