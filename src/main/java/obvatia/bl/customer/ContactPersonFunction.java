package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * The function of a contact person, table CONTACTPERSONFUNCTION.
 */
public class ContactPersonFunction extends PersistentObjectDesc {

	/**
	 * Its only field beside those inherited from PersistentObjectDesc.
	 */
	private String code;

	public ContactPersonFunction() {
	}

	public void setCode(String code) {
		this.code = code;
	}
}
