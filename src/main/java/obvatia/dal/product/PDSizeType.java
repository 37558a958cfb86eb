/*
 * Persists size types and keeps their size-definition link rows in step with them. The create and
 * store paths send failures to ExceptionHandlerServer.handle. Each link row carries the size
 * type's ID, so the type must already have its ID when either after-hook runs. Both hooks share
 * insertSizeDefinitions, which writes one row per definition.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.SizeTypeSizeDefinition;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a SizeType in table SIZETYPE and its descriptions in SIZETYPE_DESC; its size definitions
 * go to SIZETYPESIZEDEFINITION (a SizeTypeSizeDefinition's ID is its SIZEDEFINITION_ID).
 */
public class PDSizeType extends PersistenceDelegate implements IPDSizeType {

	public PDSizeType(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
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
	 * Inserts the size definitions of a new size type.
	 */
	public void actionsAfterCreatePO(Transaction trans, SizeType sizeType) throws ServerArchipelException {
		try {
			insertSizeDefinitions(trans, sizeType);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	/**
	 * Replaces the size definitions of a stored size type by those it holds now.
	 */
	public void actionsAfterStorePO(Transaction trans, SizeType sizeType) throws ServerArchipelException {
		try {
			// Deleting first makes the store a full replacement; without it the re-inserted
			// definitions would sit beside the old rows. If the size type's list is null, the
			// delete still runs and the type is left with no definitions.
			execute(trans.getConnection(), "delete from SIZETYPESIZEDEFINITION where SIZETYPE_ID = ?", sizeType.getID());
			insertSizeDefinitions(trans, sizeType);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	private void insertSizeDefinitions(Transaction trans, SizeType sizeType) throws Exception {
		ArrayList sizeDefinitions = sizeType.getSizeDefinitions();
		// A null list inserts nothing. An empty list prepares and closes the statement without
		// inserting.
		if (sizeDefinitions == null) {
			return;
		}
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"insert into SIZETYPESIZEDEFINITION (SIZETYPE_ID, SIZEDEFINITION_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP)"
				+ " values (?, ?, ?, ?, sysdate)");
		try {
			for (int i = 0; i < sizeDefinitions.size(); i++) {
				SizeTypeSizeDefinition sizeDefinition = (SizeTypeSizeDefinition) sizeDefinitions.get(i);
				stmt.setLong(1, sizeType.getID());
				stmt.setLong(2, sizeDefinition.getID());
				// The stored order is each definition's own sequence number; the list position
				// itself is not written.
				stmt.setShort(3, sizeDefinition.getSequenceNumber());
				stmt.setLong(4, trans.getSysUserID());
				stmt.executeUpdate();
			}
		} finally {
			stmt.close();
		}
	}
}
