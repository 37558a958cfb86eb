package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A status of one kind of object: STATUSTYPE names the kind ("PN" packing note, "UI" unique item,
 * "WN" weighing ticket, "WO" work order), CODE the status within it ("10", "20", ...).
 */
public class Status extends PersistentObject {

	private String statusType;
	private String code;

	public Status() {
	}

	public Status(long id) {
		super(id);
	}

	public String getStatusType() {
		return statusType;
	}

	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Codes are strings, so they compare letter by letter: "100" sorts before "20".
	 */
	public void setCode(String code) {
		this.code = code;
	}
}
