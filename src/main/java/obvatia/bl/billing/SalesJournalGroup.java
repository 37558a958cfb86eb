package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group of turnover groups in the sales journal (table SALESJOURNALGROUP), with descriptions.
 */
public class SalesJournalGroup extends PersistentObjectDesc {

	/**
	 * The code is separate from the ID and from the descriptions per language.
	 */
	private String code;

	public SalesJournalGroup() {
	}

	public SalesJournalGroup(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}
}
