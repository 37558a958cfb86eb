package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * The way a customer is communicated with, table COMMUNICATIONMETHOD.
 */
public class CommunicationMethod extends PersistentObjectDesc {

	/**
	 * Its only field beside those inherited from PersistentObjectDesc.
	 */
	private String code;

	public CommunicationMethod() {
	}

	public CommunicationMethod(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}
}
