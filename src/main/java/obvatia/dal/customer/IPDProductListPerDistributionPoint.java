/*
 * Declares storing a list of amounts for one product list per distribution point, given by its ID,
 * within the caller's Transaction.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The persistence of ProductListPerDistributionPoint.
 */
public interface IPDProductListPerDistributionPoint {

	void storeAmounts(Transaction trans, long productListPerDistribPointID, ArrayList amounts) throws ServerArchipelException;
}
