/*
 * Declares the one create call the ARTransactionDetail delegate offers.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;

public interface IPDARTransactionDetail {

	long create(Transaction trans, PersistentObject obj) throws Exception;
}
