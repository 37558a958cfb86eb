/*
 * Persists modification groups through the inherited PersistenceDelegate create and store. The
 * group's member rows in MODIFICATIONSPERGROUP are written directly with JDBC on the transaction's
 * connection. Every public method passes any exception to ExceptionHandlerServer.handle with the
 * default locale. addAllModifications only inserts and never checks for rows already there, so
 * replacing a group's members takes removeAllModifications first.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.ModificationsPerGroup;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a ModificationGroup in table MODIFICATIONGROUP and its descriptions in
 * MODIFICATIONGROUP_DESC; its members go to MODIFICATIONSPERGROUP (a ModificationsPerGroup's ID is
 * its MODIFICATION_ID).
 */
public class PDModificationGroup extends PersistenceDelegate implements IPDModificationGroup {

	public PDModificationGroup(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when the handler returns instead of throwing; the caller then sees id
			// 0.
			return 0;
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.storeInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	/**
	 * Inserts the given ModificationsPerGroup into the group; a null list adds nothing.
	 */
	public void addAllModifications(Transaction trans, long modificationGroupID, ArrayList modifications) throws ServerArchipelException {
		// A null list adds nothing, and so does an empty one, since the loop never runs.
		if (modifications == null) {
			return;
		}
		try {
			// One prepared statement serves every element. TIMESTAMP comes from the database's
			// sysdate, not from Java.
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"insert into MODIFICATIONSPERGROUP (MODIFICATIONGROUP_ID, MODIFICATION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP)"
					+ " values (?, ?, ?, ?, sysdate)");
			try {
				for (int i = 0; i < modifications.size(); i++) {
					ModificationsPerGroup modification = (ModificationsPerGroup) modifications.get(i);
					stmt.setLong(1, modificationGroupID);
					// A ModificationsPerGroup's ID is the MODIFICATION_ID it links.
					stmt.setLong(2, modification.getID());
					stmt.setShort(3, modification.getSequenceNumber());
					stmt.setLong(4, trans.getSysUserID());
					// One insert per element, in list order.
					stmt.executeUpdate();
				}
			} finally {
				// Closed in finally, so the statement is released even when an insert fails.
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	/**
	 * Removes every modification of the group.
	 */
	public void removeAllModifications(Transaction trans, long modificationGroupID, ArrayList modifications) throws ServerArchipelException {
		try {
			// Deletes every MODIFICATIONSPERGROUP row of the group.
			execute(trans.getConnection(), "delete from MODIFICATIONSPERGROUP where MODIFICATIONGROUP_ID = ?", modificationGroupID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
