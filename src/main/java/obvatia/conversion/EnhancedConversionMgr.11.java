package obvatia.conversion;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.CustomerRestockingFeePrice;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.WeighingCategoryLink;
import obvatia.bl.session.Session;
import obvatia.dal.PDDescriptionObject;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomerRestockingFeePrice;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.product.IPDProduct;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Wrapper class for conversion methods.
 */

public class EnhancedConversionMgr {

	protected Session session = null;
	private Connection con = null;
	/**
	 * This prepared statement is kept across calls. Each call rebinds its parameters before
	 * executing.
	 */
	private CallableStatement stmtUpdateWorkOrderReasonCode = null;
	IPDProduct pdProduct;
	IPDCustomerRestockingFeePrice pdCustomerRestockingFeePrice;
	PDDescriptionObject pdProductLinkDescriptionObject;
	PDDescriptionObject pdWeighingCategoryLinkDescriptionObject;

	/**
	 * Method linkStdDelLineToPLPC links standard delivery lines without a
	 * product list per customer to the matching product list per customer
	 * entry (first by exact size definition, then by the '*' size definition).
	 * 
	 * @param trans
	 */
	public static void linkStdDelLineToPLPC(Transaction trans) throws Exception{
		// This uses the caller's transaction and never commits, so the caller decides whether the
		// links are kept.
		Connection con = trans.getConnection();
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;
		PreparedStatement stmtUpd = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		try {
			stmtUpd = con.prepareStatement("update standarddeliveryline set productlistpercustomer_id = ? where standarddeliveryline_id = ?");
			// A customer entry matches when it has the same product, size and finishing method as
			// the distribution point list. It must belong to the customer owning the point's
			// department, and its active period must cover the line's.
			stmt1 = con.prepareStatement("select a.productlistpercustomer_id, x.standarddeliveryline_id  from PRODUCTLISTPERCUSTOMER a, productlistperdistribpoint b, distributionpoint c,          department d, standarddeliveryline x   where b.productlistperdistribpoint_id = x.productlistperdistribpoint_id and         a.product_id = b.product_id and         a.sizedefinition_id = b.sizedefinition_id and         a.finishingmethod_id = b.finishingmethod_id and         b.distributionpoint_id = c.distributionpoint_id and         c.department_id = d.department_id and         a.customer_id = d.customer_id and         a.dateactive <= x.dateactive and         a.dateinactive >= x.dateinactive and         x.productlistpercustomer_id is null");
			// This fallback query matches on the '*' size definition instead of the line's own
			// size. It only finds lines whose productlistpercustomer_id is still null, so it must
			// run after the exact-size pass.
			stmt2 = con.prepareStatement("select a.productlistpercustomer_id, x.standarddeliveryline_id  from PRODUCTLISTPERCUSTOMER a, productlistperdistribpoint b, distributionpoint c,          department d, standarddeliveryline x   where b.productlistperdistribpoint_id = x.productlistperdistribpoint_id and         a.product_id = b.product_id and         a.sizedefinition_id = (select sizedefinition_id from sizedefinition where code = '*') and         a.finishingmethod_id = b.finishingmethod_id and         b.distributionpoint_id = c.distributionpoint_id and         c.department_id = d.department_id and         a.customer_id = d.customer_id and         a.dateactive <= x.dateactive and         a.dateinactive >= x.dateinactive and         x.productlistpercustomer_id is null");
			rs1 = stmt1.executeQuery();
			// Each matching pair is updated one row at a time. If several customer entries match
			// the same line, the last row returned wins.
			while (rs1.next()) {
				stmtUpd.setLong(1, rs1.getLong(1));
				stmtUpd.setLong(2, rs1.getLong(2));
				stmtUpd.executeUpdate();
			}
			// The exact-size updates above are already applied in this transaction. Lines linked
			// by them are therefore excluded here, and exact matches take precedence over '*'
			// matches.
			rs2 = stmt2.executeQuery();
			while (rs2.next()) {
				stmtUpd.setLong(1, rs2.getLong(1));
				stmtUpd.setLong(2, rs2.getLong(2));
				stmtUpd.executeUpdate();
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, Locale.getDefault());
		} finally {
			try {
				if (stmtUpd != null)
					stmtUpd.close();
				if (rs1 != null)
					rs1.close();
				if (rs2 != null)
					rs2.close();
				if (stmt1 != null)
					stmt1.close();
				if (stmt2 != null)
					stmt2.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
	}

	/**
	 * Method addCustomerRestockingFeePrice
	 * 
	 * @param obj
	 * @throws ServerArchipelException
	 */
	public void addCustomerRestockingFeePrice(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerRestockingFeePrice customerRestockingFeePrice = (CustomerRestockingFeePrice) obj;
		pdCustomerRestockingFeePrice.create(trans, customerRestockingFeePrice, false);
	}

	/**
	 * Method updateCustomerRestockingFeePrice
	 * 
	 * @param obj
	 * @throws ServerArchipelException
	 */
	public void updateCustomerRestockingFeePrice(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		CustomerRestockingFeePrice customerRestockingFeePrice = (CustomerRestockingFeePrice) obj;
		pdCustomerRestockingFeePrice.store(trans, customerRestockingFeePrice);
	}

	/**
	 * Method createLink inserts a link record for the given link object.
	 * 
	 * @param trans
	 * @param obj
	 * @param currentLanguage
	 * @return the new ID, or -1 on error
	 * @throws ServerArchipelException
	 */
	public long createLink(Transaction trans, PersistentObject obj,
			Language currentLanguage) throws ServerArchipelException {
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		int no = 1;
		String statement = "";
		try {
			// The link type picks both the insert statement and the sequence for the new ID. An
			// object that is none of these types leaves the statement empty.
			if (obj instanceof ProductLink) {
				statement = "insert into product_link (product_link_id, systemuser_id, timestamp, code) values (?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_PRODUCT"));
			}
			if (obj instanceof WeighingCategoryLink) {
				statement = "insert into weighingcategory_link (weighingcategory_link_id, systemuser_id, timestamp, code) values (?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_WEIGHINGCATEGORY"));
			}
			if (obj instanceof CustomerLink) {
				statement = "insert into customer_link (customer_link_id, systemuser_id, timestamp, customernumber, name, languagecode) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_CUSTOMER"));
			}
			if (obj instanceof DepartmentLink) {
				statement = "insert into department_link (department_link_id, systemuser_id, timestamp, departmentnumber, description, customer_link_id) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_DEPARTMENT"));
			}
			if (obj instanceof DistributionPointLink) {
				statement = "insert into distributionpoint_link (distributionpoint_link_id, systemuser_id, timestamp, distributionpointnumber, description, department_link_id) values (?, ?, ?, ?, ?, ?)";
				obj.setID(pdProduct.getSequenceNextVal(trans, "SEQ_DISTRIBUTIONPOINT"));
			}
			stmt = con.prepareStatement(statement);
			//
			// CONTEXT INFO
			//
			stmt.setLong(no++, obj.getID());
			stmt.setLong(no++, trans.getSysUserID());
			stmt.setTimestamp(no++, new Timestamp(System.currentTimeMillis()));
			if (obj instanceof ProductLink)
				stmt.setString(no++, ((ProductLink) obj).getCode());
			if ((Object) obj instanceof SizeDefinitionLink)
				stmt.setString(no++, ((SizeDefinitionLink) (Object) obj).getCode());
			if (obj instanceof WeighingCategoryLink)
				stmt.setString(no++, ((WeighingCategoryLink) obj).getCode());
			if (obj instanceof CustomerLink) {
				stmt.setLong(no++, ((CustomerLink) obj).getCustomerNumber());
				// The literal "?" is bound as the name value. It is not a placeholder.
				stmt.setString(no++, "?"); // name
				stmt.setString(no++, currentLanguage.getCode());
			}
			if (obj instanceof DepartmentLink) {
				stmt.setLong(no++, ((DepartmentLink) obj).getDepartmentNumber());
				stmt.setString(no++, "?"); // description
				// The customer link must already have an ID, so create it before its departments.
				stmt.setLong(no++, ((DepartmentLink) obj).getCustomerLink()
						.getID());
			}
			if (obj instanceof DistributionPointLink) {
				stmt.setLong(no++, ((DistributionPointLink) obj)
						.getDistributionPointNumber());
				stmt.setString(no++, "?"); // description
				// The department link must already have an ID, so create it before its
				// distribution points.
				stmt.setLong(no++, ((DistributionPointLink) obj)
						.getDepartmentLink().getID());
			}
			stmt.executeUpdate();
			// Product and weighing category links also get description rows in the current
			// language. Products store both a code and a description. Weighing categories store
			// only a description.
			if (obj instanceof ProductLink
					|| obj instanceof WeighingCategoryLink) {
				// insert also into the description table
				ArrayList descriptions = new ArrayList(1);
				ArrayList codes = new ArrayList(1);
				DescriptionObject descr = new DescriptionObject();
				descr.setLanguage(currentLanguage);
				descr.setDescription("?");
				descr.setDbFlag('I');
				descriptions.add(descr);
				DescriptionObject code = new DescriptionObject();
				code.setLanguage(currentLanguage);
				code.setDescription("?");
				code.setDbFlag('I');
				codes.add(code);
				if (obj instanceof ProductLink)
					pdProductLinkDescriptionObject.storeDescriptions(con, obj
							.getID(), trans.getSysUserID(), codes, descriptions);
				if (obj instanceof WeighingCategoryLink)
					pdWeighingCategoryLinkDescriptionObject.storeDescriptions(
							con, obj.getID(), trans.getSysUserID(),
							descriptions);
			}
			// The new ID is returned only after the link row and any description rows are written.
			return obj.getID();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {

			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		// This is reached only when the handler returns instead of throwing. Callers must treat -1
		// as "not created".
		return -1;
	}

	/**
	 * Method updateTurnoverForecastHeaderTotalAmount sets the total amount of
	 * turnover forecast headers that are still 0 for the given customer number
	 * range.
	 *
	 * @param minCustNr
	 * @param maxCustNr
	 * @throws ServerArchipelException
	 */
	public void updateTurnoverForecastHeaderTotalAmount(int minCustNr, int maxCustNr) throws ServerArchipelException{
		Transaction trans = null;
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			// This method takes its own transaction for the session user and commits it. It does
			// not take part in a caller's transaction.
			trans = TransactionManager.getInstance().getTransaction(
					session.getSysUserProfile().getObjectID());
			con = trans.getConnection();
			// The customer range is bound twice, once for the sum and once for the EXISTS. Without
			// the EXISTS, a header with no detail in range would have its total set to null. For
			// example, with a range of 100 to 199, only headers that have a detail billed to
			// customers 100 to 199 and a current total of 0 are changed. Each one gets the sum of
			// those in-range details.
			String statement = "update turnoverforecastheader h set h.totalamount = (select sum(d.amount) from turnoverforecastdetail d, customer c                      where d.turnoverforecastheader_id = h.turnoverforecastheader_id                      and c.customer_id = d.billtocustomer_link_id                      and c.customernumber >= ? and c.customernumber <= ?) where h.totalamount = 0 and  exists (select * from turnoverforecastdetail d, customer c                      where d.turnoverforecastheader_id = h.turnoverforecastheader_id                      and c.customer_id = d.billtocustomer_link_id                      and c.customernumber >= ? and c.customernumber <= ?)";
			stmt = con.prepareStatement(statement);
			stmt.setLong(1,minCustNr);
			stmt.setLong(2,maxCustNr);
			stmt.setLong(3,minCustNr);
			stmt.setLong(4,maxCustNr);
			stmt.execute();
			trans.commit();
		} catch (Exception sqle) {
			trans.rollback();
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				// The transaction is released after both commit and rollback.
				TransactionManager.getInstance().releaseTransaction(trans);
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
	}

	/**
	 * Method getDefaultCountryIDForPlant
	 * 
	 * @param trans
	 * @throws ServerArchipelException
	 */
	public long getDefaultCountryIDForPlant(Transaction trans)
			throws ServerArchipelException {
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The default country is the one of the plant with the lowest plant_id. If there is no
			// plant, -1 is returned.
			String statement = "select country_id from plant p where p.plant_id = (select min(plant_id) from plant)";
			stmt = con.prepareStatement(statement);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
			return -1;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		// This is reached only when the handler returns instead of throwing.
		return -1;
	}

	/**
	 * Method getDefaultReasonCodeIDForWorkOrder
	 * 
	 * @param trans
	 * @throws ServerArchipelException
	 */
	public long getDefaultReasonCodeIDForWorkOrder(Transaction trans)
			throws ServerArchipelException {
		Connection con = trans.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// MIN over an empty table still returns one row holding NULL. JDBC reads that as 0, so
			// an empty reasoncode table yields 0, not -1.
			String statement = "select min(r.reasoncode_id) from reasoncode r";
			stmt = con.prepareStatement(statement);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
			return -1;
		} catch (Exception sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
		}
		// This is reached only when the handler returns instead of throwing.
		return -1;
	}

	/**
	 * Method updateWorkOrderReasonCode
	 * 
	 * @param workOrderID
	 * @param newReasonCodeID
	 * @throws ServerArchipelException
	 */
	public void updateWorkOrderReasonCode(long workOrderID,
			long newReasonCodeID) throws ServerArchipelException {
		try {
			// The parameters are bound in this order: reason code, the session user's ID, the
			// current timestamp, and the work order ID.
			stmtUpdateWorkOrderReasonCode.setLong(1, newReasonCodeID);
			stmtUpdateWorkOrderReasonCode.setLong(2, session.getSysUserProfile()
					.getObjectID());
			stmtUpdateWorkOrderReasonCode.setTimestamp(3, new Timestamp(
					System.currentTimeMillis()));
			stmtUpdateWorkOrderReasonCode.setLong(4, workOrderID);
			// No commit happens here, so the change follows the connection the statement was
			// prepared on.
			stmtUpdateWorkOrderReasonCode.execute();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Method removeWorkOrder
	 * 
	 * @param workOrderID
	 * @throws ServerArchipelException
	 */
	public void removeWorkOrder(long workOrderID) throws ServerArchipelException {
		try {
			stmtUpdateWorkOrderReasonCode.setLong(1, workOrderID);
			stmtUpdateWorkOrderReasonCode.execute();
		} catch (SQLException sqle) {
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}
}
