/*
 * Declares loading a language from a given object without a Transaction argument.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of Language.
 */
public interface IPDLanguage {

	PersistentObject load(PersistentObject obj) throws ServerArchipelException;
}
