package obvatia.dal.delivery;

import java.util.ArrayList;

import obvatia.bl.delivery.Status;
import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of statuses.
 */
public interface IPDStatus {

	/**
	 * PDStatus reads the criterion TYPE as column STATUSTYPE and orders the results by STATUS_ID.
	 */
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;

	/**
	 * Fills the status from the row with its status type and code; NoDataFoundException if none.
	 */
	Status loadByUniqueIndex(Transaction trans, Status status) throws Exception;
}
