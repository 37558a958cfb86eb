package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A container that soil is weighed in, known by its legacy container ID (CODE).
 */
public class Container extends PersistentObject {

	/**
	 * The legacy container ID from the class comment, which is kept apart from the numeric ID.
	 */
	private String code;

	public Container() {
	}

	public Container(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
