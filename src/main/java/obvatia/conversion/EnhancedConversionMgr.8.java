package obvatia.conversion;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerPrepCharge;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomerPrepCharge;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.garment.IPDWorkOrderLine;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Locale;

/**
 * This class provides all conversion specific logic and methods.
 */

public class EnhancedConversionMgr {

    /** current session	 */
    protected Session session = null;
    
    /**connection	 */
  
	private Connection con = null;

    /**
     * WorkOrderLine
     */
    private CallableStatement stmtWOL = null;

    /**
     * get Finishing method for workorder line
     */
    private CallableStatement stmtFMforWOL = null;
    
    /**system user id for timestamp	 */
    private long sysUserID = 0;
    
    /**UniqueItems	 */
    private CallableStatement stmtUNIQUEITEM = null;

    /**UniqueItemFixedInfo	 */
    private CallableStatement stmtUNIQUEITEMFIXEDINFO = null;

    /**UniqueItemNonPool	 */
    private CallableStatement stmtUNIQUEITEMNONPOOL = null;

    /**UniqueItemFlag	 */
    private CallableStatement stmtUNIQUEITEMFLAG = null;

    /**UniqueItemModification	 */
    private CallableStatement stmtUNIQUEITEMMODIFICATION = null;

    /**ProductInformation	 */
    private CallableStatement stmtPRODUCTINFORMATION = null;

    /**Remove	 */
    private PreparedStatement stmtREMOVEUNIQUEITEM = null;
    
    /**WearerInventory	 */
    private CallableStatement stmtWEARERINVENTORY = null;
     
    /** Update UniqueItemNonPool  */
    private PreparedStatement stmtUpdUNIQUEITEMNONPOOL = null;

    // defining persistent objects
    IPDWorkOrderLine pdWorkOrderLine;
    
    /**
     * import work order lines
     * @param trans the current Transaction
     */
    public long importWorkOrderLine(Transaction trans, PersistentObject obj)
        throws ServerArchipelException, Exception {
        WorkOrderLine workorderline = (WorkOrderLine)obj;

        // Index 1 is an OUT parameter that carries the new work order line ID, which is copied
        // onto the object after execute.
        stmtWOL.registerOutParameter(1, Types.NUMERIC);
        // Work order, product, size, finishing method and requested grade are dereferenced
        // directly and must be present. Reason code, purchase order line and emblem template may
        // be null.
        stmtWOL.setLong(2, workorderline.getWorkOrder().getID());
        stmtWOL.setLong(3, workorderline.getProduct().getID());
        stmtWOL.setLong(4, workorderline.getSizeDefinition().getID());
        stmtWOL.setLong(5, workorderline.getFinishingMethod().getID());
        stmtWOL.setLong(6, workorderline.getRequestedGrade().getID());
        if (workorderline.getReasonCode() == null) {
          stmtWOL.setNull(7, Types.NUMERIC);
        } else {
          stmtWOL.setLong(7, workorderline.getReasonCode().getID());
        }
        stmtWOL.setInt(8, workorderline.getQuantityOrdered());
        stmtWOL.setDate(9, workorderline.getCompletionDate());
        stmtWOL.setString(10, workorderline.isCodeUniquely() ? "Y" : "N");
        stmtWOL.setString(11, workorderline.getInstructions());
        stmtWOL.setInt(12, workorderline.getQuantityFilled());
        stmtWOL.setInt(13, workorderline.getQuantityPendingOrder());
        stmtWOL.setInt(14, workorderline.getQuantityCancelled());
        stmtWOL.setLong(15, sysUserID);
        stmtWOL.setTimestamp(16, new Timestamp(System.currentTimeMillis()));
        if (workorderline.getPurchaseOrderLine() == null) {
          stmtWOL.setNull(17, Types.NUMERIC);
        } else {
          stmtWOL.setLong(17, workorderline.getPurchaseOrderLine().getID());
        }
        if (workorderline.getEmblemTemplate() == null) {
          stmtWOL.setNull(18, Types.NUMERIC);
        } else {
          stmtWOL.setLong(18, workorderline.getEmblemTemplate().getID());
        }
        stmtWOL.setInt(19, workorderline.getQuantityPicked());
        
        // execute the callable statement
        stmtWOL.execute();
        // The ID must be set before the modifications are stored, because they are keyed by this
        // line's ID.
        workorderline.setID(stmtWOL.getLong(1));
        // generate all modification entries and store them in the db
        pdWorkOrderLine.storeAllModifications(
          trans,
          workorderline.getID(),
          workorderline.getAllWorkOrderLineModification());

        return workorderline.getID();
      }

    /**
     * Get FinishingMethod for workorder line
     *
     * @param customerID PK of Customer
     * @param productID PK of Product Orderline of the workorder line
     * @return finishingMethod PK of the FinishingMethod, -1 if none is found
     */
    public long getFinishingMethodForWorkOrderLine(long customerID, long productID)
        throws ServerArchipelException, Exception {
        // The result set is closed in finally on both the found and the not-found path.
        ResultSet rs = null;
        try {
          stmtFMforWOL.setLong(1, customerID);
          stmtFMforWOL.setLong(2, productID);
          
          rs = stmtFMforWOL.executeQuery();
          // Only the first row is used. If the query matches several rows, the rest are ignored.
          if (rs.next()){
              return rs.getLong(1);
          } else {
              // -1 signals that no finishing method was found. The caller must test for it before
              // using the value as a key.
              return -1;
          }
        } finally {
          if (rs != null){rs.close();}
        }
   }

//******************************************************************************
//      Customer Prep Charges
//******************************************************************************	
	
	/** defining persistent objects */
	IPDCustomerPrepCharge pdCustomerPrepCharge;
	
	/**
	 * add a customer prep charge
	 *
	 * @param trans current Transaction
	 * @param obj the CustomerPrepCharge to add
	 */
	public void addCustomerPrepCharge(Transaction trans, PersistentObject obj)
			throws ServerArchipelException {
		CustomerPrepCharge customerPrepCharg = (CustomerPrepCharge) obj;
		// The object is created within the caller's transaction. Committing or rolling back is
		// left to the caller.
		pdCustomerPrepCharge.create(trans, customerPrepCharg, false);	
		
	}	
	
	/**
	 * updates a customer prep charge
	 *
	 * @param trans current Transaction
	 * @param obj the CustomerPrepCharge to update
	 */
	public void updateCustomerPrepCharge(Transaction trans, PersistentObject obj)
			throws ServerArchipelException {
		CustomerPrepCharge customerPrepCharg = (CustomerPrepCharge) obj;
		// The object is stored within the caller's transaction. Committing or rolling back is left
		// to the caller.
		pdCustomerPrepCharge.store(trans, customerPrepCharg);		
		
	}
	
    /**
     * update label info for customer
     * @param customerID PK of the customer
     * @param customerMarkingGarment the garment marking of the customer
     * @param codeLabelLayoutID -1 leaves the code label layout unchanged
     * @param nameLabelLayoutID -1 leaves the name label layout unchanged
     * @exception ServerArchipelException
     */
    public void updateCustomerLabelInfo(long customerID, 
    									String customerMarkingGarment,
    									long codeLabelLayoutID, 
    									long nameLabelLayoutID) throws ServerArchipelException {
    	Transaction trans = null;
    	Connection con = null;
    	PreparedStatement stmt = null;

    	try {
    	// The transaction is owned by this method. It is committed on success, rolled back on
    	// failure, and always released in the finally block.
    	trans = TransactionManager.getInstance().getTransaction(session.getSysUserProfile().getObjectID());
    	con = trans.getConnection();
    	
    	String sqlStatement = "";
    	
    	sqlStatement = new StringBuffer("UPDATE CUSTOMER set CUSTOMERMARKINGGARMENT = ?").
    			   append(", SYSTEMUSER_ID = ?, TIMESTAMP = ? ").toString();
    	
    	// A value of -1 leaves the column out of the SET clause, so the stored layout is kept. For
    	// example, codeLabelLayoutID 5 with nameLabelLayoutID -1 gives five placeholders, and the
    	// customer ID is bound at index 4.
    	if ( codeLabelLayoutID != -1 ) {
    		sqlStatement = new StringBuffer(sqlStatement).
    			   append(", CODELABELLAYOUT_ID = ? ").toString();
    	}
    	
    	if ( nameLabelLayoutID != -1 ) {
    		sqlStatement = new StringBuffer(sqlStatement).
    			   append(", NAMELABELLAYOUT_ID = ? ").toString();
    	}
    	
    	sqlStatement = new StringBuffer(sqlStatement).
				   append(" WHERE CUSTOMER_ID = ? ").toString();

    	// The placeholders are bound in the same order the SQL was built: marking, user,
    	// timestamp, then the optional code and name layout columns, then the key. Any new column
    	// must be appended to the SQL and bound in the same position, or values land in the wrong
    	// columns.
    	stmt = con.prepareStatement(sqlStatement);
    	// Index i follows the optional columns. With both layouts given the customer ID goes to 5;
    	// with neither it goes to 3.
    	int i = 1;
    	stmt.setString(i++, customerMarkingGarment);
    	stmt.setLong(i++, session.getSysUserProfile().getObjectID());
        stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
        
        if ( codeLabelLayoutID != -1 ) {
        	stmt.setLong(i++, codeLabelLayoutID);
        }
        if ( nameLabelLayoutID != -1 ) {
        	stmt.setLong(i++, nameLabelLayoutID);
        }
        stmt.setLong(i++, customerID);
        stmt.execute();
        // The commit happens only after the single UPDATE has run, so the marking and the layouts
        // are changed together or not at all.
        trans.commit();
    	} catch (Exception sqle) {   				
            trans.rollback();
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    	} finally {
    		try {
    			if (stmt != null) stmt.close();
        		// Release is in the same try as the close, so it is not reached when closing the
        		// statement throws.
        		TransactionManager.getInstance().releaseTransaction(trans);
    		} catch (Exception sqle) {
    			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    		}                	
    	}
    }

	
   
//	******************************************************************************
//	      UNIQUE ITEMS
//	******************************************************************************

    /**
     * Prepere unique items Statement
     * @param trans the current Transaction
     * @exception ServerArchipelException
     */
    public void prepareUniqueItem(Transaction trans)
            throws ServerArchipelException {
          // This must run before any importUniqueItem* call. The import methods reuse the
          // statements prepared here and stamp rows with this sysUserID.
          con = trans.getConnection();
          sysUserID = trans.getSysUserID();
          try {
            //UniqueItems
            stmtUNIQUEITEM =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEM.CFbStoreOrCreate(")
                            .append(getParams(31))
                            .append("); end;")
                            .toString());

            //UniqueItemFixedInfo
            stmtUNIQUEITEMFIXEDINFO =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMFIXEDINFO.CFbStoreOrCreate(")
                            .append(getParams(18))
                            .append("); end;")
                            .toString());

            //UniqueItemNonPool
            stmtUNIQUEITEMNONPOOL =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMNONPOOL.CFbStoreOrCreate(")
                            .append(getParams(12))
                            .append("); end;")
                            .toString());

            //UniqueItemFlag
            stmtUNIQUEITEMFLAG =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMFLAG.CFbStoreOrCreate(")
                            .append(getParams(6))
                            .append("); end;")
                            .toString());

            //UniqueItemModification
            stmtUNIQUEITEMMODIFICATION =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEMMODIFICATION.CFbStoreOrCreate(")
                            .append(getParams(5))
                            .append("); end;")
                            .toString());

            //ProductInformation
            stmtPRODUCTINFORMATION =
                con.prepareCall(
                    new StringBuffer(
                            "begin PACK_UNIQUEITEM.CFbRetrieveProductInformations(")
                            .append(getParams(10))
                            .append("); end;")
                            .toString());

            //RemoveUniqueItem
            stmtREMOVEUNIQUEITEM =
                con.prepareStatement(
                    "delete from UNIQUEITEM where UNIQUEITEM_ID = ?");
                    
            //WearerInventory
            stmtWEARERINVENTORY =
            	con.prepareCall(new StringBuffer("begin PACK_WEARERINVENTORY.CFbStoreOrCreate(").append(getParams(17)).append("); end;").toString());

            //UpdUNIQUEITEMNONPOOL
            stmtUpdUNIQUEITEMNONPOOL = con.prepareStatement("update UNIQUEITEMNONPOOL UINP set WEARERINVENTORY_ID = ? " +
            								"where UINP.WEAREREMPLOYMENT_ID = ? and " +
            								"    exists (select UI.UNIQUEITEM_ID from UNIQUEITEM UI " +
            								"            where UI.PRODUCT_ID = ? and " +
            								"                  UI.SIZEDEFINITION_ID = ? and " +
            								"                  UI.FINISHINGMETHOD_ID = ? and " +
            								"                  UI.UNIQUEITEM_ID = UINP.UNIQUEITEM_ID)");
            	


          } catch (SQLException sqle) {
            // SQL errors are passed to the handler rather than thrown directly, so statements
            // prepared before the failure stay assigned.
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }

        }

    /**
     * Import unique items
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItem(PersistentObject obj)
            throws ServerArchipelException {

          UniqueItemPool uniqueitem = (UniqueItemPool) obj;

          try {
            // Index 1 is an OUT parameter that returns the ID of the stored or created row. It is
            // read back after execute.
            stmtUNIQUEITEM.registerOutParameter(1, Types.NUMERIC);
            stmtUNIQUEITEM.setString(2, uniqueitem.getPrimaryID());
            stmtUNIQUEITEM.setInt(3, uniqueitem.getIdCodeSequenceNumber());
            // A missing date or reference is written as SQL NULL rather than dereferenced, so any
            // of these may be absent on the object.
            if (uniqueitem.getStatusChangeDate() == null) {
              stmtUNIQUEITEM.setNull(4, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(
                  4,
                  uniqueitem.getStatusChangeDate());
            }
            if (uniqueitem.getStayChangeDate() == null) {
              stmtUNIQUEITEM.setNull(5, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(
                  5,
                  uniqueitem.getStayChangeDate());
            }
            if (uniqueitem.getLastInScanDate() == null) {
              stmtUNIQUEITEM.setNull(6, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(6, uniqueitem.getLastInScanDate());
            }
            if (uniqueitem.getLastOutScanDate() == null) {
              stmtUNIQUEITEM.setNull(7, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(7, uniqueitem.getLastOutScanDate());
            }
            if (uniqueitem.getLastScanDate() == null) {
              stmtUNIQUEITEM.setNull(8, Types.DATE);
            } else {
              stmtUNIQUEITEM.setTimestamp(8, uniqueitem.getLastScanDate());
            }
            // Unlike the scan dates above, this date and the planned delivery date are bound
            // without a null check.
            stmtUNIQUEITEM.setDate(
                9,
                uniqueitem.getItemInfoUpdateDate());
            stmtUNIQUEITEM.setInt(10, uniqueitem.getPoolItem());
            stmtUNIQUEITEM.setInt(11, uniqueitem.getWashesTotal());
            stmtUNIQUEITEM.setInt(12, uniqueitem.getRepairsTotal());
            stmtUNIQUEITEM.setInt(13, uniqueitem.getRewashTotal());
            stmtUNIQUEITEM.setString(
                14,
                uniqueitem.isCustomerOwned() ? "Y" : "N");
            if (uniqueitem.getBusinessUnit() == null) {
              stmtUNIQUEITEM.setNull(15, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  15,
                  uniqueitem.getBusinessUnit().getID());
            }
            if (uniqueitem.getStatus() == null) {
              stmtUNIQUEITEM.setNull(16, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  16,
                  uniqueitem.getStatus().getID());
            }
            if (uniqueitem.getPrevStatus() == null) {
              stmtUNIQUEITEM.setNull(17, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  17,
                  uniqueitem.getPrevStatus().getID());
            }
            if (uniqueitem.getPrevStay() == null) {
              stmtUNIQUEITEM.setNull(18, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  18,
                  uniqueitem.getPrevStay().getID());
            }
            if (uniqueitem.getStay() == null) {
              stmtUNIQUEITEM.setNull(19, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  19,
                  uniqueitem.getStay().getID());
            }
            if (uniqueitem.getProduct() == null) {
              stmtUNIQUEITEM.setNull(20, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  20,
                  uniqueitem.getProduct().getID());
            }
            if (uniqueitem.getSizeDefinition() == null) {
              stmtUNIQUEITEM.setNull(21, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  21,
                  uniqueitem.getSizeDefinition().getID());
            }
            if (uniqueitem.getFinishingMethod() == null) {
              stmtUNIQUEITEM.setNull(22, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  22,
                  uniqueitem.getFinishingMethod().getID());
            }
            if (uniqueitem.getRelatedCustomer() == null) {
              stmtUNIQUEITEM.setNull(23, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  23,
                  uniqueitem.getRelatedCustomer().getID());
            }
            if (uniqueitem.getDistributionPoint() == null) {
              stmtUNIQUEITEM.setNull(24, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  24,
                  uniqueitem.getDistributionPoint().getID());
            }
            if (uniqueitem.getLastDistributionPointLink() == null) {
              stmtUNIQUEITEM.setNull(25, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  25,
                  uniqueitem.getLastDistributionPointLink().getID());
            }
            stmtUNIQUEITEM.setDate(
                26,
                uniqueitem.getPlannedDeliveryDate());
            stmtUNIQUEITEM.setString(
                27,
                uniqueitem.isDeliveryFromStock()
                    ? "Y"
                    : "N");
            stmtUNIQUEITEM.setInt(28, uniqueitem.getStartRentFrom());
            // Every row written by one prepared batch carries the same system user, taken from the
            // transaction in prepareUniqueItem.
            stmtUNIQUEITEM.setLong(29, sysUserID);
            // The timestamp is taken per row at import time, not from the source data.
            stmtUNIQUEITEM.setTimestamp(
                30,
                new Timestamp(System.currentTimeMillis()));
            if (uniqueitem.getLastWearerEmploymentLink() == null) {
              stmtUNIQUEITEM.setNull(31, Types.NUMERIC);
            } else {
              stmtUNIQUEITEM.setLong(
                  31,
                  uniqueitem.getLastWearerEmploymentLink().getID());
            }
            //execute the callable statement
            stmtUNIQUEITEM.execute();
            // The object receives its database ID here, so later imports that key on getID (fixed
            // info, non pool) must run after this call.
            uniqueitem.setID(stmtUNIQUEITEM.getLong(1));
            return uniqueitem.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          // Reached only when the handler returns instead of throwing. A result of 0 then means no
          // ID was obtained.
          return 0;
        }

    /**
     * Import unique items fixed info
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItemFixedInfo(PersistentObject obj)
            throws ServerArchipelException {

          UniqueItemFixedInfo uniqueitemfixedinfo = (UniqueItemFixedInfo) obj;

          try {
            // Index 1 is an input here, not an OUT parameter. The fixed info reuses the ID of its
            // unique item, which must already be set.
            stmtUNIQUEITEMFIXEDINFO.setLong(1, uniqueitemfixedinfo.getID());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                2,
                uniqueitemfixedinfo.getPurchaseDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                3,
                uniqueitemfixedinfo.getLastOnStockDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                4,
                uniqueitemfixedinfo.getFirstIssueDate());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                5,
                uniqueitemfixedinfo.getLastIssueDate());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                6,
                uniqueitemfixedinfo.getNumberOfIssues());
            stmtUNIQUEITEMFIXEDINFO.setDate(
                7,
                uniqueitemfixedinfo.getEndDateFullRent());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                8,
                uniqueitemfixedinfo.getDaysInCircPrevIssue());
            stmtUNIQUEITEMFIXEDINFO.setInt(
                9,
                uniqueitemfixedinfo.getDaysInStockPrevious());
            stmtUNIQUEITEMFIXEDINFO.setDouble(
                10,
                uniqueitemfixedinfo.getPurchasePrice());
            stmtUNIQUEITEMFIXEDINFO.setString(
                11,
                uniqueitemfixedinfo.getRemark());
            if (uniqueitemfixedinfo.getQualityGrade() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(12, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  12,
                  uniqueitemfixedinfo.getQualityGrade().getID());
            }
            if (uniqueitemfixedinfo.getSupplier() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(13, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  13,
                  uniqueitemfixedinfo.getSupplier().getID());
            }
            if (uniqueitemfixedinfo.getCurrency() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(14, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  14,
                  uniqueitemfixedinfo.getCurrency().getID());
            }
            if (uniqueitemfixedinfo.getIssuedByWorkOrder() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(15, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  15,
                  uniqueitemfixedinfo.getIssuedByWorkOrder().getID());
            }
            if (uniqueitemfixedinfo.getReasonCode() == null) {
              stmtUNIQUEITEMFIXEDINFO.setNull(16, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMFIXEDINFO.setLong(
                  16,
                  uniqueitemfixedinfo.getReasonCode().getID());
            }
            stmtUNIQUEITEMFIXEDINFO.setLong(17, sysUserID);
            stmtUNIQUEITEMFIXEDINFO.setTimestamp(
                18,
                new Timestamp(System.currentTimeMillis()));
            //execute the callable statement
            stmtUNIQUEITEMFIXEDINFO.execute();
            // The returned ID is the one passed in, not one produced by the procedure.
            return uniqueitemfixedinfo.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          // Reached only when the handler returns instead of throwing. A result of 0 means the row
          // was not written.
          return 0;
        }

    /**
     * Import unique items non pool
     * @param obj the UniqueItem
     * @return the id of imported object
     * @exception ServerArchipelException
     */
    public long importUniqueItemNonPool(PersistentObject obj)
            throws ServerArchipelException {

          UniqueItemNonPool uniqueitemnonpool = (UniqueItemNonPool) obj;

          try {
            // As with fixed info, the key is the existing unique item ID, so importUniqueItem must
            // run first.
            stmtUNIQUEITEMNONPOOL.setLong(
                1,
                uniqueitemnonpool.getID());
            stmtUNIQUEITEMNONPOOL.setInt(
                2,
                uniqueitemnonpool.getGarmentSequenceNumber());
            // The wearer inventory is dereferenced without a null check, so a non-pool item must
            // always have one.
            stmtUNIQUEITEMNONPOOL.setLong(
                3,
                uniqueitemnonpool
                    .getWearerInventory()
                    .getID());
            // A missing employment is stored as NULL.
            if (uniqueitemnonpool.getWearerEmployment() == null) {
              stmtUNIQUEITEMNONPOOL.setNull(4, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMNONPOOL.setLong(
                  4,
                  uniqueitemnonpool
                      .getWearerEmployment()
                      .getID());
            }
            stmtUNIQUEITEMNONPOOL.setInt(
                5,
                uniqueitemnonpool.getWashesThisIssue());
            stmtUNIQUEITEMNONPOOL.setInt(
                6,
                uniqueitemnonpool.getRepairsThisIssue());
            stmtUNIQUEITEMNONPOOL.setInt(
                7,
                uniqueitemnonpool.getRewashThisIssue());
            if (uniqueitemnonpool.getReplacementWorkOrderLine()
                == null) {
              stmtUNIQUEITEMNONPOOL.setNull(8, Types.NUMERIC);
            } else {
              stmtUNIQUEITEMNONPOOL.setLong(
                  8,
                  uniqueitemnonpool
                      .getReplacementWorkOrderLine()
                      .getID());
            }
            stmtUNIQUEITEMNONPOOL.setString(
                9,
                uniqueitemnonpool.isFreeExtraGarment()
                    ? "Y"
                    : "N");
            stmtUNIQUEITEMNONPOOL.setDate(
                10,
                uniqueitemnonpool.getEndDateFreeExtra());
            stmtUNIQUEITEMNONPOOL.setLong(11, sysUserID);
            stmtUNIQUEITEMNONPOOL.setTimestamp(
                12,
                new Timestamp(System.currentTimeMillis()));
            //execute the callable statement
            stmtUNIQUEITEMNONPOOL.execute();
            return uniqueitemnonpool.getID();

          } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
          }
          // Reached only when the handler returns instead of throwing. A result of 0 means the row
          // was not written.
          return 0;
        }

}
