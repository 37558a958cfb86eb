/*
 * Stay lookup: getCollection returns a raw list of stays for the selection criteria, within the
 * caller's transaction.
 */
package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of stays.
 */
public interface IPDStay {
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;
}
