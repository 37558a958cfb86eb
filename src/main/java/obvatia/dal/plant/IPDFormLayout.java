/*
 * Declares creating a form layout inside the caller's Transaction.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

/**
 * Persistence of a FormLayout.
 */
public interface IPDFormLayout {

	long create(Transaction trans, PersistentObject obj) throws Exception;
}
