/*
 * Declares a query for a list of modifications.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of a Modification.
 */
public interface IPDModification {

	/**
	 * Returns the modifications matching sc, read within trans.
	 */
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;
}
