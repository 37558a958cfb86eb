/*
 * Declares storing a whole list of general repair prices for one general price list in a single
 * call.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of GeneralRepairPrice.
 */
public interface IPDGeneralRepairPrice {

	void storeAll(Transaction trans, long generalPriceListID, ArrayList prices) throws ServerArchipelException;
}
