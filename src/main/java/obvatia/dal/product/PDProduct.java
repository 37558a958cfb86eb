/*
 * Persists products through the inherited PersistenceDelegate create, store and fill. The
 * transaction's system user is stamped on the Product going in, and SYSTEMUSER_ID is read back
 * coming out. The other methods run plain JDBC on the transaction's connection: a sequence value,
 * the invoicing business unit, the supplier, and a delete-then-insert of PRODUCTMODIFICATIONGROUP
 * rows. Each public method passes any exception to ExceptionHandlerServer.handle. If that returns,
 * the method yields 0, null or nothing.
 */
package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductModificationGroup;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a Product in table PRODUCT and its descriptions in PRODUCT_DESC; its modification groups
 * go to PRODUCTMODIFICATIONGROUP. Also the product queries of the conversion.
 */
public class PDProduct extends PersistenceDelegate implements IPDProduct {

	public PDProduct(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			((Product) obj).setSystemUserID(trans.getSysUserID());
			// The current user was set just before, so the object carries it when the inherited
			// create runs.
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
			((Product) obj).setSystemUserID(trans.getSysUserID());
			// As in createInfo, the user is stamped before the inherited store runs.
			super.storeInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	protected void fill(Transaction trans, ResultSet rs, PersistentObject obj) throws Exception {
		// The inherited fill runs first. Then SYSTEMUSER_ID is read from the same row; a NULL
		// gives 0 through getLong.
		super.fill(trans, rs, obj);
		((Product) obj).setSystemUserID(rs.getLong("SYSTEMUSER_ID"));
	}

	/**
	 * The next value of the named sequence.
	 */
	public long getSequenceNextVal(Transaction trans, String sequence) throws ServerArchipelException {
		try {
			// The name goes into the SQL text as is, so it must be a plain sequence name. The form
			// nextval from dual is Oracle-style syntax.
			PreparedStatement stmt = trans.getConnection().prepareStatement("select " + sequence + ".nextval from dual");
			try {
				ResultSet rs = stmt.executeQuery();
				rs.next();
				// The first column of the single row is the new value.
				return rs.getLong(1);
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return 0;
		}
	}

	/**
	 * The business unit that invoices the customer for the activity of the product's group
	 * (CUSTOMERACTIVITIES), or null when the customer has none for it.
	 */
	public BusinessUnit getInvoiceBusinessUnit(Transaction trans, long customerID, long productID) throws ServerArchipelException {
		try {
			// Walks from the product to its group and that group's activity, then to the row of
			// this customer for that activity.
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"select ca.INVOICEBUSINESSUNIT_ID from PRODUCT p, PRODUCTGROUP pg, CUSTOMERACTIVITIES ca"
					+ " where p.PRODUCT_ID = ? and pg.PRODUCTGROUP_ID = p.PRODUCTGROUP_ID"
					+ " and ca.ACTIVITY_ID = pg.ACTIVITY_ID and ca.CUSTOMER_ID = ?");
			try {
				stmt.setLong(1, productID);
				stmt.setLong(2, customerID);
				ResultSet rs = stmt.executeQuery();
				// Only the first row counts. A NULL reads as 0 through getLong, so a missing row,
				// a NULL and 0 all give null. For example, 12 gives BusinessUnit(12).
				if (rs.next() && rs.getLong(1) != 0) {
					return new BusinessUnit(rs.getLong(1));
				}
				return null;
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Reached only when the handler returns instead of throwing.
			return null;
		}
	}

	/**
	 * The supplier of the product, or null when it has none.
	 */
	public Supplier getSupplierInfo(Transaction trans, long productID) throws ServerArchipelException {
		try {
			PreparedStatement stmt = trans.getConnection().prepareStatement("select SUPPLIER_ID from PRODUCT where PRODUCT_ID = ?");
			try {
				stmt.setLong(1, productID);
				ResultSet rs = stmt.executeQuery();
				// An unknown product id, or a NULL or 0 SUPPLIER_ID, gives null; any other id, say
				// 7, gives Supplier(7).
				if (rs.next() && rs.getLong(1) != 0) {
					return new Supplier(rs.getLong(1));
				}
				return null;
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return null;
		}
	}

	/**
	 * Replaces the modification groups of the product by the given ProductModificationGroups
	 * (ID = MODIFICATIONGROUP_ID). A null list leaves them as they are.
	 */
	public void storeAllModificationGroups(Transaction trans, long productID, ArrayList modificationGroups) throws ServerArchipelException {
		// A null list keeps the stored groups. An empty list passes on, deletes them all and
		// inserts none.
		if (modificationGroups == null) {
			return;
		}
		try {
			// The delete comes first, so the product ends with exactly the listed groups and none
			// of its earlier ones.
			execute(trans.getConnection(), "delete from PRODUCTMODIFICATIONGROUP where PRODUCT_ID = ?", productID);
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"insert into PRODUCTMODIFICATIONGROUP (PRODUCT_ID, MODIFICATIONGROUP_ID, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP)"
					+ " values (?, ?, ?, ?, sysdate)");
			try {
				for (int i = 0; i < modificationGroups.size(); i++) {
					ProductModificationGroup group = (ProductModificationGroup) modificationGroups.get(i);
					stmt.setLong(1, productID);
					// A ProductModificationGroup's ID is the MODIFICATIONGROUP_ID it links.
					stmt.setLong(2, group.getID());
					// The sequence number is stored as given, in list order; TIMESTAMP comes from
					// the database's sysdate.
					stmt.setShort(3, group.getSequenceNumber());
					stmt.setLong(4, trans.getSysUserID());
					stmt.executeUpdate();
				}
			} finally {
				// Closed in finally, so the statement is released even when an insert fails.
				stmt.close();
			}
		} catch (Exception e) {
			// Failures in the delete or in any insert end up here.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
