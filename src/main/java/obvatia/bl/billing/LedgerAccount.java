/*
 * Holds one ledger account's number, description, active flag, export code and tax group, filled
 * through setters with no getters of its own.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A general ledger account (table LEDGERACCOUNTS) with the tax group booked on it.
 */
public class LedgerAccount extends PersistentObject {

	private long accountNumber;
	private String description;
	private boolean active;
	/**
	 * The export code is a String kept apart from the numeric account number. Neither is derived
	 * from the other.
	 */
	private String exportCode;
	private TaxGroup taxGroup;

	public LedgerAccount() {
	}

	public void setAccountNumber(long accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}
}
