package obvatia.conversion;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.SizeType;
import obvatia.bl.product.Supplier;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDCustomerSpecialCharge;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.garment.IPDLabelLayout;
import obvatia.dal.garment.IPDLabelLayoutEngine;
import obvatia.dal.plant.IPDDepot;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.plant.IPDServiceTeam;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.product.IPDSupplier;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Conversion manager with create/update handlers for customers, plants, suppliers,
 * price lists, special charges, labels and packing notes.
 */
public class EnhancedConversionMgr {
	
	//CACHE
	private Connection con = null;
	private CallableStatement stmtPN 	= null;	
	private CallableStatement stmtPNL	= null;
	private long sysUserID = 0l;
	
	IPDProductListPerCustomer pdProductListPerCustomer;
	IPDCustomer pdCustomer;
	IPDDepartment pdDepartment;
	IPDDistributionPoint pdDistributionPoint;
	IPDPlant pdPlant;
	IPDSupplier pdSupplier;
	IPDGeneralPriceList pdGeneralPriceList;
	IPDStockCountSchedule pdStockCountSchedule;
	IPDSizeType pdSizeType;
	IPDSpecialCharge pdSpecialCharge;
	IPDCustomerSpecialCharge pdCustomerSpecialCharge;
	IPDResidualValueScheme pdResidualValueScheme;
	IPDAddress pdAddress;
	IPDPlantDepartment pdPlantDepartment;
	IPDDepot pdDepot;
	IPDServiceTeam pdServiceteam;
	IPDLabelLayout pdLabelLayout;
	IPDLabelLayoutEngine pdLabelLayoutEngine;
	IPDContactPerson  pdContactPerson;

	public void addCustomerDeliveryDays(Transaction trans, long customerID, ArrayList customerDeliveryDays) throws ServerArchipelException {
		
		// The delivery days are stored first so that the reorganize procedure below runs on the
		// updated rows of the same transaction connection.
		pdCustomer.storeDeliveryDays(trans, customerID, 1, customerDeliveryDays);
		
		Connection con = trans.getConnection();
		
		CallableStatement stmt = null;
		
		try {
			
			// Reorganize the customer's delivery days
			stmt = con.prepareCall("begin PACK_DELIVERYDAY.CFbReorganize(?); end;");
			stmt.setLong(1, customerID);
			stmt.execute();	
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			
			try {
				if (stmt != null) {
					stmt.close();          
				}
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
			
		}
		
	}

	
	public void addCustomerGarmentDeliveryDays(Transaction trans, int minCustNr, int maxCustNr) throws ServerArchipelException {
		
		Connection con = trans.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			// Copies each customer's type-1 delivery days as type-2 days, but only for customers
			// in the number range that have no type-2 day yet, only for days in their delivery
			// scheme, and only if they have a wearer whose number is not 999999.
			String statement = "select d.customer_id, d.day_id, d.deliverytype "+
								"from customerdeliveryday d, customer c " +
								"where c.customernumber between ? and ? " +
								"      and c.customer_id = d.customer_id " +
								"      and d.typeofmerchadise = 1 " +            
								"      and not exists " +
								"           (select * from customerdeliveryday dd " +
								"            where dd.customer_id = c.customer_id and " +
								"                 dd.typeofmerchadise = 2 ) " +
								"      and exists (select * from customerdeliveryscheme custdel " +
								"                   where custdel.customer_id = c.customer_id and custdel.day_id = d.day_id) " +
					    	       	"      and exists " +
			    	               "          (select * from wearer w where w.customer_id = c.customer_id " +
			    	               "                                         and w.wearernumber <> 999999) " +
								"order by c.customer_id, d.day_id ";
								
			stmt = con.prepareStatement(statement);		
			stmt.setLong(1, minCustNr);
			stmt.setLong(2, maxCustNr);	
			
			ArrayList all = new ArrayList();	
			DeliveryDay deliveryDay;
			Customer cust;
			Day day;
			long custID, lastCustID = -1l;
			
			rs = stmt.executeQuery();
			cust = null;
		
			// Rows are grouped per customer: each change of id pushes the previous Customer into
			// the list and starts a new one. For ids 5,5,7 this gives two customers, with two days
			// and one day.
			while (rs.next()) {
				
				custID = rs.getLong(1);
				
				if (lastCustID != custID) {
					
					if(cust != null) {
						all.add(cust);
					}
					
					cust = new Customer(custID);
					cust.setGarmentDeliveryDays(new ArrayList());
				}
				
				day = new Day(rs.getLong(2));				
				
				deliveryDay = new DeliveryDay(day);
				// Only the first character of DELIVERYTYPE is kept; it is written back as a
				// one-character string in the insert.
				deliveryDay.setDeliveryType(rs.getString(3).charAt(0));
				
				cust.getGarmentDeliveryDays().add(deliveryDay);
				
			}
			
			// The last customer is never added inside the loop because no id change follows it, so
			// it is appended here. With no rows, cust stays null and nothing is added.
			if(cust != null) {
				all.add(cust);
			}
			

			if (all != null && all.size() > 0) {
				
				// One timestamp is taken before the inserts so every copied row carries the same
				// TIMESTAMP value.
				java.sql.Timestamp sysDate = new java.sql.Timestamp(System.currentTimeMillis());
				
				statement =	  
			    	   	"insert into CUSTOMERDELIVERYDAY( " +
			    	   	"           CUSTOMER_ID, DAY_ID, TYPEOFMERCHADISE, DELIVERYTYPE, SYSTEMUSER_ID, TIMESTAMP) " +
			    	   	"   values (?, ?, ?, ?, ?, ?) ";						
					
				
				Iterator it = all.iterator();
				
				while (it.hasNext()) {
					
					cust = (Customer) it.next();
					
					ArrayList delDays = cust.getGarmentDeliveryDays();
					
					Iterator it1 = delDays.iterator();
					
					while(it1.hasNext()) {
						
						// The select statement and its result set are closed before the first
						// insert, since the same stmt variable is reused for the insert
						// statements.
						if (stmt != null) {
							stmt.close();
						}
						
						if (rs != null) {
							rs.close();
						}
					
						stmt = con.prepareStatement(statement);	
						deliveryDay = (DeliveryDay) it1.next();
						stmt.setLong(1,cust.getID());
						stmt.setLong(2,deliveryDay.getID());
						// Every copied row is stored as merchandise type 2, whatever type it was
						// read with.
						stmt.setInt(3, 2);															
						stmt.setString(4, String.valueOf(deliveryDay.getDeliveryType()));																	
						stmt.setLong(5, trans.getSysUserID());
						stmt.setTimestamp(6, sysDate);
						stmt.execute();
						
					}					
					
				}					
			}
			
		} catch (Exception e) {
			// Any failure is passed to the exception handler, so inserts done before the failure
			// stay in the caller's transaction.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			
			try {
				if (stmt != null) {
					stmt.close();          
				}
				
				if (rs != null) {
					rs.close();          
				}
				
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e, Locale.getDefault());
			}
			
		}
		
	}
		
	public long addDepartment(Transaction trans, PersistentObject obj, ArrayList deliveryDays) throws ServerArchipelException {
		
		Department department = (Department) obj;
		
		long id = pdDepartment.createInfo(trans, department);
		
		pdDepartment.storeDeliveryDays(trans, department.getID(), deliveryDays);
		
		return id;		
		
	}

	public void updateDepartment(Transaction trans, PersistentObject obj, ArrayList deliveryDays) throws ServerArchipelException {
		
		Department department = (Department) obj;
		
		pdDepartment.storeInfo(trans, department);
	
		pdDepartment.storeDeliveryDays(trans, department.getID(), deliveryDays);
		
	}
	
	public long addDistributionPoint (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		DistributionPoint dip = (DistributionPoint) obj;
		
		long id = pdDistributionPoint.create(trans, dip);		
		
		return id;
	}
	
	public void updateDistributionPoint (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		DistributionPoint dip = (DistributionPoint) obj;		
		
		pdDistributionPoint.store(trans, dip);
		
	}	
	
	public void getProductListPerCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		pdProductListPerCustomer.loadInfo(trans, obj);
		
	}

	public long addProductListPerCustomer (Transaction trans, PersistentObject obj) throws ServerArchipelException {		
		
		ProductListPerCustomer productListPerCustomer = (ProductListPerCustomer) obj;
		
		return pdProductListPerCustomer.createInfo(trans, productListPerCustomer);		
	}
		
	public void updateProductListPerCustomer(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ProductListPerCustomer productListPerCustomer = (ProductListPerCustomer) obj;
		
		pdProductListPerCustomer.store(trans, productListPerCustomer);
		
	}		
	
	public long addPlant (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Plant plant = (Plant) obj;
		
		Address address = plant.getAddress();
		
		// The address is created before the plant, so it exists when the plant row is created.
		pdAddress.create(trans, address);
		
		long id = pdPlant.createInfo(trans, plant);
		
		// plant.getID() is used for the child rows rather than the returned id, so these calls see
		// whatever ID the plant object holds after createInfo.
		pdPlantDepartment.storeAll(trans, plant.getID(), plant.getAllPlantDepartments());
		
		pdDepot.storeAll(trans, plant.getID(), plant.getAllDepots());
		
		pdServiceteam.storeAll(trans, plant.getID(), plant.getAllServiceTeams());
		
		return id;
	}
	
	public void updatePlant (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Plant plant = (Plant) obj;
		
		pdPlant.storeInfo(trans, plant);
		
		// The plant data is stored before its address, departments, depots and service teams.
		pdAddress.store(trans, ((Plant) obj).getAddress());		
		
		pdPlantDepartment.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllPlantDepartments());
		
		pdDepot.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllDepots());	
		
		pdServiceteam.storeAll(trans, ((Plant) obj).getID(), ((Plant) obj).getAllServiceTeams());
	}	
	
	public long addSupplier (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Supplier supplier = (Supplier) obj;
		
		Address address = supplier.getAddress();
		
		// A supplier without an address is created without creating an address row.
		if (address != null) {	
			
			pdAddress.create(trans, address);
			
		}	
		
		long id = pdSupplier.createInfo(trans, supplier);
		
		// The new id is set on the supplier before the contact persons are created, because each
		// person is linked to this supplier object.
		supplier.setID(id);
		
		ArrayList persons = supplier.getAllContactPersons();
		
		// A null or empty contact list creates no contact persons.
		if (persons != null && persons.size() > 0) {	
			
			Iterator it = persons.iterator();
			
			while (it.hasNext()) {
				
				ContactPerson cp =  (ContactPerson) it.next();
				cp.setSupplier(supplier);
				
				pdContactPerson.create(trans, cp);
				
			}
		}			
		
		return id;
		
	}	
	
	public void updateSupplier (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		Supplier supplier = (Supplier) obj;		
		
		// The supplier is loaded before it is stored, so the values passed to storeInfo are those
		// held after loadInfo.
		pdSupplier.loadInfo(trans, supplier); 
			
		pdSupplier.storeInfo(trans, supplier);
		
		ArrayList persons = supplier.getAllContactPersons();
		
		if (persons != null && persons.size() > 0) {	
			
			Iterator it = persons.iterator();
			
			while (it.hasNext()) {
				
				ContactPerson cp =  (ContactPerson) it.next();
				cp.setSupplier(supplier);
				
				// Only persons flagged 'U' are updated; every other flag leads to a create.
				if (cp.getDbFlag() == 'U') {		
					
					pdContactPerson.store(trans, cp, false);
					
				} else {
					
					pdContactPerson.create(trans, cp);				
					
				}				
				
			}
			
		}		
	}		

	public long addSizeType (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SizeType sizeType = (SizeType) obj;
		
		long id = pdSizeType.createInfo(trans, sizeType);
		
		pdSizeType.actionsAfterCreatePO(trans, sizeType);
		
		return id;
		
	}
	
	public void updateSizeType (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SizeType sizeType = (SizeType) obj;
		
		pdSizeType.storeInfo(trans, sizeType);
		
		pdSizeType.actionsAfterStorePO(trans, sizeType);
		
	}	

	public long addResidualValueScheme (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ResidualValueScheme residualValueScheme = (ResidualValueScheme) obj;
		
		long id = pdResidualValueScheme.createInfo(trans, residualValueScheme);
		
		pdResidualValueScheme.actionsAfterCreatePO(trans, residualValueScheme);
		
		return id;
		
	}
	
	public void updateResidualValueScheme (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		ResidualValueScheme residualValueScheme = (ResidualValueScheme) obj;
		
		pdResidualValueScheme.storeInfo(trans, residualValueScheme);
		
		pdResidualValueScheme.actionsAfterStorePO(trans, residualValueScheme);
		
	}
	
	public long addGeneralPriceList (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		GeneralPriceList generalPriceList = (GeneralPriceList) obj;
		
		long id = pdGeneralPriceList.createInfo(trans, generalPriceList);

		pdGeneralPriceList.actionsAfterCreatePO(trans, generalPriceList);
		
		return id;
		
	}
	
	public void updateGeneralPriceList (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		GeneralPriceList generalPriceList = (GeneralPriceList) obj;
		
		pdGeneralPriceList.storeInfo(trans, generalPriceList);
		
		pdGeneralPriceList.actionsAfterStorePO(trans, generalPriceList);
		
	}	
	
	public long addStockCountSchedule (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		StockCountSchedule stockCountSchedule = (StockCountSchedule) obj;
		
		long id = pdStockCountSchedule.createInfo(trans, stockCountSchedule);

		pdStockCountSchedule.actionsAfterCreatePO(trans, stockCountSchedule);
		
		return id;
		
	}
	
	public void updateStockCountSchedule (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		StockCountSchedule stockCountSchedule = (StockCountSchedule) obj;
		
		pdStockCountSchedule.storeInfo(trans, stockCountSchedule);
		
		pdStockCountSchedule.actionsAfterStorePO(trans, stockCountSchedule);
		
	}		
	
	public long addSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		SpecialCharge specialCharge = (SpecialCharge) obj;
	
		long id = pdSpecialCharge.createInfo(trans, specialCharge);

		return id;
		
	}
	
	public void updateSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		SpecialCharge specialCharge = (SpecialCharge) obj;
		
		pdSpecialCharge.storeInfo(trans, specialCharge);
		
	}	
	
	public PersistentObject getSpecialCharge (Transaction trans, long id) throws ServerArchipelException {
		
		SpecialCharge sc = new SpecialCharge(id);
		pdSpecialCharge.loadInfo(trans, sc); 
		
		return sc;
		
	}
	
	public long addCustomerSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		CustomerSpecialCharge customerSpecialCharge = (CustomerSpecialCharge) obj;
	
		long id = pdCustomerSpecialCharge.createInfo(trans, customerSpecialCharge);
		
		return id;
		
	}
	
	public void updateCustomerSpecialCharge (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		CustomerSpecialCharge customerSpecialCharge = (CustomerSpecialCharge) obj;
		
		pdCustomerSpecialCharge.storeInfo(trans, customerSpecialCharge);
		
	}	
	
	public PersistentObject getCustomerSpecialCharge (Transaction trans, long customer_id, long specialcharge_id) throws ServerArchipelException {
		
		CustomerSpecialCharge obj = new CustomerSpecialCharge();		
		obj.setCustomer(new Customer(customer_id));		
		// The ID set here is the special charge id; together with the customer set above it
		// identifies the customer's charge to load.
		obj.setID(specialcharge_id);
		pdCustomerSpecialCharge.loadInfo(trans, obj);
		
		return obj;
		
	}	

	public long addLabelLayout (Transaction trans, PersistentObject obj) throws ServerArchipelException {
		
		LabelLayout ll = (LabelLayout) obj;
		
		long id = pdLabelLayout.createInfo(trans, ll);
		
		pdLabelLayoutEngine.storeAll(trans, ll.getID(), ll.getAllEngines());
		
		return id;
		
	}
	
	public void updateLabelLayout (Transaction trans, PersistentObject obj) throws ServerArchipelException {

		LabelLayout ll = (LabelLayout) obj;
		
		// The old engines are removed before the new set is stored, so the stored engines are
		// replaced rather than added to.
		pdLabelLayoutEngine.removeAll(trans, ll.getID());
		pdLabelLayout.storeInfo(trans, ll);
		pdLabelLayoutEngine.storeAll(trans, ll.getID(), ll.getAllEngines());
		
	}	
	
    /**
     * Must be called before importPackingNote, which reuses the prepared call; closePackingNote
     * releases it afterwards.
     */
    public void preparePackingNote (Transaction trans) throws ServerArchipelException {    	
    	
        this.con = trans.getConnection();    	
    	this.sysUserID = trans.getSysUserID();  
    	
        try {
            // The procedure takes 21 parameters; the first is the output id of the stored or
            // created packing note.
            stmtPN = con.prepareCall("begin PACK_PACKINGNOTE.CFbStoreOrCreate("+getParams(21)+"); end;");
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    	
    }
    
    public void closePackingNote () throws ServerArchipelException {
    	
        try {
            if (stmtPN != null) {
                stmtPN.close();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }    	
    	
    }
    
    /**
     * Uses the statement prepared by preparePackingNote and the system user taken from that
     * transaction. Returns the id from the procedure, or 0 when a SQL error is handled without
     * being thrown.
     */
    public long importPackingNote(PersistentObject obj)  throws ServerArchipelException {
    	    	
        PackingNote packingNote = (PackingNote) obj;
        
        try {
          
          // The output parameter is registered on every call because the prepared statement is
          // reused for each packing note.
          stmtPN.registerOutParameter(1, java.sql.Types.NUMERIC);
          stmtPN.setLong(2, packingNote.getNoteNumber());          
          stmtPN.setDate(3, packingNote.getProductionDate(), Calendar.getInstance());	
          stmtPN.setDate(4, packingNote.getDeliveryDate(), Calendar.getInstance());	
          stmtPN.setString(5, packingNote.getRemark());  
          stmtPN.setLong(6, packingNote.getStatus().getID());          
          stmtPN.setLong(7, packingNote.getDistributionPoint().getID());	     
          stmtPN.setLong(8, packingNote.getDeliveryPoint().getID());	    
          stmtPN.setLong(9, packingNote.getProcessBU().getID());	    
          stmtPN.setLong(10, packingNote.getInvoiceBU().getID());
          // Without an employee the parameter is sent as SQL NULL.
          if (packingNote.getEmployee() == null) {
          	  stmtPN.setNull(11, java.sql.Types.NUMERIC);
          } else {
          	  stmtPN.setLong(11, packingNote.getEmployee().getID());
          }            
          stmtPN.setLong(12, packingNote.getPlantDepartment().getID());
          stmtPN.setLong(13, packingNote.getTransportArticle().getID());
          // The clean return flag is passed as "Y" or "N".
          stmtPN.setString(14, packingNote.isCleanReturn() ? "Y" : "N");
          stmtPN.setByte(15, packingNote.getSequenceNumber());
          
          // Without a deadline the parameter is sent as a NULL DATE; otherwise the deadline is
          // passed as a time value.
          if (packingNote.getDeadline() == null) {
          	  stmtPN.setNull(16, java.sql.Types.DATE);
          } else {
          	  stmtPN.setTime(16, packingNote.getDeadline());
          }   
          
          stmtPN.setShort(17, packingNote.getOccupancy());
          stmtPN.setLong(18, sysUserID);         
          // Each imported packing note gets the current time as its timestamp.
          stmtPN.setTimestamp(19, new Timestamp(System.currentTimeMillis()));

          stmtPN.setInt(20, packingNote.getOrigin());
          stmtPN.setDate(21, packingNote.getOriginalDate());
          
          stmtPN.execute();
          
          // The id returned by the procedure is set on the packing note before it is returned.
          packingNote.setID(stmtPN.getLong(1));
          
          return packingNote.getID();
          
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
		}	
		
        return 0L;
    	
    }
    
    /**
     * Must be called before packing note lines are imported; the call has 18 parameters and is
     * released by closePackingNoteLine.
     */
    public void preparePackingNoteLine (Transaction trans)  throws ServerArchipelException{
    	
        this.con = trans.getConnection(); 
        
    	this.sysUserID = trans.getSysUserID();    	
    	
        try {
            stmtPNL = con.prepareCall("begin PACK_PACKINGNOTELINE.CFbStoreOrCreate(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;");
        } catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        }
    	
    }
    
    
    public void closePackingNoteLine () throws ServerArchipelException {
    	
        try {
            if (stmtPNL != null) {
                stmtPNL.close();
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, Locale.getDefault());
        }    	
    	
    }

    
}
