/*
 * Declares the create and store pair offered for routes; either may throw any Exception.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of routes.
 */
public interface IPDRoute {

	long create(Transaction trans, PersistentObject obj) throws Exception;

	void store(Transaction trans, PersistentObject obj) throws Exception;
}
