/*
 * Holds a language row with its code. The ID constructor gives an ID-only reference.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language, table LANGUAGES.
 */
public class Language extends PersistentObject {

	private String code;

	public Language() {
	}

	public Language(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
