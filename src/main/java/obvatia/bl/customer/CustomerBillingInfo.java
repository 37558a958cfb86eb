/*
 * Holds the billing data of a customer as a bean: invoice address, payment terms, credit limit,
 * delinquency and finance-charge settings, statement options, highest balance and bank account.
 * Every value is set through its setter as given, and only the invoice address can be read back.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.FormLayout;

import java.sql.Date;

/**
 * The billing data of a customer that is its own debtor, table CUSTOMERBILLINGINFO.
 * Its ID is the ID of the customer.
 */
public class CustomerBillingInfo extends PersistentObject {

	/**
	 * This invoice address is separate from Customer's own invoice address. Neither setter updates
	 * the other.
	 */
	private Address invoiceAddress;
	private PaymentTerms paymentTerms;
	/**
	 * A double stored without bounds. Nothing here compares it with the highest balance.
	 */
	private double creditLimit;
	/**
	 * The delinquency and finance-charge settings are plain ints, taken as given with no range
	 * check.
	 */
	private int delinquentMarkAfter;
	private int financeChargePutOn;
	private int financeChargeDays;
	private int statementCopies;
	private boolean attachInvoiceCopies;
	/**
	 * The int statement setting and the by-e-mail flag are independent. Setting one does not
	 * change the other.
	 */
	private int sendStatement;
	private boolean sendStatementByEMail;
	private FormLayout statementLayout;
	/**
	 * Reuses the InvoiceFrequency type for the statement schedule. It is separate from the
	 * customer's invoice frequency.
	 */
	private InvoiceFrequency statementFrequency;
	private boolean statementPerCustomer;
	/**
	 * The highest balance and its date are set through separate calls, so the caller keeps the
	 * pair matched.
	 */
	private double highestBalance;
	private Date highestBalanceDate;
	private boolean consolidatedInvoice;
	private String bankAccount;

	public CustomerBillingInfo() {
	}

	/**
	 * Per the class comment, the ID passed in should be the customer's ID, so that this row and
	 * the CUSTOMER row share one key.
	 */
	public CustomerBillingInfo(long id) {
		super(id);
	}

	public Address getInvoiceAddress() {
		return invoiceAddress;
	}

	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}

	public void setPaymentTerms(PaymentTerms paymentTerms) {
		this.paymentTerms = paymentTerms;
	}

	public void setCreditLimit(double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public void setDelinquentMarkAfter(int delinquentMarkAfter) {
		this.delinquentMarkAfter = delinquentMarkAfter;
	}

	public void setFinanceChargePutOn(int financeChargePutOn) {
		this.financeChargePutOn = financeChargePutOn;
	}

	public void setFinanceChargeDays(int financeChargeDays) {
		this.financeChargeDays = financeChargeDays;
	}

	public void setStatementCopies(int statementCopies) {
		this.statementCopies = statementCopies;
	}

	public void setAttachInvoiceCopies(boolean attachInvoiceCopies) {
		this.attachInvoiceCopies = attachInvoiceCopies;
	}

	public void setSendStatement(int sendStatement) {
		this.sendStatement = sendStatement;
	}

	public void setSendStatementByEMail(boolean sendStatementByEMail) {
		this.sendStatementByEMail = sendStatementByEMail;
	}

	public void setStatementLayout(FormLayout statementLayout) {
		this.statementLayout = statementLayout;
	}

	public void setStatementFrequency(InvoiceFrequency statementFrequency) {
		this.statementFrequency = statementFrequency;
	}

	public void setStatementPerCustomer(boolean statementPerCustomer) {
		this.statementPerCustomer = statementPerCustomer;
	}

	public void setHighestBalance(double highestBalance) {
		this.highestBalance = highestBalance;
	}

	public void setHighestBalanceDate(Date highestBalanceDate) {
		this.highestBalanceDate = highestBalanceDate;
	}

	public void setConsolidatedInvoice(boolean consolidatedInvoice) {
		this.consolidatedInvoice = consolidatedInvoice;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
}
