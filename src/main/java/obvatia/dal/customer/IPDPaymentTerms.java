/*
 * Declares only createInfo for payment terms, run in the caller's Transaction and reporting
 * ServerArchipelException.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of PaymentTerms.
 */
public interface IPDPaymentTerms {

	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
