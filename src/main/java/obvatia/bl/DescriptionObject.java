package obvatia.bl;

import java.io.Serializable;

import obvatia.bl.customer.Language;

/**
 * One description of an object in one language. The DbFlag is 'I' for a new description and 'U'
 * for one that is already stored.
 */
public class DescriptionObject implements Serializable {

	private Language language;
	private String description;
	/**
	 * A new object starts as 'I', meaning not stored yet. The no-argument constructor keeps that
	 * default.
	 */
	private char dbFlag = 'I';

	public DescriptionObject() {
	}

	/**
	 * The flag comes first. Pass 'U' for a description that was loaded from the store.
	 */
	public DescriptionObject(char dbFlag, Language language, String description) {
		this.dbFlag = dbFlag;
		this.language = language;
		this.description = description;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
