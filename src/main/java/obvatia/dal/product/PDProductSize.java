/*
 * Writes and deletes the size rows of one product in the caller's transaction. storeAll only
 * inserts, one row per list entry, so a product's sizes are replaced by calling removeAll before
 * it. Failures in either method go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.product.ProductSize;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores the sizes of a product in table PRODUCTSIZE, one row per product and size definition
 * (a ProductSize's ID is its SIZEDEFINITION_ID).
 */
public class PDProductSize extends PersistenceDelegate implements IPDProductSize {

	public PDProductSize(Session session) {
		super(session);
	}

	/**
	 * Inserts the given ProductSizes of the product; a null list stores nothing.
	 */
	public void storeAll(Transaction trans, long productID, ArrayList productSizes) throws ServerArchipelException {
		if (productSizes == null) {
			return;
		}
		try {
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"insert into PRODUCTSIZE (PRODUCT_ID, SIZEDEFINITION_ID, SEQUENCENUMBER, SPECIALSIZE, PACKINGAMOUNT, THEORETICALWEIGHT,"
					+ " SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, sysdate)");
			try {
				for (int i = 0; i < productSizes.size(); i++) {
					ProductSize size = (ProductSize) productSizes.get(i);
					stmt.setLong(1, productID);
					stmt.setLong(2, size.getID());
					stmt.setShort(3, size.getSequenceNumber());
					// The boolean is stored as the number 1 or 0.
					stmt.setInt(4, size.isSpecialSize() ? 1 : 0);
					stmt.setShort(5, size.getPackingAmount());
					// A null theoretical weight becomes an SQL NULL; calling doubleValue on it
					// would throw a NullPointerException.
					if (size.getTheoreticalWeight() == null) {
						stmt.setNull(6, Types.DOUBLE);
					} else {
						stmt.setDouble(6, size.getTheoreticalWeight().doubleValue());
					}
					// SYSTEMUSER_ID is the transaction's user; TIMESTAMP comes from the database's
					// sysdate, not the client clock.
					stmt.setLong(7, trans.getSysUserID());
					stmt.executeUpdate();
				}
			} finally {
				// Closed in finally so a failed insert does not leave the statement open; rows
				// inserted before the failure remain in the transaction.
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	public void removeAll(Transaction trans, long productID) throws ServerArchipelException {
		try {
			execute(trans.getConnection(), "delete from PRODUCTSIZE where PRODUCT_ID = ?", productID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
