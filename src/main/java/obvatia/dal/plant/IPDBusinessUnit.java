/*
 * Declares loading a business unit, alone or inside a caller's Transaction, and removing its
 * activity links within one.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of a BusinessUnit.
 */
public interface IPDBusinessUnit {

	PersistentObject load(PersistentObject obj) throws Exception;

	PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws Exception;

	void removeBusinessUnitActivities(Transaction trans, long businessUnitID) throws Exception;
}
