package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Delegate contract for INVOICEHEADER; PDInvoiceHeader does not use withLines.
 */
public interface IPDInvoiceHeader {

	/**
	 * Creates the invoice header; withLines false creates the header alone.
	 */
	long create(Transaction trans, PersistentObject obj, boolean withLines) throws Exception;
}
