package obvatia.dal.garment;

import java.sql.PreparedStatement;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Stock quantities in STOCKQUANTITY. A row is stored by its stock reservation per grade and
 * stockroom location, as the callers find it by them.
 */
public class PDStockQuantity extends PersistenceDelegate implements IPDStockQuantity {

	public PDStockQuantity(Session session) {
		super(session);
	}

	public void store(Transaction trans, PersistentObject obj) throws Exception {
		StockQuantity quantity = (StockQuantity) obj;
		// The row is matched by the reservation and location pair, not by its own ID. If no row
		// matches, nothing changes and no error is raised.
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"update STOCKQUANTITY set QTYUNIQUE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = sysdate"
			+ " where STOCKRESERVATIONPERGRADE_ID = ? and STOCKROOMLOCATION_ID = ?");
		try {
			// Only QTYUNIQUE and the audit columns change, and TIMESTAMP comes from the database
			// clock.
			stmt.setInt(1, quantity.getQtyUnique());
			stmt.setLong(2, trans.getSysUserID());
			stmt.setLong(3, quantity.getStockReservationPerGrade().getID());
			stmt.setLong(4, quantity.getStockRoomLocation().getID());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
