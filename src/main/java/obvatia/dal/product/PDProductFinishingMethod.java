/*
 * Writes and deletes the finishing-method link rows of one product within the caller's
 * transaction. storeAll only inserts, so replacing a product's methods needs removeAll first. Both
 * methods pass any failure to ExceptionHandlerServer.handle instead of letting it leave directly.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.product.ProductFinishingMethod;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores the finishing methods of a product in table PRODUCTFINISHINGMETHOD (a
 * ProductFinishingMethod's ID is its FINISHINGMETHOD_ID).
 */
public class PDProductFinishingMethod extends PersistenceDelegate implements IPDProductFinishingMethod {

	public PDProductFinishingMethod(Session session) {
		super(session);
	}

	/**
	 * Inserts the given ProductFinishingMethods of the product; a null list stores nothing.
	 */
	public void storeAll(Transaction trans, long productID, ArrayList productFinishingMethods) throws ServerArchipelException {
		if (productFinishingMethods == null) {
			return;
		}
		try {
			// One prepared statement is reused for every row, and the finally block closes it even
			// when an insert fails partway; rows inserted before the failure stay in the caller's
			// transaction.
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"insert into PRODUCTFINISHINGMETHOD (PRODUCT_ID, FINISHINGMETHOD_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, sysdate)");
			try {
				for (int i = 0; i < productFinishingMethods.size(); i++) {
					ProductFinishingMethod method = (ProductFinishingMethod) productFinishingMethods.get(i);
					stmt.setLong(1, productID);
					stmt.setLong(2, method.getID());
					// The acting user comes from the transaction, while the database's sysdate
					// fills TIMESTAMP.
					stmt.setLong(3, trans.getSysUserID());
					stmt.executeUpdate();
				}
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	public void removeAll(Transaction trans, long productID) throws ServerArchipelException {
		try {
			execute(trans.getConnection(), "delete from PRODUCTFINISHINGMETHOD where PRODUCT_ID = ?", productID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
