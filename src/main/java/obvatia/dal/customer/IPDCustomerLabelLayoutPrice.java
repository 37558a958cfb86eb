/*
 * Declares only the creation of a customer label layout price within a Transaction, reporting
 * ServerArchipelException; no store is declared.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of CustomerLabelLayoutPrice.
 */
public interface IPDCustomerLabelLayoutPrice {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;
}
