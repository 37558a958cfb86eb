/*
 * Work order line delegate that replaces a line's modifications: all old rows are deleted, then
 * one row per list entry is inserted through a single reused statement.
 */
package obvatia.dal.garment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.garment.WorkOrderLineModification;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Work order lines in WORKORDERLINE and their modifications in WORKORDERLINEMODIFICATION
 * (WORKORDERLINE_ID, MODIFICATION_ID, SEQUENCENUMBER).
 */
public class PDWorkOrderLine extends PersistenceDelegate implements IPDWorkOrderLine {

	public PDWorkOrderLine(Session session) {
		super(session);
	}

	public void storeAllModifications(Transaction trans, long workOrderLineID, ArrayList modifications) throws Exception {
		Connection con = trans.getConnection();
		// Deleting first makes the call a full replacement; an empty list leaves the line with no
		// modifications.
		execute(con, "delete from WORKORDERLINEMODIFICATION where WORKORDERLINE_ID = ?", workOrderLineID);
		PreparedStatement stmt = con.prepareStatement(
			"insert into WORKORDERLINEMODIFICATION (WORKORDERLINE_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP)"
			+ " values (?, ?, ?, ?, sysdate)");
		try {
			for (Iterator it = modifications.iterator(); it.hasNext();) {
				WorkOrderLineModification modification = (WorkOrderLineModification) it.next();
				stmt.setLong(1, workOrderLineID);
				stmt.setLong(2, modification.getID());
				// The order comes from each modification's own sequence number, not its position
				// in the list, and each row is keyed on the modification's ID.
				stmt.setShort(3, modification.getSequenceNumber());
				stmt.setLong(4, trans.getSysUserID());
				stmt.executeUpdate();
			}
		} finally {
			stmt.close();
		}
	}
}
