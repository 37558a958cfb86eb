/*
 * Converts garment and size price records from the Btrieve file a46_makk.btr into two general
 * price lists, one for replacement prices and one for sales prices, both using code "-". Each
 * record's garment and size codes are resolved to product and size IDs, and the record adds one
 * line to each list. Each line is flagged by comparing it with any row already stored for the same
 * list, product, size and start date. After the file is read, both lists are saved and
 * compactGeneralReplacementPrice merges rows that share one price into a single row for size "*".
 * Everything is committed in one transaction, and the row counts from countGeneralReplacementPrice
 * are logged.
 */
package obvatia.conversion;

import obvatia.bl.IHelperMgr;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSUtil;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 *
 * Class which implements all methods for conversion General sales and replacement price from Btrieve
 *
 */
@SuppressWarnings({"unchecked"})
public class ConversionGeneralSalesAndReplacementPrice {

  /**
   *Generic method that makes conversion general sales and replacement price from Btrieve
   */
  public static void convertGeneralSalesAndReplacementPriceFromBtrieve(IProgressBarListener progressBar) {

    // All database work below runs in this one transaction, which is committed only after saving
    // and compaction and is rolled back if an exception escapes the outer try.
    Transaction trans = null;
    boolean bOk;
    long id = 0L;
    int count;
    int convNoOfDecimals;
    String garmentCode;
    String sizeCode;
    Calendar cal;
    Date startDate;
    double replacementPriceValue, salesPriceValue;
    long productID;
    long sizeID;
    GeneralPriceList replacementPrice;
    ArrayList replacementPriceList;
    GeneralPriceList salesPrice;
    ArrayList salesPriceList;
    GeneralReplacementPrice repl;
    Product product;
    SizeDefinition sizeDefinition;
    GeneralSalesPrice sales;
    GenericPrice gp;
    long sizeStarID;
    Currency currency;

    Connection conn = null;

    //get all the manager
    LogFile log = LogFile.getInstance();
    // Managers come from ConversionMgr: helperMgr resolves codes to IDs, plantMgr supplies the
    // plant for the currency, and eMgr finds, adds and updates general prices.
    IHelperMgr helperMgr = ConversionMgr.getHelperMgr();
    IPlantMgr plantMgr = ConversionMgr.getPlantMgr();
    EnhancedConversionMgr eMgr = ConversionMgr.getEnhancedConversionMgr();

    String btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();

    // number of decimals to apply to prices
    convNoOfDecimals = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();

    try {

      //Open the Log
      log.start("Replacement and Sales Price Lists");

      try {
        // The transaction is requested for the session's system user; if this fails, nothing can
        // be read or written, so the conversion sets ConversionMgr.exitOnError and stops.
        trans = TransactionManager.getInstance().getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID());
      } catch (Exception ex) {
        log.addMessage(ex, "Session could not be retrieved.");
        log.end();
        ConversionMgr.exitOnError = true;
        return ;
      }

      //open file a46_makk.btr
      BtrieveDataManager dataManager;
      try {
        dataManager = new BtrieveDataManager(btrieveDictionartLoc, "Size of garmentcode", "a46_makk.btr");
      } catch (Exception ex) {
        log.addMessage(ex, "Can not opent a46_makk.btr.");
        log.end();
        ConversionMgr.exitOnError = true;
        return ;
      }

      // Any nonzero open status aborts the conversion before any record is read.
      int iStatus = dataManager.openFile();
      if (iStatus != 0) {
        log.addMessage("Conversion was stopped.");
        log.end();
        dataManager.closeFile();
        ConversionMgr.exitOnError = true;
        return;
      }

      // Records are read along key number 0 with the key size set here, so that key decides the
      // order in which lines are added to the lists.
      dataManager.setKeyNumber(0);
      dataManager.setKeySize(9);

      try {
        // The progress maximum equals the file's record count, and the bar is incremented once for
        // every record read in the loop below.
        progressBar.setMaxValue(dataManager.getNoRecords());
      } catch (RemoteException re) {
        dataManager.closeFile();
        log.addMessage("Conversion was stopped.");
        log.end();
        ConversionMgr.exitOnError = true;
        return;
      }

      currency = null;
      try {
        // Both lists get one currency: the default currency of the country of the plant in the
        // process business unit from the conversion settings.
        long plantID = ConversionMgr.getConversionSettings().getProcessBusinessUnit().getPlant().getID();
        Plant plant = (Plant) plantMgr.getPlant(plantID);
        currency = plant.getCountry().getDefaultCurrency();
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to get plant currency. " +
            "Conversion was stopped.");
        log.end();
        dataManager.closeFile();
        ConversionMgr.exitOnError = true;
        return;
      }


      sizeStarID = 0L;
      try {
        // Looks up the ID of the size definition whose code is "*"; compaction uses it as the size
        // of each merged row, so the conversion stops if it cannot be found.
        sizeStarID = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to find in table SizeDefinition CODE '*'.");
        ConversionMgr.exitOnError = true;
        return;
      }

      garmentCode = null;
      sizeCode = null;
      // Every converted line gets this same fixed start date, which is also part of the key used
      // to find existing prices and to group rows during compaction.
      cal = Calendar.getInstance();
      cal.set(2002, 0, 1, 0, 0, 0);
      startDate = new Date(cal.getTime().getTime());
      replacementPriceValue = 0;
      salesPriceValue = 0;
      product = null;
      sizeDefinition = null;
      productID = 0;
      sizeID = 0;
      gp = null;

      //general replacement price
      replacementPrice = new GeneralPriceList();
      replacementPriceList = new ArrayList();
      replacementPrice.setPriceLines(replacementPriceList);
      replacementPrice.setActive(true);
      replacementPrice.setPriceType(3);
      replacementPrice.setCode("-");
      replacementPrice.setDescription("Standard");
      replacementPrice.setAutoPriceUpdate(true);
      replacementPrice.setPriceIndexCode("");
      replacementPrice.setCurrency(currency);
      try {
        id = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID",
            "CODE", replacementPrice.getCode(),
            "PRICETYPE", Integer.toString(replacementPrice.getPriceType()));
        // If a list with this code and price type exists, its ID is used and its lines are checked
        // against stored rows; an exhausted result set means there is none, and -1 marks it for
        // insertion.
        replacementPrice.setID(id);
      } catch (ExhaustedResultSetException ex) {
        replacementPrice.setID(-1);
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to get general replacement price.");
      }

      //general sales price
      salesPrice = new GeneralPriceList();
      salesPriceList = new ArrayList();
      salesPrice.setPriceLines(salesPriceList);
      salesPrice.setPriceType(4);
      salesPrice.setActive(true);
      salesPrice.setCode("-");
      salesPrice.setDescription("Standard");
      salesPrice.setActive(true);
      salesPrice.setAutoPriceUpdate(true);
      salesPrice.setPriceIndexCode("");
      salesPrice.setCurrency(currency);
      try {
        id = helperMgr.getIDByCode(trans, "GENERALPRICELIST", "GENERALPRICELIST_ID",
            "CODE", salesPrice.getCode(),
            "PRICETYPE", Integer.toString(salesPrice.getPriceType()));
        salesPrice.setID(id);
      } catch (ExhaustedResultSetException ex) {
        salesPrice.setID(-1);
      } catch (Exception ex) {
        log.addMessage(ex, "Failed to get general sales price.");
      }

      // Loops while the read status is 0; the first nonzero status from readNextRecord ends the
      // loop.
      iStatus = dataManager.readFirstRecord();
      bOk = true;
      while (iStatus == 0) {
        try {

          // The flag is reset for every record, so a failed lookup skips only the current record.
          bOk = true;

          garmentCode = (String)dataManager.getField("Garment code");
          sizeCode = (String)dataManager.getField("Size code");
          // If a price field is null, unboxing it throws a NullPointerException, which the catch
          // at the end of this try handles by skipping the record.
          replacementPriceValue = ((Double)dataManager.getField("Replace price")).doubleValue();
          salesPriceValue = ((Double)dataManager.getField("Sale price")).doubleValue();

          //Get the ProductID for this GarmentCode
          try {
            // Only products with MODEL "Y" whose legacy code equals the garment code match; the
            // size lookup still runs after a failure here, so both problems of a record are
            // logged.
            productID = helperMgr.getIDByCode(trans, "PRODUCT", "PRODUCT_ID", "LEGACYPRODUCTCODE", garmentCode, "MODEL", "Y");
          } catch (Exception ex) {
            log.addMessage(ex, new StringBuffer("Failed to find in PRODUCT table LEGACYPRODUCTCODE ").
                append(garmentCode).append(".").toString());
            bOk = false;
          }

          //Get the SizeDefinitionID for this SizeCode
          try {
            sizeID = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode);
          } catch (Exception ex) {
            log.addMessage(ex, new StringBuffer("Failed to find in SIZEDEFINITION table CODE ")
               .append(sizeCode).append(".").toString());
            bOk = false;
          }

          if (bOk) {

            // Both prices are rounded to 4 places first; the replacement price is then rounded
            // again to the configured number of decimals, while the sales price keeps its 4-place
            // value.
            replacementPriceValue = ABSUtil.round(replacementPriceValue, 4);
            salesPriceValue = ABSUtil.round(salesPriceValue, 4);

            repl = new GeneralReplacementPrice();
            sales = new GeneralSalesPrice();

            // The product and size objects carry only their IDs and are shared by the replacement
            // line and the sales line of this record.
            product = new Product(productID);
            sizeDefinition = new SizeDefinition(sizeID);

            repl.setProduct(product);
            repl.setSizeDefinition(sizeDefinition);
            repl.setPrice(ABSUtil.round(replacementPriceValue, convNoOfDecimals));
            repl.setStartDate(startDate);
            // Flag 'X' stays on a line only when it matches a stored row and the price is
            // unchanged.
            repl.setDbFlag('X');
            replacementPriceList.add(repl);

            sales.setProduct(product);
            sales.setSizeDefinition(sizeDefinition);
            sales.setPrice(salesPriceValue);
            sales.setStartDate(startDate);
            sales.setDbFlag('X');
            salesPriceList.add(sales);

            //existing
            if (replacementPrice.getID() != -1) {
              repl.setGeneralPriceList(replacementPrice);
              try{
                gp = eMgr.findGeneralPrice(trans, "GENERALREPLACEMENTPRICE",
                    replacementPrice.getID(), startDate, productID, sizeID, 0, 0, null);
                repl.setID(gp.getID());
                if (repl.getPrice() != gp.getPrice()) {
                  repl.setDbFlag('U');
                }
              } catch (ExhaustedResultSetException ex) {
                // No stored row exists for this product and size, so the line is flagged 'I'.
                repl.setDbFlag('I');
              } catch (Exception ex) {
                // On any other lookup error the line is taken out of the list, so it is not saved,
                // and the record's codes are logged.
                replacementPriceList.remove(repl);
                log.addMessage(ex, new StringBuffer("Fail to get replacement price for product/size ")
                          .append(garmentCode).append("/").append(sizeCode).toString());
              }
            } else {
              // When the list itself is new, none of its lines can exist yet, so each line is
              // flagged 'I'.
              repl.setDbFlag('I');
            }

            if (salesPrice.getID() != -1) {
              sales.setGeneralPriceList(salesPrice);
              try{
                gp = eMgr.findGeneralPrice(trans, "GENERALSALESPRICE",
                    salesPrice.getID(), startDate, productID, sizeID, 0, 0, null);
                sales.setID(gp.getID());
                if (sales.getPrice() != gp.getPrice()) {
                  sales.setDbFlag('U');
                }
              } catch (ExhaustedResultSetException ex) {
                sales.setDbFlag('I');
              } catch (Exception ex) {
                salesPriceList.remove(sales);
                log.addMessage(ex, new StringBuffer("Fail to get sales price for product/size ")
                          .append(garmentCode).append("/").append(sizeCode).toString());
              }
            } else {
              sales.setDbFlag('I');
            }
          }
        } catch (NullPointerException npe) {
          String message = "NullPointer exception." + "Line with primary key "
              + dataManager.getField("Primary key") + " not imported !";
          ExceptionHandlerServer.handleWithLogOnly(npe, message);
          log.addMessage(message);
        }

        iStatus = dataManager.readNextRecord();
        // A RemoteException from the progress bar is treated as a stop by the user: the counts are
        // logged, the file is closed and the method returns before saving and committing, after
        // which the finally block runs as well.
        try {
          progressBar.increment();
        } catch (RemoteException re) {
          log.addMessage(re, "Conversion was stopped by the user.");

          //write msg for the number of inserted or updated items
          log.setTableName("GeneralReplacementPriceList");
          count = countGeneralReplacementPrice(trans, "generalreplacementprice");
          log.end(count, count);
          log.setTableName("GeneralSalesPriceList");
          count = countGeneralReplacementPrice(trans, "generalsalesprice");
          log.end(count, count);

          dataManager.closeFile();
          return;
        }
      }//while
      dataManager.closeFile();

      //update and insert into database
      if (replacementPrice.getID() != -1) {
        try {
          eMgr.updateGeneralPriceList(trans, replacementPrice);
        } catch (Exception ex) {
          log.addMessage(ex, "Fail to update general replacement price.");
        }
      } else {
        try {
          eMgr.addGeneralPriceList(trans, replacementPrice);
        } catch (Exception ex) {
          log.addMessage(ex, "Fail to add general replacement price.");
        }
      }

      if (salesPrice.getID() != -1) {
        try {
          eMgr.updateGeneralPriceList(trans, salesPrice);
        } catch (Exception ex) {
          log.addMessage(ex, "Fail to update general sales price.");
        }
      } else {
        try {
          eMgr.addGeneralPriceList(trans, salesPrice);
        } catch (Exception ex) {
          log.addMessage(ex, "Fail to add general sales price.");
        }
      }

      //to remove duplicated data in GeneralReplacementPrice and GeneralSalesPrice table
      compactGeneralReplacementPrice(trans, log, sizeStarID);

      trans.commit();

    } catch (Exception ex) {
      try {
        // Rollback errors are ignored so that the error flag is still set and the finally block
        // still runs.
        trans.rollback();
      } catch (Exception exc2) {
      }
      ex.printStackTrace();
      ConversionMgr.exitOnError = true;
    } finally {
      //write msg for the number of inserted or updated items
      log.setTableName("GeneralReplacementPriceList");
      // Counts are read in the finally block, so they are logged on success and on failure, and a
      // failed count is logged as 0. The same total is passed as both arguments.
      count = 0;
      try {
        count = countGeneralReplacementPrice(trans, "generalreplacementprice");
      } catch (Exception exc2) {
      }
      log.end(count, count);

      log.setTableName("GeneralSalesPriceList");
      count = 0;
      try {
        count = countGeneralReplacementPrice(trans, "generalsalesprice");
      } catch (Exception exc2) {
      }
      log.end(count, count);

      // The transaction is released on every path that reaches this try, including the user-stop
      // return.
      TransactionManager.getInstance().releaseTransaction(trans);
    }
  }

  /**
   *Method to remove duplicated data in GENERALXXXXPRICE table
   */
  private static void compactGeneralReplacementPrice(Transaction trans, LogFile log, long sizeStarID) throws Exception {

    // For each of the two price tables, finds list, product and start-date groups of products with
    // typeofmerchandise 2 where every row has one and the same price. Each such group is replaced
    // by a single row for the "*" size. For example, sizes S, M and L all at 10.0 give one price
    // group with count 3, so the three rows are deleted and one row for "*" at 10.0 is inserted. S
    // at 10.0 and M at 12.0 give two price groups and are left as they are.
    long generalPriceListID;
    long productID;
    long systemUserID;
    Date startDate;
    double priceValue;
    int count;
    Connection conn = null;

    PreparedStatement stmt1 = null;
    PreparedStatement stmt2 = null;
    PreparedStatement stmt3 = null;
    PreparedStatement stmt4 = null;
    ResultSet rs1 = null;
    ResultSet rs2 = null;

    // The entries complete the table names general<entry>price, so the same four statements serve
    // the replacement table and the sales table.
    String[] tableList = {"replacement", "sales"};
    int[] totalItems = {0, 0};

    for (int i = 0; i < tableList.length; i++) {
      generalPriceListID = 0;
      systemUserID = trans.getSysUserID();
      count = 0;
      priceValue = 0;

      try {

        conn = trans.getConnection();

        stmt1 = conn.prepareStatement("select distinct a.generalpricelist_id, a.product_id, a.startdate "+
                                      " from general" + tableList[i] + "price a, product b " +
                                      " where a.product_id = b.product_id " +
                                      "and b.typeofmerchandise = " + 2);

        stmt2 = conn.prepareStatement("select price, count(*) " +
                                      " from general" + tableList[i] + "price a " +
                                      " where a.generalpricelist_id = ? " +
                                      "   and a.product_id = ? " +
                                      "   and a.startdate = ? " +
                                      " group by a.generalpricelist_id, a.product_id, a.startdate, a.price");

        stmt3 = conn.prepareStatement("delete from general" + tableList[i] + "price " +
                                      " where generalpricelist_id = ? " +
                                      "   and product_id = ? " +
                                      "   and startdate = ? ");

        // The new row's ID comes from the table's sequence, and its user and timestamp come from
        // the transaction's system user and the database time.
        stmt4 = conn.prepareStatement("insert into general" + tableList[i] + "price " +
                                      " (general" + tableList[i] + "price_id, generalpricelist_id, " +
                                      "  product_id, sizedefinition_id, startdate, price, " +
                                      "  systemuser_id, timestamp) " +
                                      " values (seq_general" + tableList[i] + "price.nextval, ?, ?, ?, ?, ?, " +
                                      systemUserID + ", sysdate)");

        //list all generalpricelist_id, product_id, startdate
        //for each line above check duplication
        try {
          for (rs1 = stmt1.executeQuery(); rs1.next(); ){

            generalPriceListID = rs1.getLong(1);
            productID = rs1.getLong(2);
            startDate = rs1.getDate(3);

            stmt2.setLong(1, generalPriceListID);
            stmt2.setLong(2, productID);
            stmt2.setDate(3, startDate);

            // Each combination came from the first query, so at least one price group exists and
            // the first next() is expected to find a row.
            rs2 = stmt2.executeQuery();
            rs2.next();
            priceValue = rs2.getDouble(1);
            count = rs2.getInt(2);

            // The rows are merged only when there is no second price group and the single group
            // has more than one row; a lone row (count 1) is left alone.
            if (!rs2.next() && count != 1) {

              stmt3.setLong(1, generalPriceListID);
              stmt3.setLong(2, productID);
              stmt3.setDate(3, startDate);
              stmt3.executeUpdate();

              stmt4.setLong(1, generalPriceListID);
              stmt4.setLong(2, productID);
              stmt4.setLong(3, sizeStarID);
              stmt4.setDate(4, startDate);
              stmt4.setDouble(5, priceValue);
              stmt4.executeUpdate();
            }
          }
        } catch (Exception ex) {
          // An exhausted result set moves on to the next table; any other error is passed to the
          // outer handler.
          if (ex instanceof ExhaustedResultSetException) {
            continue;
          } else {
            throw ex;
          }
        }//end try
      } catch (Exception ex) {
        // Other errors are reported and logged, and the loop still goes on to the next table, so a
        // failure on the replacement table does not stop the sales table.
        ExceptionHandlerServer.handle(ex, Locale.getDefault());
        ex.printStackTrace();
        if (ex instanceof ExhaustedResultSetException) {
          continue;
        } else {
          log.addMessage(ex, "Fail to delete duplicate general replacement price.");
        }
      } finally {
        // Results and statements are closed after every table, and close errors are ignored so
        // that the next table is still processed.
        try {
          if (rs1 != null) {
            rs1.close();
          }
          if (rs2 != null) {
            rs2.close();
          }
          if (stmt1 != null) {
            stmt1.close();
          }
          if (stmt2 != null) {
            stmt2.close();
          }
          if (stmt3 != null) {
            stmt3.close();
          }
          if (stmt4 != null) {
            stmt4.close();
          }

        } catch (Exception ex) {
          //do nothing
        }
      }//try general + tableList[i] +price
    }//for tableList[i]
  }

  /**
   *Method to get the number of row in GENERALXXXXPRICE table
   */
  private static int countGeneralReplacementPrice(Transaction trans, String table) throws Exception {

    // Returns the row count of the named table, and is used for both the replacement and the sales
    // table; any error is reported and the count stays 0.
    int count;
    Connection conn = null;

    PreparedStatement stmt = null;
    ResultSet rs = null;

    count = 0;

    try {

      conn = trans.getConnection();

      stmt = conn.prepareStatement("select count(*) from " + table);

      // count(*) returns one row, so only the first row is read.
      for (rs = stmt.executeQuery(); rs.next(); ) {
        count = rs.getInt(1);
        break;
      }
    } catch (Exception ex) {
      ExceptionHandlerServer.handle(ex, Locale.getDefault());
      //do nothing
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (stmt != null) {
          stmt.close();
        }
      } catch (Exception ex) {
        //do nothing
      }
    }
    return count;
  }
}
