package obvatia.dal.garment;

import java.sql.PreparedStatement;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockRoomServicingBU;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * The business units that stockrooms serve, in STOCKROOMSSERVICINGBU: one row per stockroom
 * (STOCKROOM_ID, the ID of the object) and business unit.
 */
public class PDStockRoomServicingBU extends PersistenceDelegate implements IPDStockRoomServicingBU {

	public PDStockRoomServicingBU(Session session) {
		super(session);
	}

	protected String getTableName() {
		return "STOCKROOMSSERVICINGBU";
	}

	/**
	 * The key column is the stockroom's, so the ID of an object is its stockroom's ID.
	 */
	protected String getIDColumn() {
		return "STOCKROOM_ID";
	}

	/**
	 * Inserts the row of the stockroom (the object's ID) and returns that ID.
	 */
	public long create(Transaction trans, PersistentObject obj) throws Exception {
		StockRoomServicingBU servicingBU = (StockRoomServicingBU) obj;
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"insert into STOCKROOMSSERVICINGBU (STOCKROOM_ID, BUSINESSUNIT_ID, PRIORITY, SYSTEMUSER_ID, TIMESTAMP)"
			+ " values (?, ?, ?, ?, sysdate)");
		try {
			// The object's ID must already be set to the stockroom's ID, because no new key is
			// generated.
			stmt.setLong(1, servicingBU.getID());
			stmt.setLong(2, servicingBU.getBusinessUnit().getID());
			stmt.setInt(3, servicingBU.getPriority());
			stmt.setLong(4, trans.getSysUserID());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
		// Returns the given ID rather than a generated one.
		return servicingBU.getID();
	}
}
