package obvatia.conversion;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanFlag;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Locale;

public class EnhancedConversionMgr  {

	private Connection con = null;
	private long sysUserID = 0;
	//unique item
	private CallableStatement stmtUNIQUEITEMFLAG = null;
	private CallableStatement stmtUNIQUEITEMMODIFICATION = null;
	private CallableStatement stmtPRODUCTINFORMATION = null;
	private PreparedStatement stmtUpdUNIQUEITEMNONPOOL = null;
	private PreparedStatement stmtREMOVEUNIQUEITEM = null;
	//wearerinventory
	private CallableStatement stmtWEARERINVENTORY = null;
	//scan
	private CallableStatement stmtSCAN = null;
	private CallableStatement stmtSCANFLAG = null;
	private PreparedStatement stmtREMOVESCAN = null;
	private CallableStatement stmtSCANINFORMATION = null;
	//ragged item
	private CallableStatement stmtRAGGEDITEM = null;

	/**
	 * Binds the parent ID and the flag's own ID, then returns the ID as given; unlike importScan,
	 * no generated key is read back. Returns 0 if the call throws.
	 */
	public long importUniqueItemFlag(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		UniqueItemFlag o_obj = (UniqueItemFlag)obj;
		try
		{
			//'declare
			stmtUNIQUEITEMFLAG.setLong(1,parentID);
			stmtUNIQUEITEMFLAG.setLong(2,o_obj.getID());
			stmtUNIQUEITEMFLAG.setDate(3,o_obj.getStartDate());
			stmtUNIQUEITEMFLAG.setString(4,o_obj.getFreeText());
			stmtUNIQUEITEMFLAG.setLong(5,sysUserID);
			// Each call stamps the current time as the audit timestamp alongside sysUserID, so
			// every row of one import batch gets its own time.
			stmtUNIQUEITEMFLAG.setTimestamp(6,new Timestamp(System.currentTimeMillis()));
			//'execute
			stmtUNIQUEITEMFLAG.execute();		
			//'an object is returned
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	public long importUniqueItemModification(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		UniqueItemModification o_obj = (UniqueItemModification)obj;
		try
		{
			stmtUNIQUEITEMMODIFICATION.setLong(1,parentID);
			stmtUNIQUEITEMMODIFICATION.setLong(2,o_obj.getID());
			stmtUNIQUEITEMMODIFICATION.setInt(3,o_obj.getSequenceNumber());
			stmtUNIQUEITEMMODIFICATION.setLong(4,sysUserID);
			stmtUNIQUEITEMMODIFICATION.setTimestamp(5,new Timestamp(System.currentTimeMillis()));
			stmtUNIQUEITEMMODIFICATION.execute();
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	/**
	* This method searches for the fields needed for a uniqueItem productInformation dataset lookup.
	*/
	public ArrayList getUniqueItemProductInformation(long customerID, String productCode, String sizeCode, long suppliernumber) throws ServerArchipelException
	{
		ArrayList<Object> returnIDs = new ArrayList<Object>();
		int error;
		try
		{
			stmtPRODUCTINFORMATION.setLong(1,customerID); //'(customerID)
			stmtPRODUCTINFORMATION.setString(2,productCode); //'(productCode)
			stmtPRODUCTINFORMATION.setString(3,sizeCode); //'(sizeCode)
			stmtPRODUCTINFORMATION.setLong(4,suppliernumber);
			// The out parameters must be registered again on every call, because the same prepared
			// statement is reused across rows.
			stmtPRODUCTINFORMATION.registerOutParameter(5,Types.NUMERIC);//'idproduct
			stmtPRODUCTINFORMATION.registerOutParameter(6,Types.NUMERIC);//'idproductnr
			stmtPRODUCTINFORMATION.registerOutParameter(7,Types.NUMERIC);//'idproductsize
			stmtPRODUCTINFORMATION.registerOutParameter(8,Types.NUMERIC);//'idrightsize
			stmtPRODUCTINFORMATION.registerOutParameter(9,Types.NUMERIC);//'idproductsupplier
			stmtPRODUCTINFORMATION.registerOutParameter(10,Types.NUMERIC);//'error
			stmtPRODUCTINFORMATION.execute();
			// The error code is read first because it decides which out parameters hold usable
			// values.
			error = stmtPRODUCTINFORMATION.getInt(10);
			if (error == 0)
			{
				returnIDs.add(0,new Long(stmtPRODUCTINFORMATION.getLong(5)));//'idproduct
				returnIDs.add(1,new Long(stmtPRODUCTINFORMATION.getLong(6)));//'idproductnr
				returnIDs.add(2,new Long(stmtPRODUCTINFORMATION.getLong(7)));//'idproductsize
				returnIDs.add(3,new Long(stmtPRODUCTINFORMATION.getLong(8)));//'idrightsize
				returnIDs.add(4,new Long(stmtPRODUCTINFORMATION.getLong(9)));//'idproductsupplier
			}
			else if (error == 4)
			{
				returnIDs.add(0,new Long(stmtPRODUCTINFORMATION.getLong(5)));//'idproduct
				returnIDs.add(1,new Long(stmtPRODUCTINFORMATION.getLong(6)));//'idproductnr
				// Error code 4 leaves the size ID unusable, so an explicit null keeps the other
				// IDs at their usual positions.
				returnIDs.add(2,null);//'idproductsize
				returnIDs.add(3,new Long(stmtPRODUCTINFORMATION.getLong(8)));//'idrightsize
				returnIDs.add(4,new Long(stmtPRODUCTINFORMATION.getLong(9)));//'idproductsupplier
			}
			else
			{
				returnIDs.add(new Integer(error));
			}
			return returnIDs;
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return null;
		}
	}

   /**
    * Errors from the delete are swallowed, so a failed or zero-row removal is not reported to the
    * caller.
    */
   public void removeUniqueItem(long id) throws ServerArchipelException
   {
      try
      {
         stmtREMOVEUNIQUEITEM.setLong(1, id);
         stmtREMOVEUNIQUEITEM.executeUpdate();
      }
      catch(SQLException sqle) { }
   }

   /**
    * The new row's ID comes back in out parameter 1 and is written onto the object, so the passed
    * object is changed. WearerEmployment, Product, SizeDefinition and FinishingMethod must be set,
    * since their IDs are read without a null check. Emblem template and special grade may be null
    * and are then sent as SQL NULL.
    */
   public long importWearerInventory(PersistentObject obj) throws ServerArchipelException
   {
      WearerInventory o_obj = (WearerInventory)obj;
      try
      {
         // Re-registered on each call because the prepared call is reused for every record.
         stmtWEARERINVENTORY.registerOutParameter(1,Types.NUMERIC);
         stmtWEARERINVENTORY.setLong(2,o_obj.getWearerEmployment().getID());
         stmtWEARERINVENTORY.setLong(3,o_obj.getProduct().getID());
         stmtWEARERINVENTORY.setLong(4,o_obj.getSizeDefinition().getID());
         stmtWEARERINVENTORY.setLong(5,o_obj.getFinishingMethod().getID());
         if (o_obj.getEmblemTemplate() == null)
            stmtWEARERINVENTORY.setNull(6,Types.NUMERIC);
         else
            stmtWEARERINVENTORY.setLong(6,o_obj.getEmblemTemplate().getID());
         if (o_obj.getSpecialGrade() == null)
            stmtWEARERINVENTORY.setNull(7,Types.NUMERIC);
         else
            stmtWEARERINVENTORY.setLong(7,o_obj.getSpecialGrade().getID());
         stmtWEARERINVENTORY.setInt(8,o_obj.getMaxInventory());
         stmtWEARERINVENTORY.setInt(9,o_obj.getFreeOfChargerQty());
         stmtWEARERINVENTORY.setInt(10,o_obj.getCircInventory());
         stmtWEARERINVENTORY.setInt(11,o_obj.getChangesPerWeek());
         stmtWEARERINVENTORY.setLong(12,sysUserID);
         stmtWEARERINVENTORY.setTimestamp(13,new Timestamp(System.currentTimeMillis()));
         stmtWEARERINVENTORY.setInt(14,o_obj.getMaxFreeOfCharge());
         stmtWEARERINVENTORY.setDate(15,o_obj.getDateActive());
         stmtWEARERINVENTORY.setDate(16,o_obj.getDateInActive());
         stmtWEARERINVENTORY.setInt(17,o_obj.getSwingSuitStatus());
         
         stmtWEARERINVENTORY.execute();
         o_obj.setID(stmtWEARERINVENTORY.getLong(1));
         return o_obj.getID();
      }
      catch(SQLException sqle)
      {
         ExceptionHandlerServer.handle(sqle, Locale.getDefault());
         return 0;
      }
   }

   /**
    * Binds the inventory's own ID first, then its wearer employment, product, size and finishing
    * method IDs. All four links must be non-null.
    */
   public void updUniqueItemNonPool(PersistentObject obj) throws ServerArchipelException
   {
      WearerInventory o_obj = (WearerInventory)obj;
      try
      {
         stmtUpdUNIQUEITEMNONPOOL.setLong(1,o_obj.getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(2,o_obj.getWearerEmployment().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(3,o_obj.getProduct().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(4,o_obj.getSizeDefinition().getID());
         stmtUpdUNIQUEITEMNONPOOL.setLong(5,o_obj.getFinishingMethod().getID());
         stmtUpdUNIQUEITEMNONPOOL.executeUpdate();
      }
      catch(SQLException sqle)
      {
         ExceptionHandlerServer.handle(sqle, Locale.getDefault());
      }
   }

   /**
    * Builds a comma-separated list of JDBC placeholders for a call of the given arity, e.g. 3
    * gives "?,?,?". Zero or a negative count gives the empty string, so the call is prepared with
    * no arguments.
    */
   public String getParams(int noParams)
	{
		if (noParams == 0) return ""; //empty string
		String parameterPlaceholders = "?";
		// Starts at 1 because the first "?" is already in place; each pass adds one ",?" so the
		// result always holds exactly noParams markers.
		for (int i=1;i<noParams;i++)
			parameterPlaceholders = new StringBuffer(parameterPlaceholders).append(",?").toString();
		return parameterPlaceholders;
	}

	/**
	 * Must run before importScan, importScanFlag, removeScan or getScanConversionInformation,
	 * since those use the statements prepared here and the connection and user ID taken from the
	 * transaction.
	 */
	public void prepareScan(Transaction trans) throws ServerArchipelException
	{
		// The connection and system user are shared by every prepare method, so calling a second
		// prepare method with another transaction redirects all later imports to that transaction.
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try
		{
			// The placeholder counts (27, 5, 11) must match the parameter indexes bound in
			// importScan, importScanFlag and getScanConversionInformation; adding a bound
			// parameter without raising the count here makes the bind fail with an SQLException.
			stmtSCAN = con.prepareCall(new StringBuffer("begin PACK_SCAN.CFbStoreOrCreate(").append(getParams(27)).append("); end;").toString());
			stmtSCANFLAG = con.prepareCall(new StringBuffer("begin PACK_SCANFLAG.CFbStoreOrCreate(").append(getParams(5)).append("); end;").toString());
			stmtREMOVESCAN = con.prepareStatement("delete from SCAN where SCAN_ID = ?");
			stmtSCANINFORMATION = con.prepareCall(new StringBuffer("begin PACK_SCAN.CFbGetConversionInformations(").append(getParams(11)).append("); end;").toString());
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Binds a scan in the procedure's fixed argument order. Optional links are sent as SQL NULL
	 * when absent, while customer, distribution point, product and size definition links must be
	 * present. The generated ID from out parameter 1 is stored on the object and returned; 0 is
	 * returned when the call throws.
	 */
	public long importScan(PersistentObject obj) throws ServerArchipelException
	{
		Scan o_obj = (Scan)obj;
		try
		{
			//'declare
			stmtSCAN.registerOutParameter(1,Types.NUMERIC);
			if (o_obj.getBusinessUnit() == null)
				stmtSCAN.setNull(2,Types.NUMERIC);//'REF BUSINESSUNIT NULL
			else
				stmtSCAN.setLong(2,o_obj.getBusinessUnit().getID());//'REF BUSINESSUNIT NULL
			if (o_obj.getScanTimestamp() == null)
				stmtSCAN.setNull(3,Types.TIMESTAMP);
			else
				stmtSCAN.setTimestamp(3,o_obj.getScanTimestamp());
			stmtSCAN.setString(4,o_obj.getPrimaryID());//'VARCHAR2(20) NOT NULL
			if (o_obj.getUniqueItemLink() == null)
				stmtSCAN.setNull(5,Types.NUMERIC);//'REF UNIQUEITEM NULL
			else
				stmtSCAN.setLong(5,o_obj.getUniqueItemLink().getID());//'REF UNIQUEITEM NULL
			stmtSCAN.setLong(6,o_obj.getCustomerLink().getID());//'REF CUSTOMER NOT NULL
			if (o_obj.getWearerEmploymentLink() == null)
				stmtSCAN.setNull(7,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else
				stmtSCAN.setLong(7,o_obj.getWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			stmtSCAN.setLong(8,o_obj.getDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NOT NULL
			stmtSCAN.setLong(9,o_obj.getProductLink().getID()); //'REF PRODUCT NOT NULL
			stmtSCAN.setLong(10,o_obj.getSizeDefinitionLink().getID());//'REF SIZEDEFINITION NOT NULL
			if (o_obj.getStay() == null) stmtSCAN.setNull(11,Types.NUMERIC);//'REF STAY NULL
			else stmtSCAN.setLong(11,o_obj.getStay().getID());//'REF STAY NULL
			if (o_obj.getStatus() == null) stmtSCAN.setNull(12,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'SCANSTATUS') NULL
			else
				stmtSCAN.setLong(12,o_obj.getStatus().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'SCANSTATUS') NULL
			stmtSCAN.setString(13,o_obj.getScanStation());//'VARCHAR2(4) NOT NULL
			stmtSCAN.setDate(14,o_obj.getIssueDate());//'DATE NULL
			if (o_obj.getRoute() == null) stmtSCAN.setNull(15,Types.NUMERIC);//'REF ROUTE NULL
			else
				stmtSCAN.setLong(15,o_obj.getRoute().getID());//'REF ROUTE NULL
			if (o_obj.getReasonCode() == null)
				stmtSCAN.setNull(16,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else
				stmtSCAN.setLong(16,o_obj.getReasonCode().getID());//'REF LOOKUPTABLE NULL
			// The boolean is stored as a one-character flag, "Y" or "N".
			stmtSCAN.setString(17,o_obj.isCustomerOwned() ? "Y" : "N"); //'CHAR(1) NOT NULL
			// Year, week and day number are primitive ints, so they are always sent as numbers and
			// never as SQL NULL.
			stmtSCAN.setInt(18,o_obj.getYear());//'YEAR NULL
			stmtSCAN.setInt(19,o_obj.getWeek());//'WEEK NULL
			stmtSCAN.setInt(20,o_obj.getDayNo());//'DAYNO NULL
			if (o_obj.getQualityGrade() == null) stmtSCAN.setNull(21,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else
				stmtSCAN.setLong(21,o_obj.getQualityGrade().getID());//'REF LOOKUPTABLE NULL
			if (o_obj.getPrevStay() == null)
				stmtSCAN.setNull(22,Types.NUMERIC);//'REF STAY NULL
			else
				stmtSCAN.setLong(22,o_obj.getPrevStay().getID());//'REF STAY NULL
			if (o_obj.getTransactionType() == null) stmtSCAN.setNull(23,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'TRANSFERTYPE')
			else stmtSCAN.setLong(23,o_obj.getTransactionType().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'TRANSFERTYPE')
			stmtSCAN.setString(24,o_obj.getSecondaryID());//'VARCHAR2(20) NULL
			stmtSCAN.setInt(25,o_obj.getDaysLate());//'NUMBER(3) NULL
			stmtSCAN.setLong(26,sysUserID);
			stmtSCAN.setTimestamp(27,new Timestamp(System.currentTimeMillis()));
			
			//'execute
			stmtSCAN.execute();		
			//'an object is returned
			o_obj.setID(stmtSCAN.getLong(1));
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}

	/**
	 * Like importUniqueItemFlag: the passed ID is sent and returned unchanged, and 0 is returned
	 * on failure.
	 */
	public long importScanFlag(PersistentObject obj, long parentID) throws ServerArchipelException
	{
		ScanFlag o_obj = (ScanFlag)obj;
		try
		{
			//'declare
			stmtSCANFLAG.setLong(1,parentID);
			stmtSCANFLAG.setLong(2,o_obj.getID());
			stmtSCANFLAG.setString(3,o_obj.getFlagResponse());//'VARCHAR2(20) NOT NULL
			stmtSCANFLAG.setLong(4,sysUserID);
			stmtSCANFLAG.setTimestamp(5,new Timestamp(System.currentTimeMillis()));
			//'execute
			stmtSCANFLAG.execute();
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}	

	/**
	 * SQL errors are ignored here as in removeUniqueItem, so a caller cannot tell whether the scan
	 * row was deleted.
	 */
	public void removeScan(long id) throws ServerArchipelException
	{
		try
		{
			stmtREMOVESCAN.setLong(1, id);
			stmtREMOVESCAN.executeUpdate();
		}
		catch(SQLException sqle) {}
	}

	/**
	 * Same contract as getUniqueItemProductInformation: five IDs on error 0 (wearer employment,
	 * product supplier, business unit, customer product, route out). Error 6 gives a null business
	 * unit at position 2, any other code gives a one-element list with the code, and a thrown
	 * SQLException gives null.
	 */
	public ArrayList getScanConversionInformation(long customernr, int departmentnr, long wearernr, String productCode, String sizeCode) throws ServerArchipelException
	{
		ArrayList<Object> returnIDs = new ArrayList<Object>();
		int error;
		try
		{
			stmtSCANINFORMATION.setLong(1,customernr); //'REFERENCE CUSTOMER
			stmtSCANINFORMATION.setInt(2,departmentnr); //'DEPARTMENT NUMBER
			stmtSCANINFORMATION.setLong(3,wearernr); //'WEARERNUMBER
			stmtSCANINFORMATION.setString(4,productCode); //'productCode
			stmtSCANINFORMATION.setString(5,sizeCode); //'sizeCode
			stmtSCANINFORMATION.registerOutParameter(6,Types.NUMERIC);//'WearerEmployment
			stmtSCANINFORMATION.registerOutParameter(7,Types.NUMERIC);//'ProductSupplier
			stmtSCANINFORMATION.registerOutParameter(8,Types.NUMERIC);//'IDBUSINESSUNIT
			stmtSCANINFORMATION.registerOutParameter(9,Types.NUMERIC);//'IDCUSTOMERPRODUCT
			stmtSCANINFORMATION.registerOutParameter(10,Types.NUMERIC);//'IDROUTEOUT
			stmtSCANINFORMATION.registerOutParameter(11,Types.NUMERIC);//'error
			stmtSCANINFORMATION.execute();
			error = stmtSCANINFORMATION.getInt(11);
			
			if (error == 0)
			{
				returnIDs.add(0,new Long(stmtSCANINFORMATION.getLong(6)));//'WearerEmployment
				returnIDs.add(1,new Long(stmtSCANINFORMATION.getLong(7)));//'ProductSupplier
				returnIDs.add(2,new Long(stmtSCANINFORMATION.getLong(8)));//'ID BUSINESSUNIT
				returnIDs.add(3,new Long(stmtSCANINFORMATION.getLong(9)));//'ID CUSTOMER PRODUCT
				returnIDs.add(4,new Long(stmtSCANINFORMATION.getLong(10)));//'ID ROUTEOUT
			}
			else if (error == 6)
			{
				returnIDs.add(0,new Long(stmtSCANINFORMATION.getLong(6)));//'WearerEmployment
				returnIDs.add(1,new Long(stmtSCANINFORMATION.getLong(7)));//'ProductSupplier
				// Under error code 6 the business unit is left unset, so it is stored as null to
				// keep the list positions stable.
				returnIDs.add(2,null);//'ID BUSINESSUNIT
				returnIDs.add(3,new Long(stmtSCANINFORMATION.getLong(9)));//'ID CUSTOMER PRODUCT
				returnIDs.add(4,new Long(stmtSCANINFORMATION.getLong(10)));//'ID ROUTEOUT
			}
			else
			{
				returnIDs.add(new Integer(error));
			}
			return returnIDs;
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return null;
		}
	}

	/**
	 * Must run before importRaggedItem; it replaces the shared connection and user ID just as
	 * prepareScan does.
	 */
	public void prepareRaggedItem(Transaction trans) throws ServerArchipelException
	{
		con = trans.getConnection();
		sysUserID = trans.getSysUserID();
		try
		{
			// 36 placeholders, matching the highest index bound in importRaggedItem; both must
			// change together.
			stmtRAGGEDITEM = con.prepareCall(new StringBuffer("begin PACK_RAGGEDITEM.CFbStoreOrCreate(").append(getParams(36)).append("); end;").toString());
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}
	}

	/**
	 * Binds 36 arguments in procedure order and returns the generated ID, which is also stored on
	 * the object. Product and size definition links must be non-null. The dates are passed without
	 * null checks, so a null date relies on the driver's handling of setDate.
	 */
	public long importRaggedItem(PersistentObject obj) throws ServerArchipelException
	{
		RaggedItem o_obj = (RaggedItem)obj;
		try
		{
			//'declare
			stmtRAGGEDITEM.registerOutParameter(1,Types.NUMERIC);
			stmtRAGGEDITEM.setString(2,o_obj.getPrimaryID());//'VARCHAR2(16) NOT NULL
			stmtRAGGEDITEM.setString(3,o_obj.getSecondaryID());//'VARCHAR2(20) NOT NULL
			stmtRAGGEDITEM.setTimestamp(4,o_obj.getRagTimestamp());//'TIMESTAMP NOT NULL
			if (o_obj.getRagReason() == null) stmtRAGGEDITEM.setNull(5,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'RAGGEDREASON') NULL
			else stmtRAGGEDITEM.setLong(5,o_obj.getRagReason().getID());//'REF LOOKUPTABLEITEM LOOKUPTABLE = 'RAGGEDREASON')
			stmtRAGGEDITEM.setInt(6,o_obj.getGarmSequenceNumber());//'NUMBER(3) NOT NULL
			if (o_obj.getPrevStatus() == null) stmtRAGGEDITEM.setNull(7,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'UNIQUEITEMSTATUS') NULL
			else stmtRAGGEDITEM.setLong(7,o_obj.getPrevStatus().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'UNIQUEITEMSTATUS') NULL
			if (o_obj.getPrevStay() == null) stmtRAGGEDITEM.setNull(8,Types.NUMERIC);//'REF STAY NULL
			else stmtRAGGEDITEM.setLong(8,o_obj.getPrevStay().getID());//'REF STAY NULL
			stmtRAGGEDITEM.setLong(9,o_obj.getProductLink().getID());//'REF PRODUCT NOT NULL
			stmtRAGGEDITEM.setLong(10,o_obj.getSizeDefinitionLink().getID());//'REF SIZEDEFINITION NOT NULL
			stmtRAGGEDITEM.setInt(11,o_obj.getPoolItem());//'NUMBER(3) NULL
			stmtRAGGEDITEM.setDate(12,o_obj.getPurchaseDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(13,o_obj.getLastOnStockDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(14,o_obj.getFirstIssueDate());//'DATE NULL
			stmtRAGGEDITEM.setDate(15,o_obj.getLastIssueDate());//'DATE NULL
			stmtRAGGEDITEM.setInt(16,o_obj.getNumberOfIssues());//'NUMBER(3) NULL
			stmtRAGGEDITEM.setDate(17,o_obj.getEndDateFullRent());//'DATE NULL
			if (o_obj.getQualityGrade() == null) stmtRAGGEDITEM.setNull(18,Types.NUMERIC);//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'QUALITYGRADE') NULL
			else stmtRAGGEDITEM.setLong(18,o_obj.getQualityGrade().getID());//'REF LOOKUPTABLEITEM (LOOKUPTABLE = 'QUALITYGRADE') NULL
			stmtRAGGEDITEM.setInt(19,o_obj.getWashesTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(20,o_obj.getRepairsTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(21,o_obj.getRewashTotal());//'NUMBER(6) NULL
			stmtRAGGEDITEM.setInt(22,o_obj.getDaysInCirculation());//'NUMBER(5) NULL
			stmtRAGGEDITEM.setInt(23,o_obj.getDaysInStock());//'NUMBER(5) NULL
			if (o_obj.getSupplier() == null) stmtRAGGEDITEM.setNull(24,Types.NUMERIC);//'REF SUPPLIER NULL
			else stmtRAGGEDITEM.setLong(24,o_obj.getSupplier().getID());//'REF SUPPLIER NULL
			// Prices are sent as double, so a value with more than four decimals is rounded by the
			// column's NUMBER(18,4) scale.
			stmtRAGGEDITEM.setDouble(25,o_obj.getPurchasePrice());//'NUMBER(18,4) NULL
			stmtRAGGEDITEM.setString(26,o_obj.isCustomerOwned() ? "Y" : "N"); //'CHAR(1) NOT NULL
			if (o_obj.getRelatedCustomerLink() == null) stmtRAGGEDITEM.setNull(27,Types.NUMERIC);//'REF CUSTOMER NULL
			else stmtRAGGEDITEM.setLong(27,o_obj.getRelatedCustomerLink().getID());//'REF CUSTOMER NULL
			if (o_obj.getLastWearerEmploymentLink() == null) stmtRAGGEDITEM.setNull(28,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else stmtRAGGEDITEM.setLong(28,o_obj.getLastWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			if (o_obj.getReasonCode() == null) stmtRAGGEDITEM.setNull(29,Types.NUMERIC);//'REF LOOKUPTABLE NULL
			else stmtRAGGEDITEM.setLong(29,o_obj.getReasonCode().getID());//'REF LOOKUPTABLE NULL
			stmtRAGGEDITEM.setDouble(30,o_obj.getResidualValue());//'NUMBER(18,4) NULL
			if (o_obj.getLastDistributionPointLink() == null)
				stmtRAGGEDITEM.setNull(31,Types.NUMERIC);//'REF DISTRIBUTIONPOINT NULL
			else
				stmtRAGGEDITEM.setLong(31,o_obj.getLastDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NULL
			if (o_obj.getBusinessUnit() == null) stmtRAGGEDITEM.setNull(32,Types.NUMERIC);//'BUSINESSUNIT NULL
			else stmtRAGGEDITEM.setLong(32,o_obj.getBusinessUnit().getID());//'BUSINESSUNIT NULL
			if (o_obj.getWearerEmploymentLink() == null) stmtRAGGEDITEM.setNull(33,Types.NUMERIC);//'REF WEAREREMPLOYMENT NULL
			else stmtRAGGEDITEM.setLong(33,o_obj.getWearerEmploymentLink().getID());//'REF WEAREREMPLOYMENT NULL
			if (o_obj.getDistributionPointLink() == null) stmtRAGGEDITEM.setNull(34,Types.NUMERIC);//'REF DISTRIBUTIONPOINT NULL
			else stmtRAGGEDITEM.setLong(34,o_obj.getDistributionPointLink().getID());//'REF DISTRIBUTIONPOINT NULL
			stmtRAGGEDITEM.setLong(35,sysUserID);
			stmtRAGGEDITEM.setTimestamp(36,new Timestamp(System.currentTimeMillis()));
			
			//'execute
			stmtRAGGEDITEM.execute();		
			//'an object is returned
			o_obj.setID(stmtRAGGEDITEM.getLong(1));
			return o_obj.getID();
		}
		catch(SQLException sqle)
		{
			ExceptionHandlerServer.handle(sqle, Locale.getDefault());
			return 0;
		}
	}	
}
