package obvatia.conversion;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Locale;

public class EnhancedConversionMgr {

	protected Session session = null;
	private Connection con = null;
	private CallableStatement stmtPNL = null;
	private CallableStatement stmtDelVar = null;
	private CallableStatement stmtDelHist = null;
	private PreparedStatement stmtDelHistDelete = null;
	private CallableStatement stmtStdDel = null;
	private CallableStatement stmtWeighHist = null;
	private PreparedStatement stmtWeighHistDelete = null;
	private long sysUserID = 0;

	/**
	 * Stores a packing note line through the prepared packing note line call
	 * and returns its new ID.
	 * @throws ServerArchipelException 
	 */
	public long importPackingNoteLine(PersistentObject po, long dpID,
			Date deliveryDate) throws ServerArchipelException {
		// The statement for this call, stmtPNL, is never prepared in this class, so it must be set
		// before this method is called or the first setter throws NullPointerException.
		PackingNoteLine pnl = (PackingNoteLine) po; // po is a PackingNoteLine
		try {
			stmtPNL.registerOutParameter(1, Types.NUMERIC);
			stmtPNL.setInt(2, pnl.getPackingSequence());
			// The amounts are cast to short, so a value above 32767 or below -32768 wraps around
			// silently instead of failing (40000 arrives as -25536).
			stmtPNL.setShort(3, (short) pnl.getStandardAmount());
			stmtPNL.setShort(4, (short) pnl.getVariationAmount());
			stmtPNL.setShort(5, (short) pnl.getDeliveredAmount());
			stmtPNL.setDouble(6, pnl.getPrice());
			stmtPNL.setByte(7, pnl.getDiscount());
			stmtPNL.setLong(8, pnl.getPackingNote().getID());
			stmtPNL.setLong(9, pnl.getProduct().getID());
			stmtPNL
					.setLong(10, pnl.getSizeDefinition().getID());
			stmtPNL.setLong(11, pnl.getFinishingMethod()
					.getID());
			stmtPNL.setString(12, pnl.getLocation());
			stmtPNL.setString(13, pnl
					.getRemarkForPackingInstructions());
			stmtPNL.setLong(14, sysUserID);
			stmtPNL.setTimestamp(15, new Timestamp(System
					.currentTimeMillis()));
			stmtPNL.setShort(16, (short) pnl
					.getToBeDeliveredAmount());
			stmtPNL.setLong(17, dpID);
			stmtPNL.setDate(18, deliveryDate, Calendar
					.getInstance());
			stmtPNL.execute();
			pnl.setID(stmtPNL.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			// Zero stands for failure after the error was logged, so callers must not take 0 as a
			// valid ID.
			return 0;
		}
		return pnl.getID();
	}

	/**
	 * BEGIN PACK_DELIVERYVARIATIONS.CFbStoreOrCreate(OUT PRIKEY NUMBER,
	 * CPRODUCT_PRIKEY NUMBER, CDELIVERYDATE DATE, CORIGIN NUMBER,
	 * CAMOUNT NUMBER, CFINISHINGMETHOD_PRIKEY NUMBER, CFIXEDAMOUNT VARCHAR2,
	 * CDISTRIBUTIONPOINT_PRIKEY NUMBER, CPACKINGNOTE_PRIKEY NUMBER,
	 * CSIZEDEFINITION_PRIKEY NUMBER, CREFERENCE VARCHAR2, CPROCESSED VARCHAR2,
	 * CUPDATERENTQTY VARCHAR2, CADJUSTMENTREASON_PRIKEY NUMBER, CUSER_PRIKEY
	 * NUMBER, CTIMESTAMP DATE); END;
	 */
	public void prepareDeliveryVariations(Transaction trans)
			throws ServerArchipelException {
		// Every prepare method overwrites the shared connection and user ID, so preparing
		// statements from different transactions makes all later imports stamp the last
		// transaction's user.
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelVar = con.prepareCall("begin "
					+ "PACK_DELIVERYVARIATIONS.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryVariations() throws ServerArchipelException {
		try {
			if (stmtDelVar != null)
				stmtDelVar.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Call prepareDeliveryVariations first and closeDeliveryVariations afterwards; one prepared
	 * call is reused for every row, so parameters are set fresh each time.
	 */
	public long importDeliveryVariations(PersistentObject obj)
			throws ServerArchipelException {
		DeliveryVariations dv = (DeliveryVariations) obj;
		try {
			stmtDelVar.registerOutParameter(1, Types.NUMERIC);
			// Optional links are passed as SQL NULL instead of dereferenced, so a variation
			// without product, finishing method, distribution point, packing note, size definition
			// or adjustment reason is still stored.
			if (dv.getProduct() == null)
				stmtDelVar.setNull(2, Types.NUMERIC);
			else
				stmtDelVar.setLong(2, dv.getProduct().getID());
			stmtDelVar.setDate(3, dv.getDeliveryDate());
			stmtDelVar.setInt(4, dv.getOrigin());
			stmtDelVar.setInt(5, dv.getAmount());
			if (dv.getFinishingMethod() == null)
				stmtDelVar.setNull(6, Types.NUMERIC);
			else
				stmtDelVar.setLong(6, dv.getFinishingMethod()
						.getID());
			// Booleans travel as "Y"/"N" strings because the procedure takes VARCHAR2 flags.
			stmtDelVar
					.setString(7, (dv.isFixedAmount() ? "Y" : "N"));
			if (dv.getDistributionPoint() == null)
				stmtDelVar.setNull(8, Types.NUMERIC);
			else
				stmtDelVar.setLong(8, dv.getDistributionPoint()
						.getID());
			if (dv.getPackingNote() == null)
				stmtDelVar.setNull(9, Types.NUMERIC);
			else
				stmtDelVar.setLong(9, dv.getPackingNote().getID());
			if (dv.getSizeDefinition() == null)
				stmtDelVar.setNull(10, Types.NUMERIC);
			else
				stmtDelVar.setLong(10, dv.getSizeDefinition().getID());
			stmtDelVar.setString(11, dv.getReference());
			stmtDelVar.setString(12, (dv.isProcessed() ? "Y"
					: "N"));
			stmtDelVar.setString(13, (dv.isUpdateRentQty() ? "Y"
					: "N"));
			if (dv.getAdjustmentReason() != null)
				stmtDelVar.setLong(14, dv.getAdjustmentReason().getID());
			else
				stmtDelVar.setNull(14, Types.NUMERIC);

			stmtDelVar.setLong(15, sysUserID);
			// The timestamp is taken per row at call time, so rows in one batch get different
			// timestamps.
			stmtDelVar.setTimestamp(16, new Timestamp(System
					.currentTimeMillis()));
			stmtDelVar.execute();
			dv.setID(stmtDelVar.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			return 0;
		}
		return dv.getID();
	}

	/**
	 * BEGIN PACK_DELIVERYHISTORY.CFbStoreOrCreate(gvi_prikey OUT NUMBER,
	 * gvd_delivery_date DATE, gvnuCustomer_prikey NUMBER,
	 * gvnuDepartment_prikey NUMBER, gvi_week NUMBER,
	 * gvnuDistrPoint_prikey NUMBER, gvnuProduct_prikey NUMBER, 
	 * gvnuSizeDef_prikey NUMBER, gvi_year NUMBER,
	 * gvnuFinishMeth_prikey NUMBER, gvi_amount NUMBER, gvnuCurrency_prikey
	 * NUMBER, gvi_amount_rent NUMBER, gvi_price NUMBER, gvi_amount_ordered
	 * NUMBER, gvi_day_number NUMBER, gvi_internal_price NUMBER, gvi_discount
	 * NUMBER, gvnuPBU_PRIKEY NUMBER, gvnuIBU_PRIKEY NUMBER, CUSER_PRIKEY
	 * NUMBER, CTIMESTAMP DATE);
	 */
	public void prepareDeliveryHistory(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelHist = con.prepareCall("begin "
					+ "PACK_DELIVERYHISTORY.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?,"
					+ "?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryHistory() throws ServerArchipelException {
		try {
			if (stmtDelHist != null)
				stmtDelHist.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	public void prepareDeliveryHistoryDelete(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtDelHistDelete = con.prepareStatement(
					"delete from DELIVERYHISTORY where " +
					"CUSTOMER_LINK_ID = ? and " +
					"      DEPARTMENT_LINK_ID = ? and " +
					"      DISTRIBUTIONPOINT_LINK_ID = ? and " +
					"      PRODUCT_LINK_ID = ? and " +
					"      SIZEDEFINITION_LINK_ID = ? and " +
					"      FINISHINGMETHOD_ID = ? and " +
					"      PROCESSBUSINESSUNIT_ID = ? and " +
					"      YEAR = ? and " +
					"      WEEK = ?");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeDeliveryHistoryDelete() throws ServerArchipelException {
		try {
			if (stmtDelHistDelete != null)
				stmtDelHistDelete.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Removes every history row for the combination of customer, department, distribution point,
	 * product, size, finishing method, process business unit, year and week; all links must be
	 * set, a null one throws NullPointerException.
	 */
	public void deleteAllForWeek(PersistentObject obj)
			throws ServerArchipelException {
		DeliveryHistory dh = (DeliveryHistory) obj;
		try {
			stmtDelHistDelete.setLong(1, dh.getCustomerLink().getID());
			stmtDelHistDelete.setLong(2, dh.getDepartmentLink().getID());
			stmtDelHistDelete.setLong(3, dh.getDistributionPointLink().getID());
			stmtDelHistDelete.setLong(4, dh.getProductLink().getID());
			stmtDelHistDelete.setLong(5, dh.getSizeDefinitionLink().getID());
			stmtDelHistDelete.setLong(6, dh.getFinishingMethod().getID());
			stmtDelHistDelete.setLong(7, dh.getProcessBusinessUnit().getID());
			stmtDelHistDelete.setLong(8, dh.getYear());
			stmtDelHistDelete.setLong(9, dh.getWeek());
			// The number of deleted rows is ignored, so deleting a week that has no rows is not an
			// error.
			stmtDelHistDelete.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	/**
	 * 
	 * @param startDate
	 * @return true if deliveryhistory records exist starting from this date
	 * @throws ServerArchipelException
	 */
	public boolean existDeliveryHistory(Date startDate)
		throws ServerArchipelException {
		// Uses a transaction of its own from the session's user profile, not the one given to the
		// prepare methods, and always releases it in the finally block.
		try {
			Transaction trans = null;
			try {
				trans = TransactionManager.getInstance().getTransaction(
						session.getSysUserProfile().getObjectID());
				Connection con = trans.getConnection();
				PreparedStatement stmt = null;
				ResultSet rs = null;
				try {
					stmt = con.prepareStatement(
						"select count(*) from deliveryhistory where DELIVERYDATE >= ? ");
					stmt.setDate(1, startDate);
					rs = stmt.executeQuery();
					// count(*) always returns exactly one row, so next() needs no check.
					rs.next();
					int i = rs.getInt(1);
					rs.close();
					rs = null;
					stmt.close();
					stmt = null;
					// The result set and statement are closed and nulled here so the finally block
					// does not close them twice.
					return (i > 0);
				} catch (Exception sqle) {
					ExceptionHandlerServer.handle(sqle, Locale.getDefault()); // dal exception
				} finally {
					try {
						if (rs != null)
							rs.close();
						if (stmt != null)
							stmt.close();
					} catch (Exception sqle) {
						ExceptionHandlerServer.handle(sqle, Locale.getDefault()); // dal exception
					}
				}
				// Reached only when the query failed and the error handler did not throw, so a
				// failed check reads as "no history".
				return false;
			} finally {
				TransactionManager.getInstance().releaseTransaction(trans);
			}
		} catch (Throwable thrown) {
			// passes any throwable on unchanged, also checked ones not declared here
			throw rethrow$(thrown);
		}
	}

	public long importDeliveryHistory(PersistentObject obj)
		throws ServerArchipelException {
		DeliveryHistory dh = (DeliveryHistory) obj;
		try {
			// Parameter order follows the procedure signature above, not the order of the delete
			// statement: week comes before distribution point and year after size definition.
			stmtDelHist.registerOutParameter(1, Types.NUMERIC);
			stmtDelHist.setDate(2, dh.getDeliveryDate());
			stmtDelHist.setLong(3, dh.getCustomerLink().getID());
			stmtDelHist.setLong(4, dh.getDepartmentLink().getID());
			stmtDelHist.setLong(5, dh.getWeek());
			stmtDelHist.setLong(6, dh.getDistributionPointLink()
					.getID());
			stmtDelHist.setLong(7, dh.getProductLink().getID());
			stmtDelHist.setLong(8, dh.getSizeDefinitionLink()
					.getID());
			stmtDelHist.setLong(9, dh.getYear());
			stmtDelHist.setLong(10, dh.getFinishingMethod()
					.getID());
			stmtDelHist.setLong(11, dh.getAmountDelivered());
			stmtDelHist.setLong(12, dh.getCurrency().getID());
			// The amount shortage fills the gvi_amount_rent slot of the procedure.
			stmtDelHist.setLong(13, dh.getAmountShortage());
			stmtDelHist.setDouble(14, dh.getPrice());
			stmtDelHist.setLong(15, dh.getAmountOrdered());
			stmtDelHist.setLong(16, dh.getDayNumber());
			stmtDelHist.setDouble(17, dh.getInternalPrice());
			stmtDelHist.setDouble(18, dh.getDiscount());
			stmtDelHist.setLong(19, dh.getProcessBusinessUnit()
					.getID());
			stmtDelHist.setLong(20, dh.getInvoiceBusinessUnit().getID());
			stmtDelHist.setLong(21, sysUserID);
			stmtDelHist.setTimestamp(22,
					new Timestamp(System.currentTimeMillis()));
			stmtDelHist.execute();
			dh.setID(stmtDelHist.getLong(1));
		} catch (SQLException sqle) {
			// log exception in case of error
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			// Zero stands for failure after the error was logged, so callers must not take 0 as a
			// valid ID.
			return 0;
		}
		return dh.getID();
	}

	/***************************************************************************************************************
	 * BEGIN PACK_STANDARDDELIVERY.CFbStoreOrCreate(OUT PRIKEY NUMBER, 
	 * CSEQUENCENUMBER NUMBER, 
	 * CDELIVERSTERILE VARCHAR2, 
	 * CEXPORTTYPE VARCHAR2, 
	 * CCLEANRETURN VARCHAR2, 
	 * CTRANSPORTARTICLE_PRIKEY NUMBER,  
	 * CGENERATINGZERO VARCHAR2,
	 * CNUMBEROFTRANSPORTARTICLES NUMBER, 
	 * CDISTRIBUTIONPOINT_PRIKEY NUMBER, 
	 * CLASTPACKINGDATE DATE,  
	 * CCORRECTSHORTAGES VARCHAR2, 
	 * CCORRECTOVERDELIVERIES VARCHAR2,  
	 * CTRUCKLOADPOSITION VARCHAR2, 
	 * CUSER_PRIKEY NUMBER, 
	 * CTIMESTAMP DATE); 
	 * END; 
	 ***************************************************************************************************************/
	public void prepareStandardDelivery(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtStdDel = con.prepareCall("begin "
					+ "PACK_STANDARDDELIVERY.CFbStoreOrCreate(?, ?, ?, ?, ?,"
					+ " ?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeStandardDelivery() throws ServerArchipelException {
		try {
			if (stmtStdDel != null)
				stmtStdDel.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	public long importStandardDelivery(PersistentObject obj)
			throws ServerArchipelException {
		StandardDelivery stdDel = (StandardDelivery) obj;
		try {
			stmtStdDel.registerOutParameter(1, Types.NUMERIC);
			// Sequence number and number of transport articles are bytes, so values are limited to
			// -128..127.
			stmtStdDel.setByte(2, stdDel.getSequenceNumber());
			stmtStdDel.setString(3,
					(stdDel.isDeliverSterile() ? "Y" : "N"));
			// The export type is always stored as NULL; it is declared VARCHAR2 but bound as
			// NUMERIC, which works here because only NULL is passed.
			stmtStdDel.setNull(4, Types.NUMERIC);
			stmtStdDel.setString(5, (stdDel.isCleanReturn() ? "Y"
					: "N"));
			// Transport article and distribution point are required; a null link throws
			// NullPointerException, which is not caught here.
			stmtStdDel.setLong(6, stdDel.getTransportArticle().getID());
			stmtStdDel.setString(7, (stdDel
					.isGeneratingZeroLines() ? "Y" : "N"));
			stmtStdDel.setByte(8, stdDel
					.getNumberOfTransportArticles());
			stmtStdDel.setLong(9, stdDel.getDistributionPoint().getID());
			stmtStdDel.setDate(10, stdDel.getLastPackingDate());
			stmtStdDel.setString(11, stdDel.isCorrectShortages() ? "Y"
					: "N");
			stmtStdDel.setString(12, stdDel.isCorrectOverDeliveries() ? "Y"
					: "N");
			stmtStdDel.setString(13, stdDel.getTruckLoadPosition());
			stmtStdDel.setLong(14, sysUserID);
			stmtStdDel.setTimestamp(15, new Timestamp(System
					.currentTimeMillis()));
			stmtStdDel.execute();
			stdDel.setID(stmtStdDel.getLong(1));
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
			// Zero stands for failure after the error was logged, so callers must not take 0 as a
			// valid ID.
			return 0;
		}
		return stdDel.getID();
	}

	public void prepareWeighingHistory(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			// No import method in this class uses stmtWeighHist; it is only prepared and closed
			// here.
			stmtWeighHist = con.prepareCall("begin "
					+ "PACK_WEIGHINGHISTORY.CFbStoreOrCreate(?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?, "
					+ "?, ?, ?, ?, ?); " + "end;");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeWeighingHistory() throws ServerArchipelException {
		try {
			if (stmtWeighHist != null)
				stmtWeighHist.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	public void prepareWeighingHistoryDelete(Transaction trans)
			throws ServerArchipelException {
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try {
			stmtWeighHistDelete = con.prepareStatement(
					"delete from WEIGHINGHISTORY where " +
					"CUSTOMER_LINK_ID = ? and " +
					"      DEPARTMENT_LINK_ID = ? and " +
					"      DISTRIBUTIONPOINT_LINK_ID = ? and " +
					"      WEIGHINGCATEGORY_LINK_ID = ? and " +
					"      PROCESSBUSINESSUNIT_ID = ? and " +
					"      YEAR = ? and " +
					"      WEEK = ?");
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}

	public void closeWeighingHistoryDelete() throws ServerArchipelException {
		try {
			if (stmtWeighHistDelete != null)
				stmtWeighHistDelete.close();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault()); // dal exception
		}
	}

	/**
	 * Removes every weighing row for the combination of customer, department, distribution point,
	 * weighing category, process business unit, year and week; prepareWeighingHistoryDelete must
	 * run first.
	 */
	public void deleteAllWeighingsForWeek(PersistentObject obj)
			throws ServerArchipelException {
		WeighingHistory wh = (WeighingHistory) obj;
		try {
			stmtWeighHistDelete.setLong(1, wh.getCustomerLink().getID());
			stmtWeighHistDelete.setLong(2, wh.getDepartmentLink().getID());
			stmtWeighHistDelete.setLong(3, wh.getDistributionPointLink().getID());
			stmtWeighHistDelete.setLong(4, wh.getWeighingCategoryLink().getID());
			stmtWeighHistDelete.setLong(5, wh.getProcessBusinessUnit().getID());
			stmtWeighHistDelete.setLong(6, wh.getYear());
			stmtWeighHistDelete.setLong(7, wh.getWeek());
			stmtWeighHistDelete.executeUpdate();
		} catch (SQLException sqle) {
			ExceptionHandlerServer
					.handle(sqle, Locale.getDefault()); // log exception in case of error
		}
	}
}
