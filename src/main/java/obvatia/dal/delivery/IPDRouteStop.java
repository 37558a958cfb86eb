/*
 * Declares the create and store pair offered for route stops; either may throw any Exception.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of route stops.
 */
public interface IPDRouteStop {

	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
