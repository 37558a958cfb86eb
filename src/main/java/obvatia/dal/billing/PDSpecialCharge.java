/*
 * Runs the inherited createInfo, storeInfo and loadInfo with every exception passed to
 * ExceptionHandlerServer.handle, and writes link rows for special charges. updateRelatedChildren
 * applies caller-supplied insert and delete statements to a list of charges according to their
 * flags. insertProductFinishingMethodCharge checks with a count before inserting into
 * PRODUCTFINISHINGMETHODCHARGE. All statements run on the given transaction's connection.
 */
package obvatia.dal.billing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Table SPECIALCHARGE, descriptions in SPECIALCHARGE_DESC; also the links of special charges to
 * their owners.
 */
public class PDSpecialCharge extends PersistenceDelegate implements IPDSpecialCharge {

	public PDSpecialCharge(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// 0 is returned only when the handler does not throw.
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

	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.loadInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return obj;
		}
	}

	public void updateRelatedChildren(Transaction trans, String insertSql, String deleteSql, long ownerID, ArrayList specialCharges)
		throws ServerArchipelException {
		if (specialCharges == null) {
			return;
		}
		PreparedStatement insert = null;
		PreparedStatement delete = null;
		try {
			// Both statements are prepared once and rebound for every charge in the list.
			insert = trans.getConnection().prepareStatement(insertSql);
			delete = trans.getConnection().prepareStatement(deleteSql);
			for (Iterator it = specialCharges.iterator(); it.hasNext();) {
				SpecialCharge sc = (SpecialCharge) it.next();
				// Only 'I' and 'D' act: flags I, D, X give one insert, one delete and nothing for
				// X.
				if (sc.getDbFlag() == 'I') {
					insert.setLong(1, ownerID);
					insert.setLong(2, sc.getID());
					insert.setLong(3, trans.getSysUserID());
					// The timestamp comes from this JVM's clock at each insert, not from the
					// database's sysdate.
					insert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
					insert.executeUpdate();
				} else if (sc.getDbFlag() == 'D') {
					delete.setLong(1, ownerID);
					delete.setLong(2, sc.getID());
					delete.executeUpdate();
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			// close checks for null, so a failure before delete is prepared still closes insert.
			close(insert);
			close(delete);
		}
	}

	public void insertProductFinishingMethodCharge(Transaction trans, long productID, long finishingMethodID, long specialChargeID)
		throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement("select count(*) from PRODUCTFINISHINGMETHODCHARGE "
			+ "where PRODUCT_ID = ? and FINISHINGMETHOD_ID = ? and SPECIALCHARGE_ID = ?");
		try {
			stmt.setLong(1, productID);
			stmt.setLong(2, finishingMethodID);
			stmt.setLong(3, specialChargeID);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			// An existing row ends the method; finally still closes the count statement.
			if (rs.getInt(1) > 0) {
				return;
			}
		} finally {
			stmt.close();
		}
		// The same variable now holds the insert; the count statement is already closed.
		stmt = trans.getConnection().prepareStatement("insert into PRODUCTFINISHINGMETHODCHARGE "
			+ "(PRODUCT_ID, FINISHINGMETHOD_ID, SPECIALCHARGE_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, sysdate)");
		try {
			stmt.setLong(1, productID);
			stmt.setLong(2, finishingMethodID);
			stmt.setLong(3, specialChargeID);
			stmt.setLong(4, trans.getSysUserID());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	private static void close(PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Closing a special charge statement failed");
		}
	}
}
