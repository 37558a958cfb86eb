/*
 * Contract for reading the scan transaction types that match given selection criteria, inside the
 * caller's transaction.
 */
package obvatia.dal.scan;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of scan transaction types.
 */
public interface IPDTransactionType {
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;
}
