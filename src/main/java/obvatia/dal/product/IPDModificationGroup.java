/*
 * Declares creating and storing a modification group, and adding or removing its member
 * modifications, each within a caller's transaction.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of a ModificationGroup and its modifications.
 */
public interface IPDModificationGroup {

	/**
	 * Returns the new group's id.
	 */
	long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException;

	/**
	 * Adds the listed members to the group with this id.
	 */
	void addAllModifications(Transaction trans, long modificationGroupID, ArrayList modifications) throws ServerArchipelException;

	/**
	 * Removes members of the group with this id.
	 */
	void removeAllModifications(Transaction trans, long modificationGroupID, ArrayList modifications) throws ServerArchipelException;
}
