package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A language, table LANGUAGES.
 */
public class Language extends PersistentObject {

	private String code;
	private String legacyLanguageCode;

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

	public String getLegacyLanguageCode() {
		return legacyLanguageCode;
	}

	public void setLegacyLanguageCode(String legacyLanguageCode) {
		this.legacyLanguageCode = legacyLanguageCode;
	}
}
