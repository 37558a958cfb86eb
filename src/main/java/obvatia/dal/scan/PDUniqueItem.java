/*
 * Maps UniqueItemPool beans to table UNIQUEITEM for the inherited delegate and adds read-only
 * lookups. Two private helpers run the queries: getID returns the first column of the first row or
 * 0, and count reads a single count(*) value. Each helper closes its statement in finally.
 */
package obvatia.dal.scan;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Unique items (UniqueItemPool) in UNIQUEITEM, with the lookups the conversion makes on them.
 */
public class PDUniqueItem extends PersistenceDelegate implements IPDUniqueItem {

	public PDUniqueItem(Session session) {
		super(session);
	}

	/**
	 * Overriding the bean class and the table name points the inherited persistence at
	 * UniqueItemPool and UNIQUEITEM.
	 */
	protected Class getBeanClass() {
		return UniqueItemPool.class;
	}

	protected String getTableName() {
		return "UNIQUEITEM";
	}

	public long getUniqueItemLinkID(Transaction trans, String primaryID, long businessUnitID) throws Exception {
		long id = getID(trans, "select UNIQUEITEM_ID from UNIQUEITEM where PRIMARYID = ? and BUSINESSUNIT_ID = ?", primaryID, businessUnitID);
		// Zero means no unique item matched, so the ragged item table is tried with the same
		// barcode and business unit. The result does not tell which table the ID came from.
		if (id == 0) {
			id = getID(trans, "select RAGGEDITEM_ID from RAGGEDITEM where PRIMARYID = ? and BUSINESSUNIT_ID = ?", primaryID, businessUnitID);
		}
		return id;
	}

	public long getFirstModification(Transaction trans, long wearerEmploymentID, long productID, long sizeDefinitionID) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select M.MODIFICATION_ID from UNIQUEITEMMODIFICATION M, UNIQUEITEMNONPOOL NP, UNIQUEITEM UI"
			+ " where M.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and NP.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
			+ " and NP.WEAREREMPLOYMENT_ID = ? and UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ?"
			+ " order by M.SEQUENCENUMBER, M.MODIFICATION_ID");
		try {
			stmt.setLong(1, wearerEmploymentID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefinitionID);
			ResultSet rs = stmt.executeQuery();
			// Ordering by sequence number and then by modification ID makes the first row
			// deterministic when sequence numbers tie; no row gives 0.
			return rs.next() ? rs.getLong(1) : 0;
		} finally {
			stmt.close();
		}
	}

	public long getMaxInventoryFromUniqueItem(Transaction trans, long wearerInventoryID) throws Exception {
		return count(trans, "select count(*) from UNIQUEITEMNONPOOL where WEARERINVENTORY_ID = ?", wearerInventoryID);
	}

	public long getMaxFreeOfChargeFromUniqueItem(Transaction trans, long wearerInventoryID) throws Exception {
		return count(trans, "select count(*) from UNIQUEITEMNONPOOL where WEARERINVENTORY_ID = ? and FREEEXTRAGARMENT = 'Y'", wearerInventoryID);
	}

	private static long getID(Transaction trans, String sql, String primaryID, long businessUnitID) throws SQLException {
		PreparedStatement stmt = trans.getConnection().prepareStatement(sql);
		try {
			stmt.setString(1, primaryID);
			stmt.setLong(2, businessUnitID);
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0;
		} finally {
			stmt.close();
		}
	}

	private static long count(Transaction trans, String sql, long id) throws SQLException {
		PreparedStatement stmt = trans.getConnection().prepareStatement(sql);
		try {
			stmt.setLong(1, id);
			ResultSet rs = stmt.executeQuery();
			// count(*) always yields exactly one row, so the result of next is not checked.
			rs.next();
			return rs.getLong(1);
		} finally {
			stmt.close();
		}
	}
}
