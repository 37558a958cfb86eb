/*
 * Imports the fixed Status, InvoiceLineType, InvoiceFrequency, ARTransactionType and Stay data
 * through the stored procedure PACK_UTILITIES.ImportFixedInfo, then counts the rows in each of
 * those tables. The counts are written to the log only after the transaction commits. Any SQL
 * failure is passed to the handler and rethrown, so the commit is skipped, exitOnError is set and
 * the log is ended without counts.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Language;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.util.IProgressBarListener;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Used to convert the Status tables from legacy to the new app
 * 
 */
public class ConversionStatus{
  static boolean stopConversion = false;
  static IProgressBarListener progressBar;
  /**
   * helperMgr and lang1 are read once when the class is initialized, so ConversionMgr must already
   * provide them before ConversionStatus is first used, and later changes are not seen here.
   */
  static IHelperMgr helperMgr = (IHelperMgr) ConversionMgr.getHelperMgr();
  static Language lang1 = ConversionMgr.getLanguage1();
  static LogFile log = LogFile.getInstance();
  static int totalRecords = 0;

	/**
	 * Imports the fixed Status, InvoiceLineType, InvoiceFrequency, ARTransactionType
	 * and Stay data through a stored procedure and logs the record counts.
	 */
	static public void convertStatusFromBtrieve(IProgressBarListener progress){
    stopConversion = false;
    progressBar = progress;

    String code = "";
    String codeLegacy = "";

    Transaction transaction = null;
    Connection con = null;
    CallableStatement stmt = null;
    PreparedStatement stmtQuery = null;
    ResultSet rs = null;
		try{
      // create log file
      log.start("Status, InvoiceLineType, InvoiceFrequency, ARTransactionType, Stay");
			try{
				//transaction
        transaction = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
			}
			catch (Exception e){
				log.addMessage(e, "Session could not be retrieved.");
        ConversionMgr.exitOnError = true;
				return;
			}

      int totalStatus = 0;
      int totalInvLineType = 0;
      int totalInvFrequency = 0;
      int totalARTransctionType = 0;
      int totalStay = 0;

      con = transaction.getConnection();
      try{
        // Parameter 1 is the system user ID of the transaction and parameter 2 is the ID of
        // language 1.
        stmt = con.prepareCall("begin PACK_UTILITIES.ImportFixedInfo(?, ?); end;");
        stmt.setLong(1, transaction.getSysUserID());
        stmt.setLong(2, lang1.getID());
        stmt.execute();
        stmt.close();

        //get nr of records
        stmtQuery = con.prepareStatement("select count(*) from status");
        rs = stmtQuery.executeQuery();
        // count(*) always returns exactly one row, so next() is called without checking its
        // result.
        rs.next();
        totalStatus = rs.getInt(1);

        stmtQuery = con.prepareStatement("select count(*) from invoicelinetype");
        rs = stmtQuery.executeQuery();
        rs.next();
        totalInvLineType = rs.getInt(1);

        stmtQuery = con.prepareStatement("select count(*) from invoicefrequency");
        rs = stmtQuery.executeQuery();
        rs.next();
        totalInvFrequency = rs.getInt(1);

        stmtQuery = con.prepareStatement("select count(*) from artransactiontype");
        rs = stmtQuery.executeQuery();
        rs.next();
        totalARTransctionType = rs.getInt(1);

        stmtQuery = con.prepareStatement("select count(*) from stay");
        rs = stmtQuery.executeQuery();
        rs.next();
        totalStay = rs.getInt(1);

        rs.close();
        stmtQuery.close();
      }
      catch (SQLException sqle){
        // An SQL error is passed to the handler and then thrown again, so nothing is committed
        // and the conversion is reported as failed.
        ExceptionHandlerServer.handle(sqle, Locale.getDefault());
        throw sqle;
      }
      // The commit is reached only when the procedure call and all five counts succeed.
      transaction.commit();
      log.setTableName("Status");
      // The count is the number of rows now in the table, and it is passed as both arguments
      // because the import runs as a single procedure call.
      log.end(totalStatus, totalStatus);
      log.setTableName("InvoiceLineType");
      log.end(totalInvLineType, totalInvLineType);
      log.setTableName("InvoiceFrequency");
      log.end(totalInvFrequency, totalInvFrequency);
      log.setTableName("ARTransactionType");
      log.end(totalARTransctionType, totalARTransctionType);
      log.setTableName("Stay");
      log.end(totalStay, totalStay);
		}
		catch(Exception ex){
			log.addMessage(ex, "Conversion failed for Status, InvoiceLineType, InvoiceFrequency, ARTransactionType tables.");
      log.end();
      ConversionMgr.exitOnError = true;
			ex.printStackTrace();
		}
    finally{
      try{
        // The result set and statements are closed in finally on both success and failure.
        if (rs != null){
          rs.close();
        }
        if (stmtQuery != null){
          stmtQuery.close();
        }
        if (stmt != null){
          stmt.close();
        }
      }
      catch (Exception ex){}
      // Runs on every exit, including the early return after a session failure when the
      // transaction is still null.
      TransactionManager.getInstance().releaseTransaction(transaction);
    }
	}
}
