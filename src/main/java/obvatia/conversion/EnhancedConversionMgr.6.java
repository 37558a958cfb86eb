package obvatia.conversion;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.WeighingHistory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class EnhancedConversionMgr 
{
    protected Session session = null;

    private Connection con = null;
    private CallableStatement stmtWeighHist = null;
    private PreparedStatement stmtFindWeighHist = null;
    private PreparedStatement stmtFindFinMeth = null;
    private CallableStatement stmtWearer = null;
    private CallableStatement stmtWearerEmp = null;
    private CallableStatement stmtProdListDip = null;
    private long sysUserID = 0;
    
    /**
     * Checks whether weighing histories exist on or after the given date.
     * Returns false when the check fails.
     */
    public boolean existWeighingHistory ( 
           java.sql.Date startDate )
      throws ServerArchipelException
    {
        Transaction trans  = null;
        try 
        {
            trans = TransactionManager.getInstance().
                getTransaction(session.getSysUserProfile().getObjectID());
            Connection con = trans.getConnection();
              
            PreparedStatement stmt = null;
            boolean ret = false;
            ResultSet rs = null;
            try
            {
                stmt = con.prepareStatement("select count(*) from weighinghistory " +
                                            "where weighingdate >= ? ");
                stmt.setDate(1,startDate);
                rs = stmt.executeQuery();
                // The value of next() is not checked because count(*) always returns exactly one
                // row.
                rs.next();
                int i = rs.getInt(1);
                if ( i > 0 ) 
                    ret = true;
                else
                    ret = false;
            } 
            catch (Exception sqle)
            {
                // A failure here does not skip the close calls in the finally block below.
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }
            finally{
                try
                {
                    if ( rs != null )
                      rs.close();
                    if ( stmt != null )
                      stmt.close();
                }
                catch(Exception sqle)
                {   
                    ExceptionHandlerServer.handle (sqle, Locale.getDefault());
                }
            }
            // ret stays false whenever the query or the close step fails and the handler returns,
            // so false can mean either "none found" or "check failed".
            return ret;
        } 
        finally
        {
            // ALWAYS release the transaction.
            TransactionManager.getInstance().releaseTransaction(trans);
        }
    } 
  
    public  long importWeighingHistory 
                    (PersistentObject obj) 
           throws ServerArchipelException
    {
      WeighingHistory wh = (WeighingHistory)obj;
    
      try
      {
         // stmtWeighHist is never assigned in this class, so it must already be prepared before
         // this method is called. Otherwise the call throws a NullPointerException, which the
         // SQLException handler does not catch.
         stmtWeighHist.registerOutParameter(1,java.sql.Types.NUMERIC);  
         stmtWeighHist.setLong(2, wh.getCustomerLink().getID());
         stmtWeighHist.setLong(3, wh.getDepartmentLink().getID());
         stmtWeighHist.setLong(4, wh.getDistributionPointLink().getID());
         stmtWeighHist.setLong(5, wh.getWeighingCategoryLink().getID());
         stmtWeighHist.setDate(6, wh.getWeighingDate());
         stmtWeighHist.setLong(7, wh.getYear());
         stmtWeighHist.setLong(8, wh.getWeek());
         stmtWeighHist.setLong(9, wh.getDayNumber());
         stmtWeighHist.setDouble(10, wh.getSoilWeight());
         stmtWeighHist.setDouble(11, wh.getCleanWeight());
         stmtWeighHist.setLong(12, wh.getProcessBusinessUnit().getID());
         stmtWeighHist.setLong(13, wh.getInvoiceBusinessUnit().getID());
         // Parameters 14 and 15 carry the acting system user and the current time for the stored
         // procedure.
         stmtWeighHist.setLong(14, sysUserID);
         stmtWeighHist.setTimestamp(15,new Timestamp(System.currentTimeMillis()));
         stmtWeighHist.execute();
         // The ID created or found by the procedure is read from out parameter 1 and written back
         // into the object, so the caller's copy now carries its database ID.
         wh.setID(stmtWeighHist.getLong(1));
         return wh.getID();
      }
      catch (SQLException sqle)
      {
          ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          // A return of 0 means the call failed. It is reached only when the handler does not
          // throw.
          return 0L;
      }
    }
    
    public  void updateWeighingHistoryCleanWeight 
                    (Transaction trans,long whID,double cleanWeight) 
           throws ServerArchipelException   
    {
        // This uses the caller's transaction connection, so the update commits or rolls back
        // together with the rest of that transaction. The method does not release the transaction.
        Connection con = trans.getConnection();
        
        PreparedStatement stmt = null;
        try
        {
            // Only the clean weight column changes. A whID that matches no row updates nothing and
            // raises no error.
            stmt = con.prepareStatement("update WEIGHINGHISTORY set CLEANWEIGHT = ?"+ 
                                        "\twhere WEIGHINGHISTORY_ID = ?");

            stmt.setDouble(1,cleanWeight);
            stmt.setLong(2,whID);
            stmt.execute();
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e,Locale.getDefault());
        }
        finally {
            try
            {
                if ( stmt != null )
                  stmt.close();
            }
            catch(Exception e)
            {   
                ExceptionHandlerServer.handle (e, Locale.getDefault());
            }
        }
    }
   
/** 
 * Prepares the statement used by findWeighingHistory.
 */
    public  void prepareFindWeighingHistory(Transaction trans) 
           throws ServerArchipelException 
    {
        // Every prepare method overwrites con and sysUserID. The sysUserID from the most recently
        // prepared transaction is the one stamped into every later import call.
        con = trans.getConnection();
        // findWeighingHistory does not use this value itself. It is set here so that
        // importWeighingHistory, which reads it, has a user ID available.
        sysUserID=trans.getSysUserID();
        
        try {

            stmtFindWeighHist = con.prepareStatement(
                    "select WEIGHINGHISTORY_ID " +
                    "from WEIGHINGHISTORY " +
                    "where CUSTOMER_LINK_ID = ? and " +
                    "      DEPARTMENT_LINK_ID = ? and " +
                    "      DISTRIBUTIONPOINT_LINK_ID = ? and " +
                    "      WEIGHINGCATEGORY_LINK_ID = ? and " +
                    "      WEIGHINGDATE = ? and " +
                    "      PROCESSBUSINESSUNIT_ID = ?");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle (sqle, Locale.getDefault());
        }
    }
 
    /**
     * The statement field is closed but not set to null. A second close call is harmless, but a
     * find call after closing fails until the statement is prepared again.
     */
    public  void closeFindWeighingHistory() throws ServerArchipelException 
    {
        try
        {
          if (stmtFindWeighHist!=null)
          {
            stmtFindWeighHist.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
    
/** 
 * Looks up the ID of an existing weighing history and stores it in the object.
 * Returns 0 when the lookup fails.
 */
    public  long findWeighingHistory (PersistentObject obj) throws ServerArchipelException 
    {
        WeighingHistory wh = (WeighingHistory)obj;


        ResultSet rs = null;
        try
        {
            stmtFindWeighHist.setLong(1, wh.getCustomerLink().getID());
            stmtFindWeighHist.setLong(2, wh.getDepartmentLink().getID());
            stmtFindWeighHist.setLong(3, wh.getDistributionPointLink().getID());
            stmtFindWeighHist.setLong(4, wh.getWeighingCategoryLink().getID());
            stmtFindWeighHist.setDate(5, wh.getWeighingDate());
            stmtFindWeighHist.setLong(6, wh.getProcessBusinessUnit().getID());
            rs = stmtFindWeighHist.executeQuery();
            // The result of next() is ignored. When no row matches, getLong on the exhausted
            // result set raises the error that the catch block below reports quietly.
            rs.next();
            // If several rows match the six keys, only the first row's ID is stored.
            wh.setID(rs.getLong(1)); 
            return wh.getID();
        }
        catch (SQLException sqle)
        {
            // 17011: exhausted result set, i.e. no matching row
            if ( sqle.getErrorCode() == 17011 )
            {
                ExceptionHandlerServer.handle(sqle, false, Locale.getDefault()); 
            }
            else
            {
                ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            }
            // This value is reached only if the handler returns instead of throwing. Callers must
            // then read 0 as "no ID found".
            return 0L;
        } 
        finally
        {
            
            try
            {
                if ( rs != null )
                  rs.close();
            }
            catch(Exception e)
            {   
                ExceptionHandlerServer.handle (e, Locale.getDefault());
            }
        }
    }
    
/** 
 * Prepares the statement used by findFinishingmethodInProductListPerCustomer.
 */
    public  void prepareFindFinishingmethodInProductListPerCustomer(Transaction trans) 
           throws ServerArchipelException 
    {
        con = trans.getConnection();
        sysUserID=trans.getSysUserID();
        
        try {
            stmtFindFinMeth = con.prepareStatement(
                    "select FINISHINGMETHOD_ID, PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER " + 
                    "where PRODUCT_ID = ? and CUSTOMER_ID = ? and SIZEDEFINITION_ID = ?");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle (sqle, Locale.getDefault());
        }
    }
    
    public  void closeFindFinishingmethodInProductListPerCustomer() throws ServerArchipelException
    {
        try
        {
          if (stmtFindFinMeth!=null)
          {
            stmtFindFinMeth.close();
          }
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
    
/** 
 * Fills the list with the finishing method ID and the product list per customer ID
 * found for the given product, customer and size definition.
 */
    public  void  findFinishingmethodInProductListPerCustomer (
                    ArrayList probabPacklists,
                    long productID,
                    long customerID,
                    long sizeDefID)
          throws ServerArchipelException

    {
    	// Clearing first means a failed lookup leaves no values from the previous product behind.
    	probabPacklists.clear();
    	ResultSet rs = null;
    	try {
	    	stmtFindFinMeth.setLong(1, productID);
	        stmtFindFinMeth.setLong(2, customerID);
	        stmtFindFinMeth.setLong(3,sizeDefID);
	        rs = stmtFindFinMeth.executeQuery();
	        // As in findWeighingHistory, a missing row shows up as an exception from getLong, not
	        // as a false return from next(). The list was cleared above, so in that case it comes
	        // back empty.
	        rs.next();
	        // The list ends up with exactly two entries in this order: index 0 holds the finishing
	        // method ID and index 1 holds the product list per customer ID. Callers depend on
	        // these positions.
	        probabPacklists.add(new Long(rs.getLong(1))); 
	        probabPacklists.add(new Long(rs.getLong(2)));
    	}
    	catch (SQLException e)
        {
    		// 17011: exhausted result set, i.e. no matching row
    		if ( e.getErrorCode() == 17011 )
        	{
    			ExceptionHandlerServer.handle(e, false, Locale.getDefault()); 
    		}
        	else
        	{	
    			ExceptionHandlerServer.handle(e, Locale.getDefault());
        	}
    	}
    }
    
    /**
     * This passes the call straight on. The conversion classes are static and keep no state from
     * this manager.
     */
    public void writeToDeliveryHistory( int year, int week, int day, 
        long oldDelcustomerNr, int pgNr, long oldProductNr, int plDelAmnt, int toBeDelivered ) 
        throws Exception
    {
        ConversionDeliveryHistory.writeToDeliveryHistory(year, week, day, 
        oldDelcustomerNr, pgNr, oldProductNr, plDelAmnt, toBeDelivered);
    }
    
    public void writeToWeighingHistory( int year, int week, int day, 
        long oldPackCustomerNr, int pgNr, int ekgNr, double weight, boolean soil) 
        throws Exception
    {
        ConversionWeighingHistory.writeToWeighingHistory(year,week,day,oldPackCustomerNr,
        pgNr,ekgNr,weight,soil);
    }
    
    public  void writeToTicketNumber( int year, int week, int day, 
        long oldPackCustomerNr, long oldPackingNoteNr, String packNoteNumberPrefix) 
        throws Exception
    {
        ConversionPackingNote.writeToTicketNumber(year,week,day,oldPackCustomerNr,
        oldPackingNoteNr,packNoteNumberPrefix);
    }
    
   
    public void prepareWearer ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {
            // The 16 placeholders match parameters 1..16 in importWearer: one out parameter for
            // the ID, then 15 inputs.
            stmtWearer = con.prepareCall (
                "begin PACK_WEARER.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }

    public  void closeWearer() throws ServerArchipelException  
    {
        try
        {
          if (stmtWearer!=null)
          {            
            stmtWearer.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }
    
    public  long importWearer (PersistentObject obj) throws ServerArchipelException
    {
        Wearer wearer = (Wearer)obj;
      
        try
        {
            stmtWearer.registerOutParameter(1,java.sql.Types.NUMERIC);  
            stmtWearer.setLong(2, wearer.getCustomer().getID());
            stmtWearer.setLong(3, wearer.getWearerNumber());
            stmtWearer.setString(4, wearer.getFullName());
            stmtWearer.setString(5, wearer.getSearchName());
            stmtWearer.setString(6, wearer.getEmblemName());
            stmtWearer.setString(7, wearer.getCustomerEmployeeNumber());
            // The sex value is sent as a one-character string.
            stmtWearer.setString(8, String.valueOf(wearer.getSex()));
            // The pool-dummy flag is stored as "Y" or "N", not as a boolean column.
            stmtWearer.setString(9,  wearer.isDummyForPool() ? "Y" : "N");
            stmtWearer.setDate(10, wearer.getDateActive());
            stmtWearer.setDate(11, wearer.getDateInactive());
            stmtWearer.setString(12, wearer.getRemark());
            // Optional links and dates are bound as typed SQL NULLs so the procedure can tell that
            // the value is absent. Calling getID on a null link would throw instead.
            if (wearer.getFlag() == null) 
                stmtWearer.setNull (13, java.sql.Types.NUMERIC);
            else
                stmtWearer.setLong(13, wearer.getFlag().getID());
          
            if (wearer.getFlagStartDate() == null) 
                stmtWearer.setNull (14, java.sql.Types.DATE);
            else
                stmtWearer.setDate(14, wearer.getFlagStartDate());
            stmtWearer.setLong(15, sysUserID);
            stmtWearer.setTimestamp(16, new Timestamp(System.currentTimeMillis()));
            stmtWearer.execute();
            wearer.setID(stmtWearer.getLong(1));
            return wearer.getID();
         }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0L;
        }
    }
        
    public void prepareWearerEmployment ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        
        try
        {
            stmtWearerEmp = con.prepareCall (
                "begin PACK_WEAREREMPLOYMENT.CFbStoreOrCreate(" + 
                getParams(14) +
                "); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    }
 
    public  void closeWearerEmployment() throws ServerArchipelException 
    {
        try
        {
          if (stmtWearerEmp!=null)
          {
            stmtWearerEmp.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        

    
    public  long importWearerEmployment (PersistentObject obj) 
           throws ServerArchipelException
    {
        WearerEmployment weareremployment = (WearerEmployment)obj;

        try
        {
            stmtWearerEmp.registerOutParameter(1,java.sql.Types.NUMERIC);  
            stmtWearerEmp.setLong(2, weareremployment.getWearer().getID());
            // The sequence number is bound as a short, which limits it to 32767.
            stmtWearerEmp.setShort(3, weareremployment.getSequenceNumber());
            stmtWearerEmp.setLong(4, weareremployment.getDistributionPoint().getID());

            if (weareremployment.getWearerFunction() == null) 
                stmtWearerEmp.setNull (5, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(5, weareremployment.getWearerFunction().getID());
            if (weareremployment.getFlag() == null) 
                stmtWearerEmp.setNull (6, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(6, weareremployment.getFlag().getID());
            if (weareremployment.getDeliveryPoint() == null) 
                stmtWearerEmp.setNull (7, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(7, weareremployment.getDeliveryPoint().getID());
            if (weareremployment.getLocker() == null) 
                stmtWearerEmp.setNull (8, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(8, weareremployment.getLocker().getID());
            if (weareremployment.getGarmentDispenser() == null) 
                stmtWearerEmp.setNull (9, java.sql.Types.NUMERIC);
            else
                stmtWearerEmp.setLong(9, weareremployment.getGarmentDispenser().getID());
            
            stmtWearerEmp.setInt(10, weareremployment.getDispenseCredit());
            
            if (weareremployment.getFlagStartDate() == null) 
                stmtWearerEmp.setNull (11, java.sql.Types.DATE);
            else
                stmtWearerEmp.setDate(11, weareremployment.getFlagStartDate());
            stmtWearerEmp.setLong(12, sysUserID);
            stmtWearerEmp.setTimestamp(13,new Timestamp(System.currentTimeMillis()));
            // The card number is the last parameter, placed after the audit user and timestamp.
            // Its position must match the procedure's signature.
            stmtWearerEmp.setString(14, weareremployment.getCardNumber());
            stmtWearerEmp.execute();
            weareremployment.setID(stmtWearerEmp.getLong(1));
            return weareremployment.getID();
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
            return 0L;
        }
    }
  
  
    public void prepareProductListPerDip ( Transaction trans ) 
                    throws ServerArchipelException
    {
        con = trans.getConnection();
        sysUserID = trans.getSysUserID();
        try
        {
            // This call has 23 placeholders: out parameters 1 and 2, inputs 3..16, and the seven
            // daily amounts in 17..23.
            stmtProdListDip = con.prepareCall (
                "begin PACK_PRODLISTPERDISTRIBPOINT.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        }
        catch (SQLException sqle)
        {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        } 
    } 
   
    public  void closeProductListPerDip() throws ServerArchipelException 
    {
        try
        {
          if (stmtProdListDip!=null)
          {
            stmtProdListDip.close();
          }          
        }
        catch (Exception e)
        {
          ExceptionHandlerServer.handle (e, Locale.getDefault());
        }
    }        
       
    /**
     * Both objects are stored by a single procedure call. On success each receives its new ID, but
     * only the product list per distribution point ID is returned.
     */
    public  long importProductListPerDip (PersistentObject obj, PersistentObject objAux) 
           throws ServerArchipelException    
    {
        ProductListPerDistributionPoint plpdp = (ProductListPerDistributionPoint)obj;
        StandardDeliveryLine stdDelLine = (StandardDeliveryLine) objAux;	
        
        try
        {
                    // out parameters: product list per distribution point ID and standard delivery line ID
                    stmtProdListDip.registerOutParameter(1, java.sql.Types.NUMERIC);  
                    stmtProdListDip.registerOutParameter(2, java.sql.Types.NUMERIC);  
                    
                    stmtProdListDip.setLong(3, stdDelLine.getStandardDelivery().getID());
                    stmtProdListDip.setString(4, stdDelLine.getLocation());
            
                    stmtProdListDip.setLong(5, plpdp.getDistributionPoint().getID());
                    stmtProdListDip.setLong(6, plpdp.getProduct().getID());
                    stmtProdListDip.setLong(7, plpdp.getSizeDefinition().getID());
                    // The finishing method is required here: unlike the delivery scheme, a null
                    // link is not mapped to SQL NULL.
                    stmtProdListDip.setLong(8, plpdp.getFinishingMethod().getID());
                    stmtProdListDip.setShort(9, plpdp.getCountSequence());
                    stmtProdListDip.setByte(10, plpdp.getOrderingMethod());
                    stmtProdListDip.setInt(11, plpdp.getHolydayUsageFactor());
                    stmtProdListDip.setDate(12, stdDelLine.getDateActive());
                    stmtProdListDip.setDate(13, stdDelLine.getDateInactive());
                    if(stdDelLine.getDeliveryScheme() == null)
                    	stmtProdListDip.setNull (14, java.sql.Types.NUMERIC);
                    else stmtProdListDip.setLong(14, stdDelLine.getDeliveryScheme().getID());
                    stmtProdListDip.setLong(15, sysUserID);
                    stmtProdListDip.setTimestamp(16,new Timestamp(System.currentTimeMillis()));
                    // one amount per day, indexed by the day's ID (1..7), bound to parameters 17..23
                    int[] amounts = {0,0,0,0,0,0,0};
                    ArrayList al = stdDelLine.getAllAmounts();
                    if(al != null && al.size() > 0)
                    {
                    	Iterator it = al.iterator();
                        while(it.hasNext())
                        {
                        	AmountPerDay amnt = (AmountPerDay)it.next();
                            // Each AmountPerDay ID must lie in 1..7. ID 1 writes amounts[0], which
                            // is bound to parameter 17, and ID 7 writes amounts[6], bound to
                            // parameter 23. Any other ID throws ArrayIndexOutOfBoundsException,
                            // which the SQLException handler does not catch. When two entries
                            // share an ID, the later one overwrites the earlier one.
                            amounts [(int)amnt.getID()-1] = amnt.getAmount();
                        }
                    }
                    // The fixed count of 7 matches the seven trailing placeholders (17..23) in the
                    // 23-parameter call prepared by prepareProductListPerDip.
                    for(int i = 0; i < 7; i++) 
                                 stmtProdListDip.setInt(17+i, amounts[i]);
                    

                    stmtProdListDip.execute();
                    plpdp.setID(stmtProdListDip.getLong(1));
                    // The standard delivery line ID comes from out parameter 2. It is set even
                    // though the caller receives only the first ID.
                    stdDelLine.setID(stmtProdListDip.getLong(2));
                    return plpdp.getID();
          }
          catch (SQLException sqle)
          {

              ExceptionHandlerServer.handle(sqle, Locale.getDefault());
              // A return of 0 means neither ID was set by this call.
              return 0L;
          }
    }
}
