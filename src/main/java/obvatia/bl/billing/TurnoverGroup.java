/*
 * Holds one turnover group as a bean with descriptions inherited from PersistentObjectDesc. It
 * carries a current code and a legacy code, an active flag, and links to a tax group and a sales
 * journal group.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A group that turnover is booked on (table TURNOVERGROUP), with descriptions.
 */
public class TurnoverGroup extends PersistentObjectDesc {

	private String code;
	private String legacyCode;
	private boolean active;
	/**
	 * TaxGroup holds turnover-group links of its own. This setter does not touch them, so both
	 * directions are kept in step by the caller.
	 */
	private TaxGroup taxGroup;
	private SalesJournalGroup salesJournalGroup;

	public TurnoverGroup() {
	}

	/**
	 * Sets only the ID, which is enough to reference a stored group.
	 */
	public TurnoverGroup(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLegacyCode(String legacyCode) {
		this.legacyCode = legacyCode;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}

	public void setSalesJournalGroup(SalesJournalGroup salesJournalGroup) {
		this.salesJournalGroup = salesJournalGroup;
	}
}
