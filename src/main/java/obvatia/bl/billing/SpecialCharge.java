package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObjectDesc;

/**
 * An extra charge or discount on invoices (table SPECIALCHARGE), with descriptions.
 */
public class SpecialCharge extends PersistentObjectDesc {

	private String code;
	private boolean fixedAmount;
	private int frequency;
	/**
	 * java.sql.Date, so the date is held without a time of day.
	 */
	private Date startDate;
	private boolean includeInInvoiceMinimum;
	private boolean autoAddToNewCustomer;
	/** 'I' to link the charge to an owner, 'D' to unlink it (see IPDSpecialCharge); not stored. */
	private transient char dbFlag;

	public SpecialCharge() {
	}

	/**
	 * Only the ID is set. The descriptions start as an empty list.
	 */
	public SpecialCharge(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setIncludeInInvoiceMinimum(boolean includeInInvoiceMinimum) {
		this.includeInInvoiceMinimum = includeInInvoiceMinimum;
	}

	public void setAutoAddToNewCustomer(boolean autoAddToNewCustomer) {
		this.autoAddToNewCustomer = autoAddToNewCustomer;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	/**
	 * The flag is transient, so it does not survive serialization. It has to be set where the
	 * object is passed to IPDSpecialCharge.
	 */
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
