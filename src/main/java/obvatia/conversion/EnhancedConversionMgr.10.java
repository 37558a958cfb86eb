package obvatia.conversion;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Debtor;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Locale;

public class EnhancedConversionMgr
{
  protected Session session = null;
  private Connection con = null;
  private long sysUserID = 0;

  /**
   * Gets and releases its own transaction; 0 is returned when the lookup fails and the handler
   * does not throw.
   */
  public long getFirstCountryID() throws ServerArchipelException
  {
    Transaction trans = null;
    try
    {
      trans = TransactionManager.getInstance().getTransaction(getSession());
      return getFirstCountryID(trans);
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
      return 0;
    }
    finally
    {
      // Runs even when getTransaction failed, in which case trans is still null.
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

  public long getFirstCountryID(Transaction trans) throws ServerArchipelException
  {
    Connection conn = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    long countryID = 0;
    try
    {
      stmt = conn.prepareStatement("select country_id from country where code != '-' order by country_id");
      rs = stmt.executeQuery();
      // The first row is the lowest country ID whose code is not '-'; with no such row, getLong
      // fails and 0 is returned after the handler runs.
      rs.next();
      countryID = rs.getLong(1);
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
      catch (Exception ignore)
      {
      }
      // returning here also swallows anything thrown by the error handler
      return countryID;
    }
  }

  private CallableStatement stmtCustomerForIH = null;
  private CallableStatement stmtDebtorForIH = null;
  private CallableStatement stmtUpdateCuttOffDate = null;

  /**
   * Must run before getCustomerInfoForIH, getDebtorInfoForIH and updateCuttOffDate, and pairs with
   * closeIHStatements; the statements stay bound to this transaction's connection.
   */
  public void prepareIHStatements(Transaction trans) throws ServerArchipelException, Exception
  {
    con = trans.getConnection();
    sysUserID = trans.getSysUserID();
    String sqlStatement = "";
    sqlStatement = "SELECT CUSTOMER_ID, LEGALNAME FROM CUSTOMER WHERE CUSTOMERNUMBER = ? ";
    stmtCustomerForIH = con.prepareCall(sqlStatement);
    sqlStatement = "SELECT C.CUSTOMER_ID, C.LEGALNAME, C.DEFAULTBUSINESSUNIT_ID, C.CURRENCY_ID, "
                   + " A.ADDRESS_ID, A.STREET, A.ZIPCODE, A.CITY, CR.INVOICEAMOUNTDECIMALS"
                   + " FROM  CUSTOMER C, ADDRESS A, CURRENCY CR "
                   + " WHERE C.CUSTOMERNUMBER = ? AND "
                   + " C.INVOICEADDRESS_ID = A.ADDRESS_ID(+) and C.CURRENCY_ID = CR.CURRENCY_ID ";
    stmtDebtorForIH = con.prepareCall(sqlStatement);
    sqlStatement = "UPDATE CUSTOMERACTIVITIES set CUTOFFDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE CUSTOMER_ID = ? ";
    stmtUpdateCuttOffDate = con.prepareCall(sqlStatement);
  }

  public Customer getCustomerInfoForIH(long customerNumber) throws ServerArchipelException, Exception
  {
    Customer cust = null;
    ResultSet rs = null;
    try
    {
      stmtCustomerForIH.setLong(1, customerNumber);
      rs = stmtCustomerForIH.executeQuery();
      if (rs.next())
      {
        cust = new Customer(rs.getLong(1));
        cust.setLegalName(rs.getString(2));
        cust.setNumber(customerNumber);
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      // Returning from finally discards any exception from the handler or from closing, so callers
      // see null both for an unknown number and for a failure.
      return cust;
    }
  }

  public Debtor getDebtorInfoForIH(long debtorNumber) throws ServerArchipelException, Exception
  {
    Debtor debtor = null;
    ResultSet rs = null;
    try
    {
      stmtDebtorForIH.setLong(1, debtorNumber);
      rs = stmtDebtorForIH.executeQuery();
      if (rs.next())
      {
        debtor = new Debtor(rs.getLong(1));
        debtor.setLegalName(rs.getString(2));
        debtor.setNumber(debtorNumber);
        debtor.setDefaultBU(new BusinessUnit(rs.getLong(3)));
        debtor.setCurrency(new Currency(rs.getLong(4)));
        // Column 9 comes from the inner join on CURRENCY, so a customer whose currency has no
        // CURRENCY row returns no row and this method gives null.
        debtor.getCurrency().setInvoiceAmountDecimals(rs.getInt(9));
        long addressID = rs.getLong(5);
        // The outer join (+) returns NULL address columns when the customer has no invoice
        // address; billing info is only set when an address ID is present.
        if (!rs.wasNull())
        {
          CustomerBillingInfo cbi = new CustomerBillingInfo();
          Address invoiceAddress = new Address(addressID);
          invoiceAddress.setStreet(rs.getString(6));
          invoiceAddress.setZipCode(rs.getString(7));
          invoiceAddress.setCity(rs.getString(8));
          cbi.setInvoiceAddress(invoiceAddress);
          debtor.setCustomerBillingInfo(cbi);
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      // As with the customer lookup, null means either no matching customer number or a swallowed
      // failure.
      return debtor;
    }
  }

  /**
   * Exceptions other than SQLException are not caught here and reach the caller.
   */
  public void updateCuttOffDate(long customerID, java.sql.Date cuttOffDate) throws ServerArchipelException
  {
    try
    {
      stmtUpdateCuttOffDate.setDate(1, cuttOffDate);
      // The user ID comes from the session field, not from the transaction's sysUserID stored in
      // prepareIHStatements, so session must be set before this is called.
      stmtUpdateCuttOffDate.setLong(2, session.getSysUserProfile().getObjectID());
      stmtUpdateCuttOffDate.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
      stmtUpdateCuttOffDate.setLong(4, customerID);
      stmtUpdateCuttOffDate.execute();
    }
    catch (java.sql.SQLException sqle)
    {
      ExceptionHandlerServer.handle(sqle, Locale.getDefault());
    }
  }

  /**
   * Each statement is closed only if prepared; if one close throws, the later ones stay open.
   */
  public void closeIHStatements() throws ServerArchipelException, Exception
  {
    if (stmtCustomerForIH != null)
    {
      stmtCustomerForIH.close();
    }
    if (stmtDebtorForIH != null)
    {
      stmtDebtorForIH.close();
    }
    if (stmtUpdateCuttOffDate != null)
    {
      stmtUpdateCuttOffDate.close();
    }
  }

  /**
   * Returns true if at least one matching row exists; on a failure the handler is called and false
   * is returned unless it throws.
   */
  public boolean existIssueHistory(Transaction trans, java.sql.Timestamp assignDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select issuehistory_id from issuehistory where assigndate = ? and primaryid = ? and processbusinessunit_id = ? ");
      stmt.setTimestamp(1, assignDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        // The finally block still closes the result set and statement after this return.
        return true;
      }
      return false;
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
    // Reached only when the try block threw and the handler returned normally.
    return false;
  }

  public boolean existOutOfCirculationHistory(Transaction trans, java.sql.Timestamp outOfCircDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The stored dates are compared with equals, which also compares nanoseconds, so the nanos
      // are cleared first; this changes the caller's Timestamp object too.
      outOfCircDate.setNanos(0);
      String sqlStatement = "select outofcircdate from outofcirculationhistory where processbusinessunit_id = ? ";
      if (barcode != null)
      {
        sqlStatement += " and primaryid = ? ";
      }
      else
      {
        sqlStatement += " and primaryid is null ";
      }

      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, processBusinessUnit_id);
      if (barcode != null)
      {
        stmt.setString(2, barcode);
      }
      rs = stmt.executeQuery();
      // The date is matched in Java rather than in the WHERE clause, so every row for the unit and
      // barcode is read until one equals the given date.
      while (rs.next())
      {
        Timestamp date = rs.getTimestamp(1);
        if (date.equals(outOfCircDate))
        {
          return true;
        }
      }
      return false;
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
    return false;
  }

  /**
   * Unlike the other checks, the unit is matched against businessunit_id.
   */
  public boolean existRepairHistory(Transaction trans, java.sql.Timestamp repairDate, String barcode, long repairtype_id, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select repairhistory_id from repairhistory where repairdate = ? and primaryid = ? and repairtype_id = ? and businessunit_id = ? ");
      stmt.setTimestamp(1, repairDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, repairtype_id);
      stmt.setLong(4, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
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
    return false;
  }

  public boolean existSalesHistory(Transaction trans, java.sql.Timestamp salesDate, String barcode, long processBusinessUnit_id) throws ServerArchipelException
  {
    Connection con = trans.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("select garmentsaleshistory_id from garmentsaleshistory where salesdate = ? and primaryid = ? and processbusinessunit_id = ? ");
      stmt.setTimestamp(1, salesDate);
      stmt.setString(2, barcode);
      stmt.setLong(3, processBusinessUnit_id);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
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
    return false;
  }

  private CallableStatement stmtFindPriority = null;

  /**
   * Must run before getNextPriority and pairs with closeSRStatements.
   */
  public void prepareSRStatements(Transaction trans) throws ServerArchipelException, Exception
  {
    con = trans.getConnection();
    sysUserID = trans.getSysUserID();
    String sqlStatement = "";
    sqlStatement = "SELECT MAX(PRIORITY) FROM STOCKROOMSSERVICINGBU WHERE BUSINESSUNIT_ID = ? ";
    stmtFindPriority = con.prepareCall(sqlStatement);
  }

  /**
   * Returns one more than the highest priority already stored for the unit.
   */
  public int getNextPriority(long buID) throws ServerArchipelException, Exception
  {
    int priority = 0;
    ResultSet rs = null;
    try
    {
      stmtFindPriority.setLong(1, buID);
      rs = stmtFindPriority.executeQuery();
      if (rs.next())
      {
        priority = rs.getInt(1);
        // MAX over no rows yields one row holding NULL, which getInt reads as 0; the wasNull check
        // makes that case explicit.
        if (rs.wasNull())
        {
          priority = 0;
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      // Returning from finally discards any exception thrown above or by the handler, so the
      // caller always gets a value; an empty table or a NULL maximum gives 1, and a maximum of 4
      // gives 5.
      return priority + 1;
    }
  }

  public void closeSRStatements() throws ServerArchipelException, Exception
  {
    if (stmtFindPriority != null)
    {
      stmtFindPriority.close();
    }
  }

}
