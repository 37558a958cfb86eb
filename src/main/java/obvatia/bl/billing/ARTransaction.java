/*
 * Holds the header values of one accounts receivable transaction as plain fields filled through
 * setters. The class offers no getters beyond the inherited ID and checks no values.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.BusinessUnit;

/**
 * An accounts receivable transaction: the header of one invoice in the journal. Its lines are
 * ARTransactionDetail rows.
 */
public class ARTransaction extends PersistentObject {

	private BusinessUnit businessUnit;
	/**
	 * Two separate customer links, the billed one and the delivered-to one, each set
	 * independently.
	 */
	private CustomerLink billToCustomer_Link;
	private CustomerLink delToCustomer_Link;
	private long invoiceNumber;
	private Date artransactionDate;
	/**
	 * Kept as a String, not a boolean or enum, so any text passes the setter.
	 */
	private String debitCredit;
	private ARTransactionType arTransactionType;
	private Currency currency;
	private int paymenttype;
	private int exportStatus;
	/**
	 * A double, so amounts carry binary floating-point rounding.
	 */
	private double amount;

	public ARTransaction() {
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public void setBillToCustomerLinK(CustomerLink billToCustomerLink) {
		this.billToCustomer_Link = billToCustomerLink;
	}

	public void setDelToCustomerLink(CustomerLink delToCustomerLink) {
		this.delToCustomer_Link = delToCustomerLink;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public void setArtransactionDate(Date artransactionDate) {
		this.artransactionDate = artransactionDate;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public void setARTransactionType(ARTransactionType arTransactionType) {
		this.arTransactionType = arTransactionType;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setPaymenttype(int paymenttype) {
		this.paymenttype = paymenttype;
	}

	public void setExportStatus(int exportStatus) {
		this.exportStatus = exportStatus;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
