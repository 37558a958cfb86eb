/*
 * Describes one invoice appendix by code, description, report name and an integer type, filled
 * through setters only.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A report printed with an invoice (table INVOICEAPPENDIX).
 */
public class InvoiceAppendix extends PersistentObject {

	private String code;
	private String description;
	/**
	 * The name of the report that is printed. Nothing here checks that the report exists.
	 */
	private String reportName;
	private int invoiceAppendixType;

	public InvoiceAppendix() {
	}

	public InvoiceAppendix(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setInvoiceAppendixType(int invoiceAppendixType) {
		this.invoiceAppendixType = invoiceAppendixType;
	}
}
