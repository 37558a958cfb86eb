package obvatia.conversion;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.garment.WorkOrder;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Locale;

public class EnhancedConversionMgr
{
    private Connection con = null;
    
    private CallableStatement stmtRentQtyAdj = null;

    private PreparedStatement stmtGetProductArticle = null;

    private PreparedStatement stmtGetProductParent = null;

    private CallableStatement stmtWO = null;

    private CallableStatement stmtWOL = null;

    private CallableStatement stmtWEforWO = null;
    
    private CallableStatement stmtFMforWOL = null;
    
    private CallableStatement stmtUpdateWorkOrderReasonCode = null;

    private CallableStatement stmtRemoveWO = null;

    private long sysUserID = 0;
    
    /** create a Standard Delivery per Distribution Point when
     *  It does not exists.
     * 
     */
    public void createMissingStandardDeliveries(   Transaction trans,
                                                   PersistentObject obj)
        throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StandardDelivery stdDel = (StandardDelivery)obj; 
        DistributionPoint dip = new DistributionPoint();
        
        stdDel.setDistributionPoint(dip);
        
        long dipID = 0;
        
        
        try
        {
            // Selects only distribution points with no standard delivery yet, so repeating the run
            // adds no duplicates for points already covered.
            stmt = con.prepareStatement(
                    "select a.distributionpoint_id " +
                    "from distributionpoint a " +
                    "where not exists (select x.distributionpoint_id " +
                                      "from standarddelivery x " +
                                      "where a.distributionpoint_id = x.distributionpoint_id)");
            
            rs = stmt.executeQuery();
            
            while (rs.next())
            {
                // The same DistributionPoint instance is reused for every row; only its ID changes
                // before each import, so importStandardDelivery sees the current row's ID each
                // time.
                dip.setID( rs.getLong(1));
                importStandardDelivery( stdDel);    
            } 
        }
        catch (Exception sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }        
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();

                if (stmt != null)
                    stmt.close();
            }
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
    }    
    
    /** Remove all normstock lines not related to 
     *  StandardDeliveryLine.
     * 
     */
    public void deleteNormStockWithoutStdDelLine(Transaction trans)
        throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        
        try
        {
            // Deletes every per-distribution-point product list row that no standard delivery line
            // refers to; rows with at least one line are kept.
            stmt = con.prepareStatement(
                    "delete from productlistperdistribpoint a " +
                    "where not exists (" +
                        "select x.productlistperdistribpoint_id " +
                        "from standarddeliveryline x " +
                        "where x.productlistperdistribpoint_id = a.productlistperdistribpoint_id)");
            
            stmt.execute();
        }
        catch (Exception sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }        
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
    }    
    
    public GenericPrice findGeneralPrice( Transaction trans,
                                          String tableName, 
                                          long priceListID,
                                          Date startDate,
                                          long productID, 
                                          long sizeID, 
                                          long finishingMethodID, 
                                          long weighingCategoryID,
                                          String soil) 
    throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long priceID = 0;
        String sqlStatement = null;
        ArrayList result = new ArrayList(2);
        GenericPrice gp= new GenericPrice();
        // Placeholders 1 and 2 are always the price list and start date, so optional parameters
        // are numbered from 3 in the order the clauses were appended.
        int i = 3;
        
        try
        {    
            //--- prepare statement ---//
            sqlStatement = new StringBuffer("select ").append(tableName).append("_id, price from ").append(tableName).append("\n ")
                                        .append("where generalpricelist_id = ? ")
                                        .append("and startdate = ? ").toString();             
            // A zero ID or a null soil leaves that column out of the filter entirely, so it
            // matches any value rather than requiring zero or null.
            if (productID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and product_id = ? ").toString();
            }
                
            if (sizeID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and sizedefinition_id = ? ").toString();
            }
                
            if (finishingMethodID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and finishingmethod_id = ? ").toString();
            }
                
            if (weighingCategoryID != 0)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and weighingcategory_id = ? ").toString();
            }
                
            if (soil != null)
            {
                sqlStatement = new StringBuffer(sqlStatement).append("and soil = ? ").toString();
            }
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, priceListID);
            stmt.setDate(2, startDate);
            
            // These checks must mirror the clause-building checks above one for one, or the bound
            // indexes drift from the placeholders. Example: product 0 and size 7 give
            // "sizedefinition_id = ?" at index 3.
            if (productID != 0)
                stmt.setLong(i++, productID);
            
            if (sizeID != 0)
                stmt.setLong(i++, sizeID);
            
            if (finishingMethodID != 0)
                stmt.setLong(i++, finishingMethodID);
            
            if (weighingCategoryID != 0)
                stmt.setLong(i++, weighingCategoryID);
            
            if (soil != null)
                stmt.setString(i++, soil);
            
            //--- execute and wrap up ---//
            rs = stmt.executeQuery();
            // Only the first row is read; with no match rs.next() returns false, the getLong below
            // throws, and the catch turns that into ID -1 and price 0.
            rs.next();
            gp.setID(rs.getLong(1));
            gp.setPrice(rs.getDouble(2));
        }
        catch (Exception sqle)
        {
            gp.setID(-1);
            gp.setPrice(0);
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }        
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();

                if (stmt != null)
                    stmt.close();
            }
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
        
        return gp;
    }

    /**
     * Looks up one repair price by price list, repair type and exact start date. No match or any
     * failure yields ID -1 and price 0.
     */
    public GenericPrice findGeneralRepairPriceList( Transaction trans,
                                          long priceListID,
                                          long repairTypeID,
                                          Date startDate)
    throws ServerArchipelException
    {
        java.sql.Connection con = trans.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long priceID = 0;
        String sqlStatement = null;
        ArrayList result = new ArrayList(2);
        GenericPrice gp= new GenericPrice();
        
        try
        {    
            sqlStatement = "select GENERALREPAIRPRICE_id, price from GENERALREPAIRPRICE WHERE GENERALPRICELIST_ID = ? AND REPAIRTYPE_ID = ? AND STARTDATE = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, priceListID);
            stmt.setLong(2, repairTypeID);
            stmt.setDate(3, startDate);
            
            //--- execute and wrap up ---//
            rs = stmt.executeQuery();
            if (rs.next())
            {
                gp.setID(rs.getLong(1));
                gp.setPrice(rs.getDouble(2));
            }
            else
            {
                gp.setID(-1);
                gp.setPrice(0);
            }
        }
        catch (Exception sqle)
        {
            gp.setID(-1);
            gp.setPrice(0);
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }        
        finally
        {
            try
            {
                if (rs != null)
                    rs.close();

                if (stmt != null)
                    stmt.close();
            }
            catch (Exception sqle)
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }            
        }
        
        return gp;
    }

    /**
     * Must run before importRentalQtyAdjustment. It keeps the transaction's connection and system
     * user for every later call, until closeRentalQtyAdjustment.
     */
    public void prepareRentalQtyAdjustment(Transaction trans)
    throws ServerArchipelException
    {
        this.con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {

           stmtRentQtyAdj = con.prepareCall("begin PACK_RENTALQTYADJUSTMENT.CFBSTOREORCREATE(?, ?, ?, ?, ?, ?, ?, ?, ?); end;");      
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
    
    public void closeRentalQtyAdjustment()
    throws ServerArchipelException
    {
        try
        {
            if (stmtRentQtyAdj != null)
                stmtRentQtyAdj.close();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
    }
    
    /**
     * Each call stores or creates one adjustment through the prepared call and writes the new or
     * existing ID back onto the object. When the call fails, 0 is returned after the handler runs.
     */
    public long importRentalQtyAdjustment(PersistentObject obj)
    throws ServerArchipelException
    {
        RentalQuantityAdjustment rentalquantityadjustment = (RentalQuantityAdjustment)obj;

        try
        {
           // Parameter 1 is the out value holding the resulting adjustment ID; 2 to 9 are inputs
           // in the procedure's order.
           stmtRentQtyAdj.registerOutParameter(1, java.sql.Types.NUMERIC);
           stmtRentQtyAdj.setLong(2, rentalquantityadjustment.getProductListPerDistributionPoint().getID());
           stmtRentQtyAdj.setString(3, rentalquantityadjustment.getRemark());
           stmtRentQtyAdj.setInt(4, rentalquantityadjustment.getQuantity());
           stmtRentQtyAdj.setDate(5, rentalquantityadjustment.getAdjustmentDate());           
           stmtRentQtyAdj.setLong(6, rentalquantityadjustment.getReasonCode().getID());           
           stmtRentQtyAdj.setLong(7, sysUserID);
           // The audit timestamp is taken per row at call time, not once for the whole batch.
           stmtRentQtyAdj.setTimestamp(8, new Timestamp(System.currentTimeMillis()));
           stmtRentQtyAdj.setLong(9, rentalquantityadjustment.getDeliveryVariationID());
           stmtRentQtyAdj.execute();
           rentalquantityadjustment.setID( stmtRentQtyAdj.getLong(1));
           
           return rentalquantityadjustment.getID();        

        }           
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0;
        }
    }
    
    /**
     * Prepares both product lookups once so getProductAndProductGroup can run many times on one
     * connection. The outer join (+) keeps products that have no product group.
     */
    public void prepareGetProductAndProductGroup(Transaction trans)
    throws ServerArchipelException
    {
        con = trans.getConnection();
        String sqlStatement = null;
        
        try
        {
            sqlStatement = 
                "select a.product_id, a.productgroup_id, b.code, a.typeofmerchandise, a.legacyproductcode " +
                "from product a, productgroup b " +
                "where a.productgroup_id = b.productgroup_id(+)" +
                "\tand a.legacyproductcode = ? and a.model = 'N'";
            
            stmtGetProductArticle = con.prepareStatement(sqlStatement);
            
            sqlStatement = 
                "select a.product_id, a.productgroup_id, b.code, a.typeofmerchandise, a.legacyproductcode " +
                "from product x, product a, productgroup b " +
                "where x.parentproduct_id = a.product_id and a.productgroup_id = b.productgroup_id(+)" +
                "\tand x.product_id = ?";
            
            stmtGetProductParent = con.prepareStatement(sqlStatement);
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
    
    public void closeGetProductAndProductGroup()
    throws ServerArchipelException
    {
        try
        {
            if (stmtGetProductArticle != null)
                stmtGetProductArticle.close();
            
            if (stmtGetProductParent != null)
                stmtGetProductParent.close();
        }
        catch (Exception e)
        {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }
    }
    
    
    /**
     * Result holds, in order: product ID, product group ID, group code, type of merchandise,
     * legacy product code. It is cleared first, so after a failed lookup it stays empty.
     */
    public void getProductAndProductGroup( String legacyProductCode, 
                                       long garmentID,
                                       ArrayList result)
    throws ServerArchipelException
    {
        result.clear();
        ResultSet rs = null;
        
        try
        {
            // A legacy code looks the product up directly among non-model products; without one,
            // the parent product of the given garment is used instead.
            if (legacyProductCode != null)
            {
                stmtGetProductArticle.setString(1, legacyProductCode);
                rs = stmtGetProductArticle.executeQuery();        
            }
            else
            {
                stmtGetProductParent.setLong(1, garmentID);
                rs = stmtGetProductParent.executeQuery();    
            }
            
            // The result set is never closed here; it stays open until the prepared statement is
            // run again or closed.
            rs.next();
            
            result.add(new Long(rs.getLong(1)));
            result.add(new Long(rs.getLong(2)));
            result.add(rs.getString(3));
            result.add(new Integer(rs.getInt(4)));
            result.add(rs.getString(5));           
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex, Locale.getDefault());            
        }
    }
    
    /**
     * Builds all work order statements on one connection. Unlike the other prepare methods, SQL
     * errors propagate to the caller instead of going through the exception handler.
     */
    public void prepareWorkOrderStatements(Transaction trans)
    throws ServerArchipelException, Exception
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        // The placeholder counts, 26 and 19, must match the PACK_WORKORDER and PACK_WORKORDERLINE
        // procedure signatures and the indexes bound in importWorkOrder.
        stmtWO = con.prepareCall(
                new StringBuffer("begin PACK_WORKORDER.CFBCREATEORSTORE(").append(PersistenceDelegate.getParams(26)).append("); end;").toString());
           
        stmtWOL = con.prepareCall(
                new StringBuffer("begin PACK_WORKORDERLINE.CFBCREATEORSTORE(").append(PersistenceDelegate.getParams(19)).append("); end;").toString());       
        
        String sqlStatement = 
            "SELECT WE.WEAREREMPLOYMENT_ID, WEARER.DATEACTIVE, WEARER.DATEINACTIVE " + 
            " FROM WEAREREMPLOYMENT WE, WEARER,  DISTRIBUTIONPOINT DIP, DEPARTMENT DEPT" +
            " WHERE  WE.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID AND   DIP.DEPARTMENT_ID = DEPT.DEPARTMENT_ID AND " +
            " WEARER.WEARER_ID =  WE.WEARER_ID and WEARER.WEARERNUMBER = ? AND  DEPT.CUSTOMER_ID = ? ";

        stmtWEforWO = con.prepareCall(sqlStatement); 
        
        // Only the customer product list entry whose size definition code is '*' is matched.
        sqlStatement = "SELECT A.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER A, SIZEDEFINITION S WHERE " +
                        "A.CUSTOMER_ID = ? AND A.PRODUCT_ID = ? AND A.SIZEDEFINITION_ID = S.SIZEDEFINITION_ID AND S.CODE = '*'";
        
        stmtFMforWOL = con.prepareCall(sqlStatement);
        
        sqlStatement = " update workorder set reasoncode_id = ?, systemuser_id = ?, timestamp = ?  where workorder_id = ? ";
        
        stmtUpdateWorkOrderReasonCode = con.prepareCall(sqlStatement);
        
        sqlStatement = " delete workorder where workorder_id =  ? ";
        stmtRemoveWO = con.prepareCall(sqlStatement);
    }
    
    /**
     * @param wearerNumber
     * @param customerID
     * @return the employment id at position 0 and the active and inactive
     * dates at position 1 and 2 respectively, or null when nothing is found.
     */
    public ArrayList getWearerEmploment(long wearerNumber, long customerID)
        throws ServerArchipelException, Exception
    {
        ResultSet rs = null;
        ArrayList result = null;
        
        try
        {
            stmtWEforWO.setLong(1, wearerNumber);
            stmtWEforWO.setLong(2, customerID);
            rs = stmtWEforWO.executeQuery();
            
            // Only the first matching employment is returned when the wearer number fits several
            // rows for one customer.
            if (rs.next())
            {
                result = new ArrayList(3);
                result.add(new Long(rs.getLong(1)));
                // A null active or inactive date makes getTime throw; the catch then logs only and
                // returns null, just as when no row is found.
                result.add(new Date( rs.getDate(2).getTime()));
                result.add(new Date( rs.getDate(3).getTime()));
            }
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
            result = null;
        }
        finally
        {
            if (rs != null)
                rs.close();
        }
        
        return result;
    }
    
    /**
     * Each statement is closed only if it was prepared. A failing close throws at once and leaves
     * the rest open.
     */
    public void closeWorkOrderStatements()
        throws ServerArchipelException, Exception
    {
        if (stmtWO != null)
            stmtWO.close();
        
        if (stmtWOL != null)
            stmtWOL.close();
        
        if (stmtWEforWO != null)
            stmtWEforWO.close();
        
        if (stmtFMforWOL != null)
            stmtFMforWOL.close();
    
        if (stmtUpdateWorkOrderReasonCode != null)
            stmtUpdateWorkOrderReasonCode.close();
        
        if (stmtRemoveWO != null)
            stmtRemoveWO.close();
    }
    
    /**
     * Requires prepareWorkOrderStatements first. Parameter 1 returns the work order ID, which is
     * written back onto the object and returned.
     */
    public long importWorkOrder(PersistentObject obj)
        throws ServerArchipelException, Exception
    {
        WorkOrder workorder = (WorkOrder)obj;
        
        stmtWO.registerOutParameter(1, java.sql.Types.NUMERIC);
        stmtWO.setLong(2, workorder.getWorkOrderNumber());
        
        // Optional references are sent as SQL NULL rather than 0 when absent.
        if (workorder.getWearerEmployment() != null)
            stmtWO.setLong(3, workorder.getWearerEmployment().getID());
        else
            stmtWO.setNull( 3, java.sql.Types.NUMERIC);
            
        if (workorder.getStatus() == null)
            stmtWO.setNull( 4, java.sql.Types.NUMERIC);
        else    
            stmtWO.setLong(4, workorder.getStatus().getID());
        
        if (workorder.getBusinessUnit() == null)
            stmtWO.setNull( 5, java.sql.Types.NUMERIC);
        else
            stmtWO.setLong(5, workorder.getBusinessUnit().getID());
        
        if (workorder.getRoute() == null)
            stmtWO.setNull( 6, java.sql.Types.NUMERIC);
        else
            stmtWO.setLong(6, workorder.getRoute().getID());
            
        stmtWO.setDate(7, workorder.getRequestDate());
        stmtWO.setDate(8, workorder.getEntryDate());
        stmtWO.setDate(9, workorder.getNeededDate());
        stmtWO.setDate(10, workorder.getExpectedCompleteDate());
        stmtWO.setDate(11, workorder.getCompletionDate());
        stmtWO.setString(12, workorder.getReferenceNumber());
        stmtWO.setString(13, workorder.getRemark());
        // Boolean flags are stored as "Y" or "N" strings.
        stmtWO.setString(14, workorder.isCustomerOwned() ? "Y" : "N");
        stmtWO.setString(15, workorder.isBillToCustomerRelated() ? "Y" : "N");
        stmtWO.setLong(16, workorder.getDeliverFrom());
        stmtWO.setString(17, workorder.isAllowPhasedDelivery() ? "Y" : "N");
        stmtWO.setString(18, workorder.isLabelsPrinted() ? "Y" : "N");
        stmtWO.setString(19, workorder.isEmblemPickListPrinted() ? "Y" : "N");
        stmtWO.setString(20, workorder.isPickListPrinted() ? "Y" : "N");
        
        if (workorder.getCustomer() != null)
            stmtWO.setLong(21, workorder.getCustomer().getID());
        else
            stmtWO.setNull( 21, java.sql.Types.NUMERIC);

        stmtWO.setLong(22, sysUserID);
        stmtWO.setTimestamp(23, new Timestamp(System.currentTimeMillis()));           
        stmtWO.setString(24, workorder.isOrdered() ? "Y" : "N");
        stmtWO.setInt(25, workorder.getOrigin());
        // The reason code is required here; unlike the other references there is no null branch,
        // so a missing reason code throws before execution.
        stmtWO.setLong(26, workorder.getReasonCode().getID());
        stmtWO.execute();
        workorder.setID( stmtWO.getLong(1));
        return workorder.getID();        
    }

}
