/*
 * Flag persistence within a caller's transaction: create returns a long, and getCollection returns
 * a raw list for the given selection criteria.
 */
package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of flags.
 */
public interface IPDFlag {
	long create(Transaction trans, PersistentObject obj) throws Exception;

	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;
}
