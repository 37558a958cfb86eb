/*
 * Declares create and store of a distribution point, and a lookup of a department's first
 * distribution point as a long. All three run within the caller's Transaction.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of DistributionPoint.
 */
public interface IPDDistributionPoint {

	long create(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void store(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	long getFirstDistributionPointOfDepartment(Transaction trans, long departmentID) throws ServerArchipelException;
}
