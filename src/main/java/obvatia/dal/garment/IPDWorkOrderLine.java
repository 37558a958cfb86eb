package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.dal.Transaction;

/**
 * Persistence of work order lines and their modifications.
 */
public interface IPDWorkOrderLine {
	/**
	 * Replaces the modifications of the work order line by the WorkOrderLineModification objects
	 * of the list.
	 */
	void storeAllModifications(Transaction trans, long workOrderLineID, ArrayList modifications) throws Exception;
}
