/*
 * Wearer inventory delegate with a bulk update of changes per week for one product across all of a
 * wearer's employments.
 */
package obvatia.dal.garment;

import java.sql.PreparedStatement;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Wearer inventories in WEARERINVENTORY.
 */
public class PDWearerInventory extends PersistenceDelegate implements IPDWearerInventory {

	public PDWearerInventory(Session session) {
		super(session);
	}

	public void updateWearerInventoryChangesPerWeek(Transaction trans, long wearerID, long productID, int changesPerWeek) throws Exception {
		// Every size of the product is set, and each row gets the transaction's system user ID and
		// the database time; with no matching rows the update changes nothing and raises no error.
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"update WEARERINVENTORY set CHANGESPERWEEK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = sysdate where PRODUCT_ID = ?"
			+ " and WEAREREMPLOYMENT_ID in (select WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT where WEARER_ID = ?)");
		try {
			stmt.setInt(1, changesPerWeek);
			stmt.setLong(2, trans.getSysUserID());
			stmt.setLong(3, productID);
			stmt.setLong(4, wearerID);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
