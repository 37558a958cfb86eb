/*
 * Converts legacy customer article lists and garment contracts, read from Btrieve files, into
 * ProductListPerCustomer rows and into the customer wash, rent, sales, replacement and
 * label-layout price tables. convertProductListPerCustomerFromBtrieve opens all files and then
 * makes two passes. The first pass reads the article-per-customer file and writes one product list
 * row per customer and article, with its prices. The second pass reads the contract file and
 * writes garment or garment-set rows that inherit settings from the parent article's row, so it
 * depends on the first pass having run. Prices go through convertCustomerPrice, which updates a
 * matching row or inserts a new one; files, delegates and counters are static state shared by all
 * helpers.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IHelperMgr;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLabelLayoutPrice;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.CustomerReplacementPrice;
import obvatia.bl.customer.CustomerSalesPrice;
import obvatia.bl.customer.CustomerWashPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PDProvider;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerLabelLayoutPrice;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerReplacementPrice;
import obvatia.dal.customer.IPDCustomerSalesPrice;
import obvatia.dal.customer.IPDCustomerWashPrice;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ExhaustedResultSetException;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.IProgressBarListener;

import btrieve.BtrieveDataManager;

import java.rmi.RemoteException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * 1. conversion for PRODUCTLISTPERCUSTOMER and all price tables for
 * customer
 * 2. conversion for PRODUCTLISTPERCUSTOMER - encompass articles and contracts
 * (WISARR+C27AARR, A50KNTR) - all prices for garments
 * 3. add CustomerLabelLayoutPrice - for code and name emblems
 */
public class ConversionProductListPerCustomer {
        /**
         * Class objects for the persistence delegate interfaces. Each is resolved through
         * loadClass the first time the conversion asks PDProvider for that delegate, and the
         * cached value is reused on later runs.
         */
        static Class ipdCustomerClass;
        static Class ipdPriceListPerCustomerClass;
        static Class ipdCustomerLabelLayoutPriceClass;
        static Class ipdCustomerReplacementPriceClass;
        static Class ipdCustomerSalesPriceClass;
        static Class ipdCustomerRentPriceClass;
        static Class ipdCustomerWashPriceClass;
        static Class ipdProductListPerCustomerClass;
        /**
         * Turns a class name into its Class object. A missing class is rethrown as
         * NoClassDefFoundError carrying the original message, so callers get an Error instead of a
         * checked exception.
         */
        static Class loadClass(String a) {
            try {
                return Class.forName(a);
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    
    // progress bar       
        private static IProgressBarListener progressBar;
    
    // art files
    // articleCustomerFile = wis_arr file for article list per customer
    // contractFile = garments contracts file
    // finishingMethodFile = article list per customer with specif fin method
    // priceTableFile = price table file
    // garmentSizeFile = garments prices per price list per customer    
    private static BtrieveDataManager articleCustomerFile, contractFile, finishingMethodFile,
                                      countPlaceFile, articleCustomer2File, garmentSizeFile, 
                                      addCustomerFile, priceTableFile;
    /**
     * Cleared when B21_apwr.btr cannot be created or opened. Both passes check it before the
     * private-customer test, and closeFiles checks it too, so a missing file only turns off the
     * skipping of privately owned customers and does not stop the conversion.
     */
    private static boolean addCustomerFileExists = true;    
    
    /**
     * Shared log. The table name set with start or setTableName decides which section the
     * following messages and end counts belong to.
     */
    private static LogFile log = LogFile.getInstance(); // log file object
    
    /**
     * Copied from the conversion settings at the start of a run. It decides whether the H22
     * finishing-method file is opened and read, where the first pass takes its finishing-method
     * code from, and whether closeFiles closes that file.
     */
    private static boolean standardFinishingMethod;
    
    // records counter
    private static int itemsConverted, itemsTotal;
    /**
     * Counters for the four price tables. They are wrapped in MyInt so that convertCustomerPrice
     * can raise the caller's totals through its parameters. They are reset at the start of every
     * run and reported per table by closeFiles.
     */
    private static MyInt itemsConvertedWash, itemsTotalWash,
                         itemsConvertedRent, itemsTotalRent,
                         itemsConvertedSales, itemsTotalSales,
                         itemsConvertedRepl, itemsTotalRepl;
    
    // wrappers
    private static IHelperMgr helperMgr;
    private static IContractMgr priceMgr;
   
    // persistence delegates
    private static IPDProductListPerCustomer pdProductListPerCustomer;
    /**
     * Delegates for the price tables. addOrUpdateCustomerPrice picks one of the wash, rent, sales
     * or replacement delegates by the runtime type of the price object.
     */
    private static IPDCustomerWashPrice pdCustomerWashPrice;
    private static IPDCustomerRentPrice pdCustomerRentPrice;
    private static IPDCustomerSalesPrice pdCustomerSalesPrice;
    private static IPDCustomerReplacementPrice pdCustomerReplacementPrice;
    /**
     * Used only for the emblem prices of the collar and name articles in the first pass.
     */
    private static IPDCustomerLabelLayoutPrice pdCustomerLabelLayoutPrice;
    /**
     * Used by convertPriceListPerCustomer to create a customer's two price lists when the first
     * pass meets a newly loaded customer.
     */
    private static IPDPriceListPerCustomer pdPriceListPerCustomer;
    /**
     * Loads the full customer record once its id is known, so the price lists can copy the
     * customer's active and inactive dates.
     */
    private static IPDCustomer pdCustomer;
    
    // price types in the garment price list
    private static final int SALES = 1;
    /**
     * Type tags for the MyGenericPrice entries gathered from g59_makr. Two entries are equal only
     * when their tags match, so a sales price and a replacement price of the same value are
     * counted apart, and retrievePrices picks the most frequent value for each tag.
     */
    private static final int SALES_OLD = 2;
    private static final int REPLACEMENT = 3;
    private static final int REPLACEMENT_OLD = 4;
    
    // increments the progress bar, false if the user stopped the conversion
    private static boolean incrementProgressBar() {
        // A RemoteException from the progress bar is taken as the user stopping the run. The files
        // are closed and the log is ended with zero price counts. Every caller returns at once
        // when this gives false.
        boolean increment = true;
        try {
            progressBar.increment();
        } catch (RemoteException ex) {
            log.addMessage(ex, "Conversion was stopped by the user.");
            closeFiles(0, 0, 0, 0, 0, 0, 0, 0); 
            increment = false;
        }
        return increment;
    }
    
    // for closing the bt files
    private static void closeFiles(int cw, int tw, int cr, int tr, int cs, int ts, int cre, int tre) {
        
       // Each file is closed only if it was created, so this can be called at any stage, even
       // before all files were opened. The parameters are the converted and total counts for wash,
       // rent, sales and replacement prices, logged after the main table's totals.
       if (articleCustomerFile != null) {articleCustomerFile.closeFile();}
       if (countPlaceFile != null) {countPlaceFile.closeFile();}
       if (articleCustomer2File != null) {articleCustomer2File.closeFile();}
       // The H22 file is created only for non-standard finishing methods, so the same flag guards
       // closing it.
       if (!standardFinishingMethod && (finishingMethodFile != null)) {finishingMethodFile.closeFile();}
       if (contractFile != null) {contractFile.closeFile();}

       if (garmentSizeFile != null) {garmentSizeFile.closeFile();}
       // addCustomerFile can be non-null but unopened when openFile failed, which is why the
       // exists flag is checked as well.
       if (addCustomerFileExists && (addCustomerFile != null)) {addCustomerFile.closeFile();}
       if (priceTableFile != null) {priceTableFile.closeFile();}
       
       // Each log.end closes one section: first the product list totals, then one section per
       // price table under its own table name.
       log.end(itemsConverted, itemsTotal);
       log.setTableName("CustomerWashPrice"); log.end(cw, tw);
       log.setTableName("CustomerRentPrice"); log.end(cr, tr);
       log.setTableName("CustomerSalesPrice"); log.end(cs, ts);
       log.setTableName("CustomerReplacementPrice"); log.end(cre, tre);  
    }
  
    /**    
     * Creates a new instance of ConversionProductListPerCustomer
     */
    
    public ConversionProductListPerCustomer() {
    }
    
    
    /**
     * Runs the whole conversion and reports failure by logging and setting
     * ConversionMgr.exitOnError. The progress bar passed in is stored in the static field so
     * incrementProgressBar can reach it. The bar is sized first by the article file and later by
     * the contract file.
     */
    public static void convertProductListPerCustomerFromBtrieve(IProgressBarListener progressbar) {
        String primaryKey; // key for accessing the bt files
        ProductListPerCustomer productListPerCustomer, parentProductListPerCustomer;
        Product product;
         
        Customer customer;
        SizeDefinition sizeDefinition;
        FinishingMethod finishingMethod;
        CustomerWashPrice priceWash;
        CustomerRentPrice priceRent;
        CustomerSalesPrice priceSales, priceSalesOld;
        CustomerReplacementPrice priceReplacement, priceReplacementOld;
        PriceListPerCustomer priceList;
        
        double priceWashValue, priceWashValueOld;
        Date startDateWash, startDateWashOld;
        double priceRentValue, priceRentValueOld;
        Date startDateRent, startDateRentOld;
        double priceSalesValue, priceSalesValueOld;
        Date startDateSales, startDateSalesOld;
        double priceReplValue, priceReplValueOld;
        Date startDateRepl, startDateReplOld; 
        Calendar cal;
        
        String msg;
        
        // idFirstProduct receives the id of the finishing method with code '-', the fallback used
        // whenever a record yields no finishing method.
        long idCustomer, idSizeMinus, idSizeStar, idProduct, idFinishingMethod, id, idResidualScheme, idFirstProduct;
        String garmentCodePrefix;
        String garmentCode;
        String setCode;
        String finishingMethodCode;
        String arrVEP;
        String countPlace;
        String contractType;
        
        long idParentProdListPerCustomer;
        long parentProductID; // id for the parent product
        long idParentProductGroup;
        long idProductGroup;
        String parentProductLegacyCode; // legacy code of the parent product
        String productGroupCode;
        int typeOfMerchandise;
        int soilWeight;
        int status;
                
        // Boxed so that the current customer number can be compared with the cached previous one
        // using equals. A null prevCustomerNumber forces a lookup.
        Long productNumber, customerNumber, prevCustomerNumber;
        
        String unique;
        
        boolean stopConversion;
        boolean bOk;
        // When true, existing-row lookups are skipped and every product list row is inserted
        // directly.
        boolean firstRun; // no product list per customer in the database yet
        
        // listPrice and auxPrice collect the sales and replacement prices of all sizes of one
        // garment. auxPrice is a reusable probe, and a copy of it is stored only when no equal
        // entry exists yet.
        ArrayList listPrice;
        MyGenericPrice auxPrice; 
        
        ResidualValueScheme rvs;
        
        int startYear, startWeek, endYear, endWeek;
        int depreciationWeeks;
        String invAfterDepr;
        ArrayList productAndProductGroup;
        Double auxDate;
        String suffix, legacyKey;
        // Records whether g59_makr had any size row for the current garment. Without one, no sales
        // or replacement price is written for the contract.
        boolean bFindPrices;
        // Set when the first pass loads a new customer and cleared after that record's prices are
        // written, so the customer's two price lists are created once per customer.
        boolean customerChanged = false;
        
        ConversionSettings conv;
        String btrieveDictionartLoc;
        String pwbPriceTable;
        int minCustomerNumber, maxCustomerNumber;
        // Defaults only. The second pass replaces both with the dates computed from each contract.
        Date dateInactive = ABSUtil.getDateFromYearMonthDay(2099, 11, 31);
        Date dateActive = ABSUtil.getDateFromYearMonthDay(1985, 0, 1);
        // Number of decimal places used by every ABSUtil.round call on prices, taken from the
        // conversion settings.
        int numberOfDecimalsForPrice;

        // Article numbers configured as the collar and name emblems. Records with these numbers go
        // to the label layout price table instead of becoming product list rows.
        long collarArt, nameArt;
        
        // connectivity
        Transaction trans = null;
        EnhancedConversionMgr enhancedConvertionMgr;
        IBillingMgr billingMgr;
        
        Language lang1;
        
        // The counters are static, so they are reset here; otherwise totals from an earlier run
        // would end up in this run's log.
        itemsConverted = 0;
        itemsTotal = 0;
        itemsConvertedWash = new MyInt(0);
        itemsTotalWash = new MyInt(0);
        itemsConvertedRent = new MyInt(0);
        itemsTotalRent = new MyInt(0);
        itemsConvertedSales = new MyInt(0);
        itemsTotalSales = new MyInt(0);
        itemsConvertedRepl = new MyInt(0);
        itemsTotalRepl = new MyInt(0);
        
        helperMgr = ConversionMgr.getHelperMgr();
        ConversionMgr.getContractMgr();
        ConversionMgr.getProductMgr();
        enhancedConvertionMgr = ConversionMgr.getEnhancedConversionMgr();
        priceMgr = ConversionMgr.getPriceMgr();
        billingMgr = ConversionMgr.getBillingMgr();
        
        lang1 = ConversionMgr.getLanguage1();
        
        collarArt = DOSConfiguration.getInstance().getCollarArt();
        nameArt = DOSConfiguration.getInstance().getNameArt();
          
        // Opens the log section for the product list table. closeFiles later ends it with
        // itemsConverted and itemsTotal.
        log.start("ProductListPerCustomer");
        
        numberOfDecimalsForPrice = ConversionMgr.getConversionSettings().getNumberOfDecimalsForPrice();
        
        // connectivity
        try {
            // All work below runs in one transaction tied to the session's system user. It is
            // committed in batches and released in the finally block at the end. If it cannot be
            // obtained, the run stops before anything is opened.
            trans = TransactionManager.getInstance().
                        getTransaction(helperMgr.getSession().getSysUserProfile().getObjectID()); 
        } catch(Exception e) {
            log.addMessage(e, "Transaction not found!");
            log.end(0, 0);            
            ConversionMgr.exitOnError = true;
            return;
        }
        try {
            
            // Each delegate is fetched by its interface Class, and the conditional loads and
            // caches that Class on first use. Any failure here, including while preparing the
            // product lookup, ends the run before the files are touched.
            pdProductListPerCustomer = (IPDProductListPerCustomer) PDProvider.getInstance().
                    getPersistenceDelegate(ipdProductListPerCustomerClass == null ? 
                (ipdProductListPerCustomerClass = loadClass("obvatia.dal.customer.IPDProductListPerCustomer")) : ipdProductListPerCustomerClass, 
                    helperMgr.getSession());
            pdCustomerWashPrice = (IPDCustomerWashPrice) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerWashPriceClass == null ? 
                (ipdCustomerWashPriceClass = loadClass("obvatia.dal.customer.IPDCustomerWashPrice")) : ipdCustomerWashPriceClass, 
                    helperMgr.getSession());
            pdCustomerRentPrice = (IPDCustomerRentPrice) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerRentPriceClass == null ? 
                (ipdCustomerRentPriceClass = loadClass("obvatia.dal.customer.IPDCustomerRentPrice")) : ipdCustomerRentPriceClass, 
                    helperMgr.getSession());
            pdCustomerSalesPrice = (IPDCustomerSalesPrice) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerSalesPriceClass == null ? 
                (ipdCustomerSalesPriceClass = loadClass("obvatia.dal.customer.IPDCustomerSalesPrice")) : ipdCustomerSalesPriceClass, 
                    helperMgr.getSession());
            pdCustomerReplacementPrice = (IPDCustomerReplacementPrice) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerReplacementPriceClass == null ? 
                (ipdCustomerReplacementPriceClass = loadClass("obvatia.dal.customer.IPDCustomerReplacementPrice")) : ipdCustomerReplacementPriceClass, 
                    helperMgr.getSession());
            pdCustomerLabelLayoutPrice = (IPDCustomerLabelLayoutPrice) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerLabelLayoutPriceClass == null ? 
                (ipdCustomerLabelLayoutPriceClass = loadClass("obvatia.dal.customer.IPDCustomerLabelLayoutPrice")) : ipdCustomerLabelLayoutPriceClass, 
                    helperMgr.getSession());
            pdPriceListPerCustomer = (IPDPriceListPerCustomer) PDProvider.getInstance().
                    getPersistenceDelegate(ipdPriceListPerCustomerClass == null ? 
                (ipdPriceListPerCustomerClass = loadClass("obvatia.dal.customer.IPDPriceListPerCustomer")) : ipdPriceListPerCustomerClass, 
                    helperMgr.getSession());
            
            pdCustomer = (IPDCustomer) PDProvider.getInstance().
                    getPersistenceDelegate(ipdCustomerClass == null ? 
                (ipdCustomerClass = loadClass("obvatia.dal.customer.IPDCustomer")) : ipdCustomerClass, 
                    helperMgr.getSession());
            // Prepares the lookup that getProductAndProductGroup uses in both passes. The finally
            // block at the end closes it.
            enhancedConvertionMgr.prepareGetProductAndProductGroup(trans);
        } catch(Exception e) {
            log.addMessage(e, "Persistence delegate could not be initialized!");
            log.end(0, 0);            
            ConversionMgr.exitOnError = true;
            return;
        }
        
        conv = ConversionMgr.getConversionSettings();
        
        btrieveDictionartLoc = ConversionMgr.getBtrieveDictionaryLoc();
        
        standardFinishingMethod = conv.isStdFinishingMethod();
        
        garmentCodePrefix = conv.getGarmentCodePrefix();
        
        minCustomerNumber = conv.getMinCustomerNumber();
        maxCustomerNumber = conv.getMaxCustomerNumber();
        pwbPriceTable = conv.getPWBPriceTable();
        
        // Null settings become empty strings so that the key building and string comparisons below
        // can run. A maximum customer number of 0 means no upper limit and is replaced by 999999.
        if (pwbPriceTable == null) {pwbPriceTable = "";}
        if (garmentCodePrefix == null) {garmentCodePrefix = "";}
        if (maxCustomerNumber == 0) {maxCustomerNumber = 999999;}
        
        progressBar = progressbar;
    
        // Any return inside this try, including the user-stop returns in both loops, still passes
        // through the finally block at the end. That block commits, releases the transaction and
        // calls closeFiles.
        try {
            // find id for size *
            try {
                // Size '*' goes on the garment rows of the second pass and size '-' on the article
                // rows of the first pass. A missing code in SizeDefinition stops the run.
                idSizeStar = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "*");
            } catch (Exception ex) {
                log.addMessage(ex, "Failed to find in table SizeDefinition CODE *.");
                ConversionMgr.exitOnError = true;                 
                   
                return;
            }
                        
            try {
                idSizeMinus = helperMgr.getIDByCode(trans, "SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", "-");
            } catch (Exception ex) {
                log.addMessage(ex, "Failed to find in table SizeDefinition CODE -.");
                ConversionMgr.exitOnError = true;                 
                   
                return;
            }

            // Residual value scheme '0' is the default for article rows. rvs is one shared object,
            // and the product list row keeps a reference to it. The second pass later changes its
            // id for each contract.
            try {
                // default residual for garments: 0
                idResidualScheme = helperMgr.getIDByCode(trans, "RESIDUALVALUESCHEME", "CODE", "RESIDUALVALUESCHEME_ID", "0");
                rvs = new ResidualValueScheme(idResidualScheme);
            } catch (Exception ex) {
                log.addMessage(ex, "Failed to find in table ResidualValueScheme CODE '0'.");
                ConversionMgr.exitOnError = true;                 
                   
                return;
            }
            
            try {
                // A missing '-' finishing method stops the run, because every record without a
                // finishing method falls back to this id.
                idFirstProduct = helperMgr.getIDByCode(trans, "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", "-");
            } catch (Exception ex) {
                log.addMessage(ex, "Failed to find in table FinishingMethod CODE - ");
                ConversionMgr.exitOnError = true;                 
                   
                return;
            }
            
            productAndProductGroup = new ArrayList(3);
            // One ProductListPerCustomer and one object per price type are created here and reused
            // for every record of both passes. Each record overwrites the fields it sets, so a
            // field that one record sets and a later record does not touch keeps the earlier
            // value.
            productListPerCustomer = new ProductListPerCustomer();
            
            // Straight even exchange is set to false once, here, and neither pass changes it.
            productListPerCustomer.setStraightEvenExchange(false);

            product = new Product(); customer = new Customer(); sizeDefinition = new SizeDefinition();
            finishingMethod = new FinishingMethod();
            priceWash = new CustomerWashPrice();
            priceRent = new CustomerRentPrice();
            // Rent type 1 is set once and kept for every rent price of both passes.
            priceRent.setTypeOfRent(1);
            priceSales = new CustomerSalesPrice();
            priceSalesOld = new CustomerSalesPrice();
            priceReplacement = new CustomerReplacementPrice();        
            priceReplacementOld = new CustomerReplacementPrice();  
            priceList = new PriceListPerCustomer();
            
            priceWashValue = 0.0; priceWashValueOld = 0.0;            
            // The date objects start at the epoch. The first pass changes the old-date objects in
            // place with setTime, while the second pass replaces them with new Date objects.
            startDateWash = new java.sql.Date(0); startDateWashOld = new java.sql.Date(0); 
            priceRentValue = 0.0; priceRentValueOld = 0.0; 
            startDateRent = new java.sql.Date(0); startDateRentOld = new java.sql.Date(0);
            priceSalesValue = 0.0; priceSalesValueOld = 0.0;
            startDateSales = new java.sql.Date(0); startDateSalesOld = new java.sql.Date(0);
            priceReplValue = 0.0; priceReplValueOld = 0.0; 
            startDateRepl = new java.sql.Date(0); startDateReplOld = new java.sql.Date(0);            
            // One Calendar, reused to shift mutation dates back by one year.
            cal = Calendar.getInstance();

            listPrice = new ArrayList(50);
            auxPrice = new MyGenericPrice(0L);
            auxDate = new Double(0);
            bFindPrices = false;
            
            idCustomer = 0;
            id = 0;      
            idProductGroup = 0;                                    
            productGroupCode = null;
            typeOfMerchandise = 0;
            // customerNumber starts at -1 so that it is defined even if the first read of wis_arr
            // finds nothing. prevCustomerNumber null forces a customer lookup for the first
            // record.
            productNumber = null; customerNumber = new Long(-1L); prevCustomerNumber = null;

            unique = "N";
            finishingMethodCode = "";
            // Starting defaults. Each record of the pass that uses these values assigns them again
            // before they are read.
            countPlace = ""; arrVEP = "E"; contractType = "E"; soilWeight = 0;
            
            stopConversion = false;
            // Stays false unless the database has no product list rows. This is checked once,
            // after the first wis_arr record is found.
            firstRun = false;
                
            // open wis_arr file
            try { 
                // Only the constructors run here, and a failure ends the run. The files are opened
                // one by one further down, where a failed open is logged and collected in
                // stopConversion.
                articleCustomerFile = new BtrieveDataManager(
                       btrieveDictionartLoc, "Article customer", "wis_arr.btr");          
                contractFile = new BtrieveDataManager(btrieveDictionartLoc,
                        "Contract", "a50_kntr.btr");
                // The H22 file is created only for non-standard finishing methods. In that mode it
                // supplies the finishing-method code per customer and article.
                if (!standardFinishingMethod) {
                    finishingMethodFile = new BtrieveDataManager(btrieveDictionartLoc,
                             "Add article p cust", "h22_avar.xtr");
                }
                
                countPlaceFile = new BtrieveDataManager(btrieveDictionartLoc,
                        "Count place article", "fsb_tpl.btr");

                articleCustomer2File = new BtrieveDataManager(btrieveDictionartLoc,
                        "Add article p cust2", "c27_aarr.btr");  
                garmentSizeFile = new BtrieveDataManager(btrieveDictionartLoc,
                         "Size garmentc/cust", "g59_makr.xtr");
                priceTableFile = new BtrieveDataManager(btrieveDictionartLoc,
                         "Price table", "fsb_prr.btr");
                
            } catch (Exception ex){
                log.addMessage(ex, "Conversion failed for ProductListPerCustomer table.");  
                log.end();
                ConversionMgr.exitOnError = true;
                return; 
            }
            
            status = 0;
            // Key 0 of wis_arr is twelve characters: six for the customer number and six for the
            // article number. The same layout is built later for c27_aarr and fsb_tpl, which use
            // twelve-character keys as well.
            articleCustomerFile.setKeyNumber(0);
            articleCustomerFile.setKeySize(12);
            // A failed open is only logged and flags stopConversion. That way every failing file
            // is reported before the run stops at the check after the progress bar is sized.
            status = contractFile.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("A50", status);
               stopConversion = true;
            }                
            contractFile.setKeyNumber(0);
            contractFile.setKeySize(25);
            if (!standardFinishingMethod) {
                status = finishingMethodFile.openFile();
                if (status != 0) {
                   log.addMessageUnableToOpen("H22_AVAR", status);
                   stopConversion = true;
                }                
                // The H22 key holds the customer number at offset 0 and the article number at
                // offset 8, sixteen bytes in all.
                finishingMethodFile.setKeyNumber(0);
                finishingMethodFile.setKeySize(16);
            }   
            
            status = countPlaceFile.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("FSB_TPL", status);
               stopConversion = true;
            }
            countPlaceFile.setKeyNumber(0);
            countPlaceFile.setKeySize(12);
            
            status = articleCustomer2File.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("C27_AARR", status);
               stopConversion = true;
            }
            articleCustomer2File.setKeyNumber(0);
            articleCustomer2File.setKeySize(12);    
            
            status = garmentSizeFile.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("G59_MAKR", status);
               stopConversion = true;
            }                
            garmentSizeFile.setKeyNumber(0);
            // The g59_makr key holds the customer number at offset 0, the garment code at offset 8
            // and the size code at offset 14, seventeen bytes in all. The second pass sets all
            // three fields.
            garmentSizeFile.setKeySize(17);

            status = priceTableFile.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("FSB_PRR", status);
               stopConversion = true;
            }                
            priceTableFile.setKeyNumber(0);
            // The fsb_prr key is a four-character price table followed by a six-character article
            // number, matching keyPRR built in the first pass.
            priceTableFile.setKeySize(10);

            // B21_apwr.btr is optional. A failure to create or open it is logged and only turns
            // off the private-customer check.
            addCustomerFile = null;
            addCustomerFileExists = true;
            try { 
                addCustomerFile = new BtrieveDataManager(
                       btrieveDictionartLoc, "Add customer 4", "B21_apwr.btr");
            } catch (Exception ex){
                log.addMessage(ex, "B21_apwr.btr not found.");
            }
            if (addCustomerFile == null) {
                addCustomerFileExists = false;
            } else {
                status = addCustomerFile.openFile();
                if (status != 0) {
                   log.addMessage(new StringBuffer("B21_apwr cannot be opened. Status ").
                                 append(status).toString());
                   addCustomerFileExists = false;
                }
            }
            
            // wis_arr is opened last, right before its record count sizes the progress bar.
            status = articleCustomerFile.openFile();
            if (status != 0) {
               log.addMessageUnableToOpen("WIS_ARR", status);
               stopConversion = true;
            }
                        
            try {
                // A RemoteException here counts as a stop, just like a failed open.
                progressBar.setMaxValue(articleCustomerFile.getNoRecords());
                progressBar.setValue(0);
            } catch (java.rmi.RemoteException e) {stopConversion = true;}
            // Reached once every open has been tried. closeFiles closes whichever files did open.
            if (stopConversion) {
                log.addMessage("Conversion stopped.");
                closeFiles(0, 0, 0, 0, 0, 0, 0, 0);
                ConversionMgr.exitOnError = true;
                return;
            }
            
            // The start key is the minimum customer number padded to six characters, followed by a
            // six-character suffix ending in 0. getGreaterOrEqual then lands on the first record
            // of that customer, or of the next higher customer present in the file.
            primaryKey = new Integer(minCustomerNumber).toString().trim();
            primaryKey = ABSUtil.LeftPad(primaryKey, 6);
            suffix = "     0";
            primaryKey = primaryKey + suffix;
            articleCustomerFile.setKeyField("Primary Key", primaryKey, 0);
            status = articleCustomerFile.getGreaterOrEqual();
            // Status 0 means a record was found. Any other status leaves customerNumber at -1 and
            // skips both the firstRun check and the first loop.
            if (status == 0) {
                // set the customer number
                customerNumber = new Long(((Double) articleCustomerFile.
                               getField("Customer number")).longValue());
            }
            idCustomer = 0;
            if (status == 0) {
                try {
                    // The table counts as empty when its first id is 0 or less. If the query
                    // itself fails, the run is also treated as a first run and rows are inserted
                    // without looking for existing ones.
                    firstRun = helperMgr.getFirstID(trans, "PRODUCTLISTPERCUSTOMER", "PRODUCTLISTPERCUSTOMER_ID") <= 0;
                } catch (Exception ex) {firstRun=true;}
            }         
            legacyKey = "";
            
            // Records arrive in key order, which starts with the customer number, so the loop ends
            // at end of file or at the first customer above maxCustomerNumber. Every branch that
            // continues must read the next record, refresh customerNumber and advance the progress
            // bar itself, because the read at the bottom is skipped. Leaving any of these out
            // would repeat the same record or stall the bar.
            while (	(status == 0) &&
                        (customerNumber.intValue() <= maxCustomerNumber)) {                
                try {
                    
                    // Counted before any skip, so the total includes private-customer, pool-piece,
                    // emblem and failed records.
                    itemsTotal++;
                    
//------------------------------------------------------------------------------------
// <CUSTOMER HANDLING>
// privately owned customers are skipped
//------------------------------------------------------------------------------------
                    
                    if (addCustomerFileExists) {
                        // The B21 key is the customer number right-aligned in six characters with
                        // leading spaces; for example, 123 becomes three spaces followed by 123.
                        addCustomerFile.setKeyNumber(0);
                        addCustomerFile.setKeySize(6);                    
                        String keyB21 = customerNumber.toString();
                        while (keyB21.length() < 6) {keyB21 = " ".concat(keyB21);}
                        addCustomerFile.setKeyField("Primary key", keyB21, 0);
                        if (addCustomerFile.readRecord() == 0) {
                            // 'J' marks a privately owned customer. Such a record is skipped with
                            // no database lookup or write.
                            if (((String) addCustomerFile.getField("Privately owned")).equals("J")) {
                                status = articleCustomerFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) articleCustomerFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;
                            }
                        }
                    }

                    // reset the ids
                    idProduct = 0; idFinishingMethod = 0; 
                    
                    // Kept for the log messages of the exception handlers at the end of the loop
                    // body.
                    legacyKey = (String) articleCustomerFile.getField("Primary Key");
                    
                    // set the article number
                    productNumber = new Long(((Double) articleCustomerFile.
                                    getField("Article number")).longValue()); 
                    
                    // check pool piece
                    boolean isPWB = false;
                    // Pool-piece check. The fsb_prr key joins the configured price table,
                    // right-aligned in four characters, to the article number, right-aligned in
                    // six; for example, table 7 and article 1234 give '   7  1234'. An article
                    // that is found in that price table is skipped.
                    String pkPRH = pwbPriceTable == null ? "" : pwbPriceTable;
                    while (pkPRH.length() < 4) {pkPRH = " ".concat(pkPRH);}
                    String code = productNumber.toString();
                    String hlp = code; 
                    while (hlp.length() < 6) {hlp = " ".concat(hlp);}
                    String keyPRR = pkPRH.concat(hlp);
                    priceTableFile.setKeyField("Primary key", keyPRR, 0);
                    // getGreaterOrEqual can land on a later key, so the record counts only if both
                    // its price table and its article number match exactly.
                    if (priceTableFile.getGreaterOrEqual() == 0) {
                        if (priceTableFile.readRecord() == 0) {
                            long artNr = ((Double)priceTableFile.getField("Article number")).longValue();
                            isPWB = ((Integer)priceTableFile.getField("Price table")).toString().equals(pwbPriceTable) &&
                                    code.equals(String.valueOf(artNr));
                        }                        
                    }
                    if (isPWB) {
                        status = articleCustomerFile.readNextRecord(); 
                        if (status == 0) {
                           // set the customer number
                           customerNumber = new Long(((Double) articleCustomerFile.
                                               getField("Customer number")).longValue());                                
                        }                    
                        if (!incrementProgressBar()) {
                            return;
                        }
                        continue;
                    }
                    
                    // soil weight and wash price from the wis_arr file
                    soilWeight = ((Double) articleCustomerFile.
                                    getField("Weight")).intValue();
                    // Weight is truncated to an int. The wis_arr price is the wash price, and it
                    // is reused as the label layout price for emblems and as the sales price for
                    // sales items.
                    priceWashValue = ((Double) articleCustomerFile.
                                    getField("Price")).doubleValue();
                    
                    // customer number + article number, key for the c27 and tpl files
                    primaryKey = customerNumber.toString().trim();
                    // The key for c27_aarr and fsb_tpl is the customer number and the article
                    // number, each padded to six characters with ABSUtil.LeftPad.
                    primaryKey = ABSUtil.LeftPad(primaryKey, 6);                    
                    String prod = productNumber.toString().trim();
                    prod = ABSUtil.LeftPad(prod, 6);
                    primaryKey = primaryKey + prod;
                    
                    // no need to find the customer each time
                    if ((prevCustomerNumber == null) || (!customerNumber.equals(prevCustomerNumber))) {
                        // A failed customer lookup skips the record and leaves prevCustomerNumber
                        // unchanged, so the next record of the same customer tries the lookup
                        // again.
                        try {
                            idCustomer = helperMgr.getIDByCode(trans, "CUSTOMER",
                                "CUSTOMERNUMBER", "CUSTOMER_ID", customerNumber);
                            customer.setID(idCustomer);
                            // The full record is loaded because convertPriceListPerCustomer copies
                            // the customer's active and inactive dates.
                            pdCustomer.loadInfo(trans, customer);
                            customerChanged = true;
                            prevCustomerNumber = customerNumber;
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find in table Customer CUSTOMERNUMBER " + customerNumber);
                            status = articleCustomerFile.readNextRecord(); 
                            if (status == 0) {
                               // set the customer number
                               customerNumber = new Long(((Double) articleCustomerFile.
                                                   getField("Customer number")).longValue());                                
                            }
                            if (!incrementProgressBar()) {
                                return;
                            }
                            continue;
                        }
                    }
                    
                    // unique, the old wash and rent prices and the wash dates come from c27_aarr.
                    // If that file has no record for this customer and article, unique falls back
                    // to 'N', but the old prices and wash dates keep the values from an earlier
                    // record.
                    unique= "N";
                    articleCustomer2File.setKeyField("Primary key", primaryKey, 0);
                    if (articleCustomer2File.readRecord() == 0) {
                        unique = (String) articleCustomer2File.getField("Unique");
                        if (unique == null) {
                            unique = "N";
                        } else {unique = unique.trim();}
                        priceWashValueOld = ((Double)  articleCustomer2File.
                                              getField("Old wash price")).doubleValue();
                        priceRentValueOld = ((Double)  articleCustomer2File.
                                              getField("Old Rent price")).doubleValue();
                        auxDate = (Double)  articleCustomer2File.getField("Mut date washprice");
                        // A date that converts to null falls back to the fixed start date for both
                        // the current and the old price. Otherwise the old date is the same day
                        // and month one year earlier. A leap day rolls to the first day of the
                        // next month, because Calendar is lenient by default.
                        startDateWash =  HelperTools.shortBtrieveDateToSQLDate(auxDate);
                        if (startDateWash == null) {
                            startDateWash = ABSUtil.getDateFromYearMonthDay(1985, 0, 1);
                            startDateWashOld =  ABSUtil.getDateFromYearMonthDay(1985, 0, 1);
                        } else {
                            cal.setTime(startDateWash);
                            cal.set(cal.get(Calendar.YEAR) -1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            // set previous date
                            startDateWashOld.setTime(cal.getTime().getTime());
                        }
                    }
                    
                    // An emblem article gets one label layout price at the wash mutation date with
                    // the current price. When that date differs from the customer's active date,
                    // it gets a second one at the active date with the old price. The record is
                    // then skipped without a product list row.
                    if ((productNumber.longValue() == collarArt) ||
                        (productNumber.longValue() == nameArt)) {
                            
                        // collar and name articles are emblems, their prices go to the label layout price table
                        log.addMessage("Product " + productNumber + " is an emblem; not imported as product list per customer!");
                        CustomerLabelLayoutPrice customerLabelLayoutPrice = new CustomerLabelLayoutPrice();
                        if (productNumber.longValue() == collarArt) {
                            customerLabelLayoutPrice.setLabelType(LabelLayout.CODE_LABELLAYOUT);
                        } else {
                            customerLabelLayoutPrice.setLabelType(LabelLayout.NAME_LABELLAYOUT);
                        }
                        customerLabelLayoutPrice.setCustomer(customer);
                        // Read with plain SQL on the conversion transaction. The result is null
                        // when the customer row is missing or the query fails.
                        Date customerDateActive = getCustomerStartDate(trans, customer.getID());
                        customerLabelLayoutPrice.setPrice(ABSUtil.round(priceWashValue, numberOfDecimalsForPrice));
                        customerLabelLayoutPrice.setStartDate(startDateWash);
                        pdCustomerLabelLayoutPrice.create(trans, customerLabelLayoutPrice);
                        if (!startDateWash.equals(customerDateActive)) {
                            customerLabelLayoutPrice.setStartDate(customerDateActive);
                            customerLabelLayoutPrice.setPrice(ABSUtil.round(priceWashValueOld, numberOfDecimalsForPrice));
                            pdCustomerLabelLayoutPrice.create(trans, customerLabelLayoutPrice);
                        }
                        status = articleCustomerFile.readNextRecord(); 
                        if (status == 0) {
                           // set the customer number
                           customerNumber = new Long(((Double) articleCustomerFile.
                                               getField("Customer number")).longValue());                                
                        }
                        if (!incrementProgressBar()) {
                            return;
                        }
                        continue;
                    }
                        
                    //------------------------------------------------------------------------------------
                    // <PRODUCT TABLE>
                    //------------------------------------------------------------------------------------

                    try {
                        // Looked up by article number. The filled list holds the product id, the
                        // product group id, the product group code and the merchandise type at
                        // indexes 0 to 3. A failure skips the record.
                        enhancedConvertionMgr.getProductAndProductGroup(productNumber.toString(), 0, productAndProductGroup);
                        idProduct = ((Long)productAndProductGroup.get(0)).longValue();
                        idProductGroup = ((Long)productAndProductGroup.get(1)).longValue();
                        productGroupCode=((String)productAndProductGroup.get(2));
                        typeOfMerchandise =((Integer)productAndProductGroup.get(3)).intValue();
                    } catch (Exception ex) {
                        log.addMessage(ex, "Failed to find in table Product LEGACYPRODUCTCODE " + productNumber
                                + " for CUSTOMERNUMBER " + customerNumber.toString()); 
                        status = articleCustomerFile.readNextRecord(); 
                        if (status == 0) {
                           // set the customer number
                           customerNumber = new Long(((Double) articleCustomerFile.
                                               getField("Customer number")).longValue());                                
                        }
                        if (!incrementProgressBar()) {
                            return;
                        }
                        continue;
                    }
                        
                    // fillDefaultValues clears the shared Product before this record's id and
                    // merchandise type are set.
                    product.fillDefaultValues();
                    product.setID(idProduct); // set product id
                    product.setTypeOfMerchandise(typeOfMerchandise);                                            
//------------------------------------------------------------------------------------
// <PRODUCT TABLE> END
//------------------------------------------------------------------------------------
                    
                    //------------------------------------------------------------------------------------
                    // <FINISHING METHOD AND COUNTING PLACE>
                    //------------------------------------------------------------------------------------            

                    finishingMethodCode = "";
                    // Both values are reset for each record. When fsb_tpl has no row, the count
                    // place stays empty, which later means clean count on and soil count method 0.
                    countPlace = "";                    
                    countPlaceFile.setKeyField("Primary key", primaryKey, 0);

                    if (countPlaceFile.readRecord() == 0) {
                        // With standard finishing methods the code is the numeric Code Afw.
                        // Otherwise '######' is a placeholder that the H22 lookup below replaces;
                        // it stays, and is looked up as a code, if H22 has no row.
                        finishingMethodCode = "######";
                        if (standardFinishingMethod) {
                            finishingMethodCode = ((Integer)countPlaceFile.getField("Code Afw")).toString().trim();
                            
                        }
                        countPlace = (String) countPlaceFile.getField("Counting Place");
                        if (countPlace == null) {
                            countPlace = "";
                        } else {countPlace = countPlace.trim();}
                        // The rent price and its date come from fsb_tpl. When fsb_tpl has no row,
                        // they keep the values from an earlier record.
                        priceRentValue = ((Double)countPlaceFile.getField("Rental Price")).doubleValue();
                        auxDate = (Double) countPlaceFile.getField("Date price mod");
                        startDateRent =  HelperTools.shortBtrieveDateToSQLDate(auxDate);
                        if (startDateRent == null) {
                            startDateRent = ABSUtil.getDateFromYearMonthDay(1985, 0, 1);
                            startDateRentOld = ABSUtil.getDateFromYearMonthDay(1985, 0, 1);
                        } else {
                            cal.setTime(startDateRent);
                            cal.set(cal.get(Calendar.YEAR) -1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            // set previous date
                            startDateRentOld.setTime(cal.getTime().getTime());                            
                        }
                    } 

                    if (!standardFinishingMethod) {                    
                        // The H22 key takes both numbers as Doubles, at offsets 0 and 8.
                        finishingMethodFile.setKeyField("Customer", new Double(customerNumber.doubleValue()), 0);
                        finishingMethodFile.setKeyField("Article", new Double(productNumber.doubleValue()), 8);
                        if (finishingMethodFile.readRecord() == 0) {
                            finishingMethodCode = (String) finishingMethodFile.getField("Finishingmethod");
                            if (finishingMethodCode == null) {
                                finishingMethodCode = "";
                            } else {finishingMethodCode = finishingMethodCode.trim();}
                        }
                    }

                    // finish with null finishing method
                    if (!finishingMethodCode.equals("") &&
                        !finishingMethodCode.equals("0")) {
                        // Empty and '0' codes use the '-' finishing method, and any other code
                        // must exist. Standard codes are left-padded with zeros to three digits,
                        // so 7 becomes 007; non-standard codes are looked up as read. An unknown
                        // code skips the record.
                        try {
                            // find the finishing method id
                            if (conv.isStdFinishingMethod()) {
                                idFinishingMethod = helperMgr.getIDByCode(trans,
                                        "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID",
                                        ABSUtil.LeftPad(finishingMethodCode, 3, '0'));
                            } else {
                                idFinishingMethod = helperMgr.getIDByCode(trans,
                                        "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID",
                                        finishingMethodCode);                               
                            }
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find in table FinishingMethod CODE "
                                    + ABSUtil.LeftPad(finishingMethodCode, 3, '0'));                            
                                
                            status = articleCustomerFile.readNextRecord(); 
                            if (status == 0) {
                               // set the customer number
                               customerNumber = new Long(((Double) articleCustomerFile.
                                                   getField("Customer number")).longValue());                                
                            }
                            if (!incrementProgressBar()) {
                                return;
                            }
                            continue;
                            
                        }
                    } else {
                        idFinishingMethod = idFirstProduct; // id for -
                    }
                    
                    //------------------------------------------------------------------------------------
                    // <PRODUCTLISTPERCUSTOMER TABLE>
                    //------------------------------------------------------------------------------------
                    
                    customer.setID(idCustomer); // set the customer ID
                    // Article rows always get size '-' and the fixed active period between the
                    // default start date and the far end date.
                    sizeDefinition.setID(idSizeMinus); // set the sizedefinition   
                    finishingMethod.setID(idFinishingMethod); // set the finishingmethod     
                    
                    productListPerCustomer.setCustomerID(customer.getID());
                    productListPerCustomer.setProduct(product);
                    productListPerCustomer.setSizeDefinition(sizeDefinition);
                    productListPerCustomer.setFinishingMethod(finishingMethod);  
                    productListPerCustomer.setDateActive(ABSUtil.getDateFromYearMonthDay(1985, 0, 1));
                    productListPerCustomer.setDateInactive(ABSUtil.getDateFromYearMonthDay(2099, 11, 31));
                    
                    //------------------------------------------------------------------------------------
                    // <WASHES PACK>
                    //------------------------------------------------------------------------------------
                    
                    productListPerCustomer.setChargeWashesPack(1);
                    
                    //------------------------------------------------------------------------------------
                    // <BILLING METHOD>
                    //------------------------------------------------------------------------------------                    
                    
                    // set uniquely
                    arrVEP = (String) articleCustomerFile.getField("VEP");
                    // A missing VEP counts as 'V'. The value drives unique pool marking, the
                    // billing method and whether a rent price is written.
                    if (arrVEP == null) {arrVEP = "V";
                    } else {arrVEP = arrVEP.trim();}
                    
                    // A 'P' article marks the product itself as a unique pool item, through a
                    // direct SQL update on the same transaction.
                    if (arrVEP.equals("P")) {
                        updateProductForUniquePoolAllowed(trans, product.getID(), 
                                productNumber.toString(), log);
                    }
                    // Code uniquely is true only when c27_aarr holds 'J' in Unique.
                    productListPerCustomer.setCodeUniquely(unique.equals("J"));
                    
                    // set weight (for soil weight)
                    productListPerCustomer.setSoilWeight(soilWeight);
                    
                    // set on site inventory count
                    productListPerCustomer.setOnSiteInventoryCount(false);
                    
                    // set billing method
                    if (product.getTypeOfMerchandise() == 3) {
                        // billing method for sales items
                        productListPerCustomer.setBillingMethod(4);                        
                    } else {
                        // Outside merchandise type 3, VEP 'E' gives billing method 4, 'V' and 'P'
                        // give 3, and any other value leaves 0.
                        productListPerCustomer.setBillingMethod(0);
                        if (arrVEP.equals("E")) {productListPerCustomer.setBillingMethod(4);}
                        if (arrVEP.equals("V")) {productListPerCustomer.setBillingMethod(3);}
                        if (arrVEP.equals("P")) {productListPerCustomer.setBillingMethod(3);}
                    } 
 
                    
                    //------------------------------------------------------------------------------------
                    // <DEPRECIATION>
                    //------------------------------------------------------------------------------------                    
                    
                    productListPerCustomer.setPercentageAfterDepreciation(0);
                    
                    //------------------------------------------------------------------------------------
                    // <CYCLE COUNT>
                    //------------------------------------------------------------------------------------                                        
                    
                    productListPerCustomer.setCleanCount(!countPlace.equals("N"));
                    // Count place 'N' turns clean counting off, and 'V' selects soil count method
                    // 1. Any other value, including empty, means clean count on and method 0.
                    productListPerCustomer.setSoilCountMethod(countPlace.equals("V") ? 1 : 0);
                    
                    //------------------------------------------------------------------------------------
                    // <STOCK REPLACEMENT>
                    //------------------------------------------------------------------------------------                                                            
                    
                    productListPerCustomer.setSrcMethod(0);
                    // Stock replacement is zeroed for every article row, overwriting whatever the
                    // shared object held from the previous record.
                    productListPerCustomer.setSrcPercentageSoilCount(0);
                    productListPerCustomer.setSrcPercentageInventory(0);
                    productListPerCustomer.setSrcQuantity(0);
                    productListPerCustomer.setSrcFrequency(0);
                    
                    //------------------------------------------------------------------------------------
                    // <UNIFORM RENTAL>
                    //------------------------------------------------------------------------------------                                                                                
                    
                    productListPerCustomer.setMinimumTurnAround(0);      
                    // Uniform rental fields are zeroed for every article row, for the same reason.
                    productListPerCustomer.setMinimumQuantity(0);
                    productListPerCustomer.setQtyFreeOfCharge(0);
                    productListPerCustomer.setChargeStockRoomInventory(false);
                    
                    //------------------------------------------------------------------------------------
                    // <CUSTOMIZATION>
                    //------------------------------------------------------------------------------------
                    
                    productListPerCustomer.setCustomCode(null);
                    productListPerCustomer.setCustomDescription(null);
                    productListPerCustomer.setCustomBundleSize(0);
                    
                    //------------------------------------------------------------------------------------
                    // <FOR GARMENTS ONLY>
                    //------------------------------------------------------------------------------------                    
                    productListPerCustomer.setGainReason(null);
                    productListPerCustomer.setGainedFrom(null);
                    productListPerCustomer.setLostReason(null);
                    productListPerCustomer.setLostTo(null);                    
                    
                    // During this pass the row points to the shared rvs object, which still holds
                    // scheme '0'.
                    productListPerCustomer.setResidualValueScheme(rvs);
                    // Article rows use delayed even exchange 0, while garment rows in the second
                    // pass use 4.
                    productListPerCustomer.setDelayedEvenExchange(0);
                    
                    productListPerCustomer.setRentPriceFrequency(false);
                    productListPerCustomer.setChargeRentInactiveSeason(false);
                    productListPerCustomer.setSeasonType(null);
                    productListPerCustomer.setChangesPerWeek(false);
                    productListPerCustomer.setChargeOverUse(false); 
                    productListPerCustomer.setMinimumQuantity(0); 
                    
                    // Merchandise type 2 gets inventory billing type 1 and every other type gets
                    // 2. Garment rows always get 1.
                    if (product.getTypeOfMerchandise() == 2) {
                        productListPerCustomer.setInventoryBillingType(1);
                    } else {productListPerCustomer.setInventoryBillingType(2);} 

                    productListPerCustomer.setMinFrequency(1);
                    productListPerCustomer.setDeliverReplaceQty(false);       
                    productListPerCustomer.setAutomaticSales(false);
                    productListPerCustomer.setAutoReplAfterLifeTime(false);
                    productListPerCustomer.setCustomerRelated(false);
                    
                    //------------------------------------------------------------------------------------
                    // <PRODUCTFINISHINGMETHOD AND PRODUCTFINISHINGMETHOD CHARGE>
                    //------------------------------------------------------------------------------------
                    // PRODUCTFINISHINGMETHOD
                    try {
                        // Links the product to its finishing method. A failure is only logged, and
                        // the product list row is still written.
                        enhancedConvertionMgr.createProductFinishingMethod(trans, product.getID(), idFinishingMethod);
                    } catch (Exception ex) {
                        log.addMessage(ex, "Failed to insert ProductFinishingmethod for Customer " + customerNumber
                                + " Product " + productNumber.toString()
                                + " FinishingMethodID " + idFinishingMethod);
                    }
                    // PRODUCTFINISHINGMETHODCHARGE
                    // (productgroup -> specialcharge (code)) -> productfinishingmethodcharge
                    if(productGroupCode!=null){
                        // The product group code doubles as a special charge code. If such a
                        // charge exists, a product finishing method charge is added; if it does
                        // not, the ExhaustedResultSetException is logged. Other exceptions from
                        // the lookup are not caught here and end the record in the handler at the
                        // bottom of the loop, so its row and prices are not written.
                        long specialCharge_id=0;
                        try{
                            specialCharge_id=helperMgr.getIDByCode(trans,"SPECIALCHARGE",
                                                                 "CODE","SPECIALCHARGE_ID",
                                                                 productGroupCode);
                            try{
                                billingMgr.insertProductFinishingMethodCharge(
                                    trans,
                                    product.getID(),
                                    idFinishingMethod,
                                    specialCharge_id
                                );
                            }catch(Exception ex1){
                                log.addMessage(ex1, "Failed to insert productfinishingmethodcharge for productgroup "
                                        + productGroupCode + " Customer " + customerNumber
                                        + " Product " + productNumber.toString()
                                        + " FinishingMethodID " + idFinishingMethod);
                            }
    
                        }catch(ExhaustedResultSetException erse){
                           log.addMessage(erse, "No specialcharge found for productgroup " + productGroupCode);
                        }
    
                    }
                    
                    //------------------------------------------------------------------------------------
                    // <INSERT OR UPDATE ProductListPerCustomer ?>
                    //------------------------------------------------------------------------------------
                    // check existing
                    id = 0; bOk = true;

                    // On a first run every row is inserted. Otherwise the row for this product and
                    // customer is looked up: it is updated if found, inserted if the lookup throws
                    // ExhaustedResultSetException, and any other lookup error is logged. bOk stays
                    // true only when the row was stored, and it gates the price writes below.
                    if (firstRun) {

                            try {
                                //------------------------------------------------------------------------------------
                                // <ADD ProductListPerCustomer>
                                //------------------------------------------------------------------------------------
                                enhancedConvertionMgr.addProductListPerCustomer(trans, productListPerCustomer);
                                itemsConverted++;
                                //------------------------------------------------------------------------------------
                                // </ADDProductListPerCustomer>
                                //------------------------------------------------------------------------------------
                            } catch (Exception e){
                                bOk = false;
                                log.addMessage(e, "Failed to insert ProductListPerCustomer for Customer "
                                        + customerNumber + " Product " + productNumber); 
                            }

                    } else { 
                        try {
                            // Article rows are matched on product and customer only. Unlike
                            // garment rows, the active date is not part of the match.
                            id = helperMgr.getIDByCode(trans, "PRODUCTLISTPERCUSTOMER",
                            "PRODUCTLISTPERCUSTOMER_ID", "PRODUCT_ID", new Long(idProduct),
                            "CUSTOMER_ID", new Long(idCustomer));
                            // The found id points the update at the existing row.
                            productListPerCustomer.setID(id);
                            try {

                                //------------------------------------------------------------------------------------
                                // <UPDATE ProductListPerCustomer>
                                //------------------------------------------------------------------------------------
                                enhancedConvertionMgr.updateProductListPerCustomer(trans, productListPerCustomer);
                                itemsConverted++;
                                //------------------------------------------------------------------------------------
                                // </UPDATEProductListPerCustomer>
                                //------------------------------------------------------------------------------------
                            } catch (Exception ex) {
                                bOk = false;
                                log.addMessage(ex, "Failed to update ProductListPerCustomer (Article) for Customer "
                                        + customerNumber + " Product " + productNumber);                            
                            }
                        } catch (ExhaustedResultSetException ers) {
                            try {
                               //------------------------------------------------------------------------------------
                               // <ADD ProductListPerCustomer>
                               //------------------------------------------------------------------------------------
                               enhancedConvertionMgr.addProductListPerCustomer(trans, productListPerCustomer);
                               itemsConverted++;
                               //------------------------------------------------------------------------------------
                               // </ADDProductListPerCustomer>
                               //------------------------------------------------------------------------------------
                            } catch (Exception e){
                               bOk = false;
                               log.addMessage(e, "Failed to insert ProductListPerCustomer for Customer "
                                       + customerNumber + " Product " + productNumber); 
                            }
                        } catch (Exception ex) {
                            bOk = false;
                            log.addMessage(ex, "Failed to convert ProductListPerCustomer for Customer "
                                    + customerNumber + " Product " + productNumber);                            
                        }
                    } 
                    
                    //------------------------------------------------------------------------------------
                    // </INSERT ProductListPerCustomer DATA>
                    //------------------------------------------------------------------------------------
                    // insert prices now                                    
                    if (bOk) {
                        // Prices are written only after the row is stored, because wash and rent
                        // prices are tied to this product list row.
                        msg = " for Customer " + customerNumber + " Product " + productNumber;
                        // insert the price lists for a new customer
                        if (customerChanged) {
                            // Price list types 1 and 2 are created for each newly loaded customer.
                            // A list that already exists raises UniqueConstrainedException, which
                            // convertPriceListPerCustomer ignores.
                            convertPriceListPerCustomer(trans, priceList, 1, customer, log);
                            convertPriceListPerCustomer(trans, priceList, 2, customer, log);                            
                        }
                        // insert wash price        
                        if (product.getTypeOfMerchandise() != 3) {
                            // Every non-sales article gets a wash price at its mutation date. When
                            // that date differs from the date a year earlier, it also gets one
                            // with the old price. When the fallback date was used, both dates are
                            // equal, so only one price is written.
                            priceWash.setProductListPerCustomer(productListPerCustomer);
                            priceWash.setStartDate(startDateWash);
                            priceWash.setPrice(ABSUtil.round(priceWashValue, numberOfDecimalsForPrice));
                            convertCustomerPrice(trans, itemsTotalWash, itemsConvertedWash, 
                                                 priceWash, log, msg); 
                            if (!startDateWash.equals(startDateWashOld)) {
                                priceWash.setStartDate(startDateWashOld);
                                priceWash.setPrice(ABSUtil.round(priceWashValueOld, numberOfDecimalsForPrice));
                                convertCustomerPrice(trans, itemsTotalWash, itemsConvertedWash, 
                                                 priceWash, log, msg);                                 
                            }           
                        }
                        
                        // rent price, not for E articles
                        if (!arrVEP.equals("E") && (product.getTypeOfMerchandise() != 3)) {
                            // Rent prices follow the same current and old pattern, using the
                            // fsb_tpl price and the c27 old rent price. 'E' articles and sales
                            // items get no rent price.
                            priceRent.setProductListPerCustomer(productListPerCustomer);
                            priceRent.setStartDate(startDateRent);
                            priceRent.setPrice(ABSUtil.round(priceRentValue, numberOfDecimalsForPrice));
                            convertCustomerPrice(trans, itemsTotalRent, itemsConvertedRent, 
                                                priceRent, log, msg); 
                            if (!startDateRent.equals(startDateRentOld)) {
                                priceRent.setStartDate(startDateRentOld);
                                priceRent.setPrice(ABSUtil.round(priceRentValueOld, numberOfDecimalsForPrice));
                                convertCustomerPrice(trans, itemsTotalRent, itemsConvertedRent, 
                                                 priceRent, log, msg);                                 
                            }           

                        }
                        
                        if (product.getTypeOfMerchandise() == 3) {
                            // Sales items get a sales price instead of a wash price. It is keyed
                            // by customer, product and size and reuses the wash price value and
                            // dates.
                            priceSales.setCustomerID(customer.getID());
                            priceSales.setProduct(productListPerCustomer.getProduct());
                            priceSales.setSizeDefinition(productListPerCustomer.getSizeDefinition());
                            priceSales.setStartDate(startDateWash);
                            priceSales.setPrice(ABSUtil.round(priceWashValue, numberOfDecimalsForPrice));
                            convertCustomerPrice(trans, itemsTotalSales, itemsConvertedSales, 
                                                 priceSales, log, msg);                              
                            if (!startDateWash.equals(startDateWashOld)) {
                                priceSales.setStartDate(startDateWashOld);
                                priceSales.setPrice(ABSUtil.round(priceWashValueOld, numberOfDecimalsForPrice));
                                convertCustomerPrice(trans, itemsTotalSales, itemsConvertedSales, 
                                                 priceSales, log, msg);                                 
                            }                            
                        }
                        // Cleared only after a stored row. If the first record of a customer
                        // fails, the price lists are created with the next stored record of that
                        // customer.
                        customerChanged = false;
                    }
                    // Commits whenever the running converted count is a multiple of 100, for
                    // example after the 100th and the 200th stored row. A record that stores
                    // nothing while the count sits on such a multiple commits again.
                    if ((itemsConverted % 100) == 0) {
                        trans.commit();  
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException or any other exception drops only this record.
                    // Control still reaches the read of the next record below.
                    ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + legacyKey + " not imported!");
                    log.addMessage("Null pointer exception. Line with primary key " + legacyKey + " not imported!");
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e,
                        "Customer " + customerNumber + " productNumber " + productNumber);
                }
                //------------------------------------------------------------------------------------
                // <READ NEXT ArticleCustomerRECORD>
                //------------------------------------------------------------------------------------
                status = articleCustomerFile.readNextRecord(); 
                // A non-zero status ends the loop. customerNumber is refreshed only when a record
                // was actually read.
                if (status == 0) {
                   // set the customer number
                   customerNumber = new Long(((Double) articleCustomerFile.
                                       getField("Customer number")).longValue());                                
                }
                if (!incrementProgressBar()) {
                    return;
                }
            } // while
            
            // ----------------------- PART 2 ---------------------------------
            
            trans.commit();

            try {
                // The first pass is committed before the second starts, and the progress bar
                // restarts with the contract file's record count. A RemoteException here ends the
                // run with the price counts gathered so far.
                progressBar.setMaxValue(contractFile.getNoRecords());
                progressBar.setValue(0);
            } catch (java.rmi.RemoteException e) {
                log.addMessage(e, "Conversion was stopped by the user.");
                closeFiles(itemsConvertedWash.getIntValue(), itemsTotalWash.getIntValue(), 
                    itemsConvertedRent.getIntValue(), itemsTotalRent.getIntValue(), 
                    itemsConvertedSales.getIntValue(), itemsTotalSales.getIntValue(), 
                    itemsConvertedRepl.getIntValue(), itemsTotalRepl.getIntValue());
                return;
            }

            // A separate object that receives the parent article's row from the database. The
            // garment row copies several settings from it.
            parentProductListPerCustomer = new ProductListPerCustomer();
            parentProductID = 0; // id for the parent product
            idParentProductGroup = 0;
            parentProductLegacyCode = "";
               
            idParentProdListPerCustomer = 0;   
                       
            // set start date (first day of week)
            Locale nlLocale = new Locale("nl", "NL");
            Calendar cd = Calendar.getInstance(nlLocale);
            int diffDayOfWeek = cd.getFirstDayOfWeek() - 1;
            
            // Reset so that the first contract triggers a customer lookup, even when its customer
            // matches the last one of the first pass.
            prevCustomerNumber = null;            
            // The contract start key is the minimum customer number padded to six characters plus
            // a suffix; together they fill the 25-character key set on contractFile.
            primaryKey = new Integer(minCustomerNumber).toString().trim();
            primaryKey = ABSUtil.LeftPad(primaryKey, 6);
            suffix = "E               0 0";
            primaryKey = primaryKey + suffix;
            contractFile.setKeyField("Primary key", primaryKey, 0);
            status = contractFile.getGreaterOrEqual();
            if (status == 0) {
               // set the customer number
               customerNumber = new Long(((Double) contractFile.
                                   getField("Customer number")).longValue());                                
            }
            
            // for contracts
            while (	(status == 0) &&
                    (customerNumber.intValue() <= maxCustomerNumber)) {              
                // The loop follows the same rules as the first pass. Any branch that continues
                // must read the next contract record, refresh customerNumber and advance the bar.
                try {
                    itemsTotal++;

//------------------------------------------------------------------------------------
// <CUSTOMER HANDLING>
// privately owned customers are skipped
//------------------------------------------------------------------------------------

                    if (addCustomerFileExists) {
                        addCustomerFile.setKeyNumber(0);
                        addCustomerFile.setKeySize(6);                    
                        String keyB21 = customerNumber.toString();
                        while (keyB21.length() < 6) {keyB21 = " ".concat(keyB21);}
                        addCustomerFile.setKeyField("Primary key", keyB21, 0);
                        if (addCustomerFile.readRecord() == 0) {
                            // Same private-customer skip as in the first pass, advancing the
                            // contract file instead.
                            if (((String) addCustomerFile.getField("Privately owned")).equals("J")) {
                                status = contractFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) contractFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;
                            }
                        }
                    }                    

                    // Kept for the log messages of the handlers at the end of the loop body.
                    legacyKey = (String) contractFile.getField("Primary key");
                    
                    // set the garment code
                    garmentCode = (String) contractFile.getField("Garment code");
                    
                    // Which of garment code and set code is used depends on the contract type
                    // below.
                    setCode = (String) contractFile.getField("Set");
                    finishingMethodCode = (String) contractFile.getField("Finish method");
                    
                    contractType = (String) contractFile.getField("Contract type");
                    if (contractType != null) {contractType = contractType.trim();}
                    
                    // Type 'U' contracts are counted in itemsTotal but otherwise ignored.
                    // Contracts of every other type are converted.
                    if (!contractType.equals("U")) {
                        // find the start date
                        startYear = ((Integer) contractFile.
                                        getField("Start year")).intValue();
                        startWeek = ((Integer) contractFile.
                                        getField("Start week")).intValue();
                        endYear = ((Integer) contractFile.
                                        getField("End year")).intValue();
                        endWeek = ((Integer) contractFile.
                                        getField("End week")).intValue();
                        invAfterDepr = (String)contractFile.getField("Invoice after depr");
                        depreciationWeeks = ((Integer) contractFile.
                                       getField("Depreciation weeks")).intValue();
                        // The contract's rent price becomes the rent price of the garment row,
                        // starting at the row's active date.
                        priceRentValue = ((Double) contractFile.
                                        getField("Rent price")).doubleValue();
                        // check possible null pointer
                        if (invAfterDepr == null) {invAfterDepr = "N";
                        } else {invAfterDepr = invAfterDepr.trim();}                    

                        // legacy garment code                                      
                        if (garmentCode != null) {
                            garmentCode = garmentCode.trim();
                        }
                        if (setCode != null) {setCode = setCode.trim();}

                        if (finishingMethodCode != null) {
                            finishingMethodCode = finishingMethodCode.trim();
                        }

                        // no need to find the customer each time
                        if ((prevCustomerNumber == null) || (!customerNumber.equals(prevCustomerNumber))) {
                            // Only the customer id is refreshed here; this pass does not reload
                            // the customer object. A failed lookup skips the contract.
                            try {
                                idCustomer = helperMgr.getIDByCode(trans, "CUSTOMER",
                                    "CUSTOMERNUMBER", "CUSTOMER_ID", customerNumber);
                                prevCustomerNumber = customerNumber;
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find in table Customer CUSTOMERNUMBER " + customerNumber);
                                status = contractFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) contractFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;
                            }
                        }
                                                                                                
                        //------------------------------------------------------------------------------------
                        // <PRODUCT TABLE>
                        //------------------------------------------------------------------------------------
                        idProduct = 0;
                        // 'E' contracts map to the product found by garment code with MODEL 'Y'.
                        // Every other type maps to the product found by set code with GARMENTSET
                        // 'Y'. A product that is not found skips the contract.
                        if (contractType.equals("E")) {
                            // get the garment model
                            try {
                                idProduct = helperMgr.getIDByCode(trans, "PRODUCT", 
                                             "PRODUCT_ID", "LEGACYPRODUCTCODE", garmentCode,
                                             "MODEL", "Y"
                                             ); 
                                
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find in table Product LEGACYPRODUCTCODE " + garmentCode
                                        + " for Customer " + customerNumber.toString());
                                status = contractFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) contractFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;                                 
                            }
                        } else {
                            // get the garmentset
                            try {
                                idProduct = helperMgr.getIDByCode(trans, "PRODUCT", 
                                            "PRODUCT_ID","LEGACYPRODUCTCODE", setCode,
                                            "GARMENTSET", "Y"
                                            );  
                                
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find in table Product LEGACYPRODUCTCODE " + setCode
                                        + " for Customer " + customerNumber.toString());
                                status = contractFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) contractFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;                                 

                            }
                        }
                    
                        //------------------------------------------------------------------------------------
                        // <RESIDUAL VALUE SCHEME>
                        //------------------------------------------------------------------------------------                    
                        idResidualScheme = 0;
                        
                        try {
                            // The scheme code is the number of depreciation weeks as text, so 52
                            // weeks looks for code '52'. A missing scheme is created with that
                            // code, calculation basis 1 and a '-' description in the first
                            // language, and its new id is used. Any other error skips the
                            // contract.
                            idResidualScheme = helperMgr.getIDByCode(trans, "RESIDUALVALUESCHEME", 
                                                     "CODE", "RESIDUALVALUESCHEME_ID",
                                                     String.valueOf(depreciationWeeks));
                            rvs.setID(idResidualScheme);
                        } catch (ExhaustedResultSetException ers) {
                            ResidualValueScheme residualValueScheme = new ResidualValueScheme();
                           		
                            DescriptionObject desc = new DescriptionObject();
                            desc.setLanguage(lang1);
                            desc.setDescription("-");//we don't have description here, so put a "-" in it.					
                            residualValueScheme.addDescription(desc);

                            residualValueScheme.setCode(String.valueOf(depreciationWeeks));
                            residualValueScheme.setCalculationWeeks(depreciationWeeks);
                            residualValueScheme.setCalculationBasis(1);
                            // the desc is new, so set the dbflag to insert
                            desc.setDbFlag('I');
                            idResidualScheme = enhancedConvertionMgr.addResidualValueScheme(
                                                                     trans, residualValueScheme);
                            rvs.setID(idResidualScheme);
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find in table residual value scheme CODE " + depreciationWeeks
                                    + " for Customer " + customerNumber.toString());
                            status = contractFile.readNextRecord(); 
                            if (status == 0) {
                               // set the customer number
                               customerNumber = new Long(((Double) contractFile.
                                                   getField("Customer number")).longValue());                                
                            }
                            if (!incrementProgressBar()) {
                                return;
                            }
                            continue;                                             
                        }
                        
                        product.fillDefaultValues();
                        product.setID(idProduct); // set product id
                        
                        //------------------------------------------------------------------------------------
                        // <PARENT PRODUCT OF THE PRODUCT>
                        //------------------------------------------------------------------------------------                        
                        parentProductID = 0;
                        try { 
                            // Called with the product id instead of a code, the list returns the
                            // parent product id at index 0 and the parent's legacy code at index
                            // 4. A failure is only logged and leaves parentProductID at 0. The
                            // group code and merchandise type then keep the values from the
                            // previous record.
                            enhancedConvertionMgr.getProductAndProductGroup(null, idProduct, productAndProductGroup);
                            parentProductID = ((Long)productAndProductGroup.get(0)).longValue();
                            idParentProductGroup = ((Long)productAndProductGroup.get(1)).longValue();
                            productGroupCode=((String)productAndProductGroup.get(2));
                            typeOfMerchandise =((Integer)productAndProductGroup.get(3)).intValue();
                            
                            parentProductLegacyCode =((String)productAndProductGroup.get(4));
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find in table Product PARENTPRODUCT_ID of "
                                    + (contractType.equals("E") ? garmentCode : setCode)
                                    + " for CUSTOMERNUMBER " + customerNumber.toString());
                        }                                                                
                        //------------------------------------------------------------------------------------
                        // <PRODUCTLISTPERCUSTOMER PARENT PRODUCT>
                        //------------------------------------------------------------------------------------                        
                        // get the productlistpercustomer id for the parent product 
                        try {
                            // The parent article's row for this customer is looked up by customer
                            // and parent product. If it is missing, the contract is skipped.
                            idParentProdListPerCustomer = 
                                               helperMgr.getIDByCode(trans, "PRODUCTLISTPERCUSTOMER", 
                                               "PRODUCTLISTPERCUSTOMER_ID", "CUSTOMER_ID", new Long(idCustomer),
                                               "PRODUCT_ID", new Long(parentProductID));
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find in table ProductListPerCustomer for Customer "
                                    + customerNumber + " parent Product code " + parentProductLegacyCode);
                            status = contractFile.readNextRecord(); 
                            if (status == 0) {
                               // set the customer number
                               customerNumber = new Long(((Double) contractFile.
                                                   getField("Customer number")).longValue());                                
                            }
                            if (!incrementProgressBar()) {
                                return;
                            }
                            continue;                                             
                        } 
                        try {
                            // Loads the parent row so that its finishing method, unique coding,
                            // soil weight, billing method and count settings can be inherited.
                            parentProductListPerCustomer.setID(idParentProdListPerCustomer);
                            pdProductListPerCustomer.loadInfo(trans, parentProductListPerCustomer);
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to find ProductListPerCustomer for Customer "
                                    + customerNumber + " parent Product code " + parentProductLegacyCode);
                            status = contractFile.readNextRecord(); 
                            if (status == 0) {
                               // set the customer number
                               customerNumber = new Long(((Double) contractFile.
                                                   getField("Customer number")).longValue());                                
                            }
                            if (!incrementProgressBar()) {
                                return;
                            }
                            continue;                                             
                        }
                        
                        //------------------------------------------------------------------------------------
                        // <FINISHING METHOD AND DEPRECIATION>
                        //------------------------------------------------------------------------------------                
                        // without finishing method the one of the parent is taken
                        if ((finishingMethodCode == null) ||
                            finishingMethodCode.equals("0")) {
                             // With no code, or '0', the garment takes the parent row's finishing
                             // method, or '-' when the parent has none (id 0).
                             idFinishingMethod =  parentProductListPerCustomer.getFinishingMethod().getID();
                             if (idFinishingMethod == 0) {
                                idFinishingMethod = idFirstProduct; // id for -                                 
                             }
                        } else {
                            // A given code is resolved as in the first pass, with zero padding to
                            // three digits for standard finishing methods. An unknown code skips
                            // the contract.
                            try {
                                // find the finishing method id
                                if (conv.isStdFinishingMethod()) {
                                    idFinishingMethod = helperMgr.getIDByCode(trans,
                                            "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID",
                                            ABSUtil.LeftPad(finishingMethodCode, 3, '0'));
                                } else {
                                    idFinishingMethod = helperMgr.getIDByCode(trans,
                                            "FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID",
                                            finishingMethodCode);                               
                                }
                            } catch (Exception ex) {
                                log.addMessage(ex, "Failed to find in table FinishingMethod CODE "
                                        + ABSUtil.LeftPad(finishingMethodCode, 3, '0'));                            

                                status = contractFile.readNextRecord(); 
                                if (status == 0) {
                                   // set the customer number
                                   customerNumber = new Long(((Double) contractFile.
                                                       getField("Customer number")).longValue());                                
                                }
                                if (!incrementProgressBar()) {
                                    return;
                                }
                                continue;

                            }
                        }
                        
                        //------------------------------------------------------------------------------------
                        // <PRODUCTLISTPERCUSTOMER TABLE >
                        //------------------------------------------------------------------------------------
                        customer.setID(idCustomer); // set the customer ID
                        // Garment rows always use size '*'.
                        sizeDefinition.setID(idSizeStar); // set the sizedefinition   
                        finishingMethod.setID(idFinishingMethod); // set the finishingmethod set id
                        
                        productListPerCustomer.setCustomerID(customer.getID());
                        productListPerCustomer.setProduct(product);
                        productListPerCustomer.setSizeDefinition(sizeDefinition);
                        productListPerCustomer.setFinishingMethod(finishingMethod);                         
                                                
                        //------------------------------------------------------------------------------------
                        // <AUTOMATIC SALES AND AUTOMATIC REPLACEMENT AFTER LIFETIME>
                        //------------------------------------------------------------------------------------                                                        
                        productListPerCustomer.setAutomaticSales(false);
                        productListPerCustomer.setAutoReplAfterLifeTime(false);  
                                                
                        //------------------------------------------------------------------------------------
                        // <CUSTOMERRELATED AND WASHESPACK>
                        //------------------------------------------------------------------------------------                                                                                
                        productListPerCustomer.setCustomerRelated(false);
                        
                        productListPerCustomer.setChargeWashesPack(1);
                        
                        //------------------------------------------------------------------------------------
                        // <CONTRACTS DATE>
                        //------------------------------------------------------------------------------------
                        dateActive = ABSUtil.getDateFromYearWeekDay(startYear, startWeek, 2);
                        // The active date comes from the start year and week with day argument 2,
                        // and the end date from the end year and week with day argument 1. A zero
                        // end week or year, or an end year past 2099, leaves the row open-ended at
                        // ABSUtil.getABSMaxDate.
                        if ((endWeek != 0) && 
                            (endYear != 0) && (endYear <= 2099)) {
                            dateInactive = 
                                    ABSUtil.getDateFromYearWeekDay(endYear, endWeek, 1);
                        } else {
                            dateInactive = ABSUtil.getABSMaxDate(); // if unlimited
                        }
                        // The active date is also part of the match for an existing garment row,
                        // and it is the start date of the rent price.
                        productListPerCustomer.setDateActive(dateActive);
                        productListPerCustomer.setDateInactive(dateInactive);
                        
                        //------------------------------------------------------------------------------------
                        // <BILLING METHOD>
                        //------------------------------------------------------------------------------------                    
                                                
                        // set uniquely
                        if (garmentCode != null) {
                            // unique coding and the count settings are those of the parent article
                            productListPerCustomer.setCodeUniquely(parentProductListPerCustomer.isCodeUniquely());
                        } else {productListPerCustomer.setCodeUniquely(true);}
                        
                        // set weight (for soil weight)
                        productListPerCustomer.setSoilWeight(parentProductListPerCustomer.getSoilWeight());
                        
                        // set on site inventory count
                        productListPerCustomer.setOnSiteInventoryCount(false);
                        
                        // set billing method
                        if (garmentCode != null) {
                            // With a garment code, the row inherits the parent's unique coding,
                            // billing method, clean count and soil count method. Without one, it
                            // codes uniquely, bills with method 3, turns clean count off and uses
                            // soil count method 0. Soil weight is inherited in both cases.
                            productListPerCustomer.setBillingMethod(parentProductListPerCustomer.getBillingMethod());
                        } else {productListPerCustomer.setBillingMethod(3);}                                            

                        //------------------------------------------------------------------------------------
                        // <DEPRECIATION>
                        //------------------------------------------------------------------------------------                    
                        productListPerCustomer.setPercentageAfterDepreciation(invAfterDepr.equals("N") ? 0 : 100);
                                
                        //------------------------------------------------------------------------------------
                        // <CYCLE COUNT>
                        //------------------------------------------------------------------------------------                                        
                        
                        if (garmentCode != null) {
                            productListPerCustomer.setCleanCount(parentProductListPerCustomer.isCleanCount());
                        } else {productListPerCustomer.setCleanCount(false);}                    
                           
                        if (garmentCode != null) {
                            productListPerCustomer.setSoilCountMethod(parentProductListPerCustomer.getSoilCountMethod());
                        } else {
                            productListPerCustomer.setSoilCountMethod(0);
                        }
                        
                        //------------------------------------------------------------------------------------
                        // <STOCK REPLACEMENT>
                        // set stock replacement
                        //------------------------------------------------------------------------------------                                    
                        productListPerCustomer.setSrcMethod(0);
                        productListPerCustomer.setSrcPercentageSoilCount(0);
                        productListPerCustomer.setSrcPercentageInventory(0);
                        productListPerCustomer.setSrcQuantity(0);
                        productListPerCustomer.setSrcFrequency(0);

                        //------------------------------------------------------------------------------------
                        // <UNIFORM RENTAL>
                        //------------------------------------------------------------------------------------                                                                                
                        productListPerCustomer.setMinimumTurnAround(0);
                        productListPerCustomer.setMinimumQuantity(0);
                        productListPerCustomer.setQtyFreeOfCharge(0);
                        productListPerCustomer.setChargeStockRoomInventory(false);

                        //------------------------------------------------------------------------------------
                        // <CUSTOMIZATION>
                        //------------------------------------------------------------------------------------
                        
                        // for customizing
                        productListPerCustomer.setCustomCode(null);
                        productListPerCustomer.setCustomDescription(null);
                        productListPerCustomer.setCustomBundleSize(0);
                                                
                        //------------------------------------------------------------------------------------
                        // <FOR GARMENTS ONLY>
                        //------------------------------------------------------------------------------------
                        // gain and lost reason and from/to
                        productListPerCustomer.setGainReason(null);
                        productListPerCustomer.setGainedFrom(null);
                        productListPerCustomer.setLostReason(null);
                        productListPerCustomer.setLostTo(null);
                        
                        // The shared rvs now carries the scheme id found or created for this
                        // contract's depreciation weeks.
                        productListPerCustomer.setResidualValueScheme(rvs);
                        // set delayed even exchange
                        productListPerCustomer.setDelayedEvenExchange(4);
                        
                        productListPerCustomer.setRentPriceFrequency(false);
                        productListPerCustomer.setChargeRentInactiveSeason(false);
                        productListPerCustomer.setSeasonType(null);
                        productListPerCustomer.setChangesPerWeek(false);
                        productListPerCustomer.setChargeOverUse(false); 
                        productListPerCustomer.setMinimumQuantity(0); 
            
                        // Garment rows always use inventory billing type 1, unlike article rows,
                        // where the type depends on the merchandise type.
                        productListPerCustomer.setInventoryBillingType(1);
            
                        productListPerCustomer.setMinFrequency(1);
                        productListPerCustomer.setDeliverReplaceQty(false); 

                        //------------------------------------------------------------------------------------
                        // <PRODUCTFINISHINGMETHOD AND PRODUCTFINISHINGMETHOD CHARGE>
                        //------------------------------------------------------------------------------------
                        // PRODUCTFINISHINGMETHOD
                        try {
                            // Same finishing-method link as in the first pass. The group code used
                            // below comes from the parent lookup above.
                            enhancedConvertionMgr.createProductFinishingMethod(trans, product.getID(), idFinishingMethod);
                        } catch (Exception ex) {
                            log.addMessage(ex, "Failed to insert ProductFinishingmethod for Customer " + customerNumber
                                    + " Product " + productNumber.toString()
                                    + " FinishingMethodID " + idFinishingMethod);
                        }
                        // PRODUCTFINISHINGMETHODCHARGE 
                        // (productgroup -> specialcharge (code)) -> productfinishingmethodcharge
                        if(productGroupCode!=null){
                            // As in the first pass, only a missing special charge is caught here.
                            // Other lookup errors drop the contract in the handler at the end of
                            // the loop.
                            long specialCharge_id=0;
                            try{
                                specialCharge_id=helperMgr.getIDByCode(trans,"SPECIALCHARGE",
                                                                     "CODE","SPECIALCHARGE_ID",
                                                                     productGroupCode);
                                try{
                                    billingMgr.insertProductFinishingMethodCharge(
                                        trans,
                                        product.getID(),
                                        idFinishingMethod,
                                        specialCharge_id
                                    );
                                }catch(Exception ex1){
                                    log.addMessage(ex1, "Failed to insert productfinishingmethodcharge for productgroup "
                                            + productGroupCode + " Customer " + customerNumber
                                            + " Product " + productNumber.toString()
                                            + " FinishingMethodID " + idFinishingMethod);
                                }
        
                            }catch(ExhaustedResultSetException erse){
                               log.addMessage(erse, "No specialcharge found for productgroup " + productGroupCode);
                            }
        
                        }
                                                
                        //------------------------------------------------------------------------------------
                        // <PRICES>
                        //------------------------------------------------------------------------------------
                        
                        listPrice.clear();
                            
                        // The price objects are zeroed and listPrice is cleared for each contract,
                        // so nothing from the previous garment carries over.
                        priceSales.setPrice(0);
                        priceSalesOld.setPrice(0);                        
                        priceReplacement.setPrice(0);
                        priceReplacementOld.setPrice(0);
                            
                        // find the sales and replacement prices of the garment in g59_makr
                        bFindPrices = false;
                        // reset the automatic sales flag first
                        customer.setAllowAutomaticSales(false);
                        // Positions on the first g59_makr row at or after this customer and
                        // garment code with a blank size code. The loop then reads on while both
                        // still match.
                        garmentSizeFile.setKeyField("Customer number", 
                                            Double.valueOf(customerNumber.toString()), 0);
                        garmentSizeFile.setKeyField("Garment code", garmentCode, 8);
                        garmentSizeFile.setKeyField("Size code", "   ", 14);
                        status = garmentSizeFile.getGreaterOrEqual();
                        while (status == 0) {
                            // Stops at the first row of another customer or garment, since the
                            // rows are read in key order.
                            if (((((Double) garmentSizeFile.
                                getField("Customer number")).intValue() !=
                                customerNumber.intValue()) ||
                                (!((String) garmentSizeFile.
                                getField("Garment code")).equals(garmentCode))))
                                {break;}                        
                            
                            // Set on any matching size row, even one whose prices are all zero.
                            bFindPrices = true;
                            // set sales price
                            priceSalesValue = ((Double) garmentSizeFile.
                                               getField("Sales price"));
                            priceSalesValue = ABSUtil.round(priceSalesValue, numberOfDecimalsForPrice);
                            priceSalesValueOld = ((Double) garmentSizeFile.
                                               getField("Sales price old"));         
                            priceSalesValueOld = ABSUtil.round(priceSalesValueOld, numberOfDecimalsForPrice);                            
                            auxDate = (Double) garmentSizeFile.getField("Sales date active");
                            startDateSales =  HelperTools.shortBtrieveDateToSQLDate(auxDate);
                            // Without a usable date, both the current and the old price start on
                            // the contract's active date, so no old entry is added. Otherwise the
                            // old date is one year earlier, as in the first pass, but held in a
                            // new Date object.
                            if (startDateSales == null) {
                                startDateSales = dateActive;
                                startDateSalesOld = dateActive;
                            } else {
                                // set previous date
                                cal.setTime(startDateSales);
                                cal.set(cal.get(Calendar.YEAR) -1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                                startDateSalesOld = new java.sql.Date(cal.getTime().getTime());
                            }
                            // Zero sales prices are not collected, whereas replacement prices are
                            // collected even when they are zero.
                            if (priceSalesValue != 0) {
                                addToPriceList(listPrice, auxPrice, priceSalesValue, 
                                       startDateSales, SALES);
                                if (!startDateSales.equals(startDateSalesOld)) {
                                    addToPriceList(listPrice, auxPrice, priceSalesValueOld, 
                                           startDateSalesOld, SALES_OLD);
                                }
                            }
                            // set replacement price
                            priceReplValue = ((Double) garmentSizeFile.
                                               getField("Replacement price"));    
                            priceReplValue = ABSUtil.round(priceReplValue, numberOfDecimalsForPrice);
                            priceReplValueOld = ((Double) garmentSizeFile.
                                               getField("Repl. price old"));         
                            priceReplValueOld = ABSUtil.round(priceReplValueOld, numberOfDecimalsForPrice);                            
                            auxDate = (Double) garmentSizeFile.getField("Repl. date active");
                            startDateRepl =  HelperTools.shortBtrieveDateToSQLDate(auxDate);
                            if (startDateRepl == null) {
                                startDateRepl = dateActive;
                                startDateReplOld = dateActive;
                            } else {
                                cal.setTime(startDateRepl);
                                cal.set(cal.get(Calendar.YEAR) -1, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                                startDateReplOld = new java.sql.Date(cal.getTime().getTime());
                            }
                            addToPriceList(listPrice, auxPrice, priceReplValue, 
                                           startDateRepl, REPLACEMENT);
                            if (!startDateRepl.equals(startDateReplOld)) {
                                addToPriceList(listPrice, auxPrice, priceReplValueOld, 
                                           startDateReplOld, REPLACEMENT_OLD);
                            }
                            
                            // Any size with automatic sale 'J' turns on automatic sales for the
                            // garment row and flags the customer.
                            if ((garmentSizeFile.getField("Automatic sale") != null) &&
                                ((String)garmentSizeFile.getField("Automatic sale")).equals("J")) {
                                    productListPerCustomer.setAutomaticSales(true);
                                    // set the automatic sales flag
                                    customer.setAllowAutomaticSales(true);
                            }
                            status = garmentSizeFile.readNextRecord();                             
                        } // while price
                        
                        // The flag was reset before the loop, so the SQL update runs only when
                        // this garment has such a size. The update sets allowautomaticsales to 'Y'
                        // and never clears it.
                        if (customer.isAllowAutomaticSales()) {
                            updateCustomerForAutomaticSales(trans, customer.getID(), customerNumber, log);
                        }
                                                                        
                        //------------------------------------------------------------------------------------
                        // <INSERT OR UPDATE ProductListPerCustomer ?>
                        //------------------------------------------------------------------------------------
                        // check existing
                        id = 0; bOk = true;

                        // 'E' contracts are reported with the configured garment code prefix in
                        // front of the garment code; other contracts are reported by set code.
                        msg = " for Customer " + customerNumber + " Product "
                              + (contractType.equals("E") ? garmentCodePrefix + garmentCode : setCode);

                        // Same insert-or-update scheme as in the first pass, except that an
                        // existing garment row must also match the active date. Contracts for the
                        // same garment and customer with different start dates therefore give
                        // separate rows.
                        if (firstRun) {
                                try {
                                //------------------------------------------------------------------------------------
                                // <ADD ProductListPerCustomer>
                                //------------------------------------------------------------------------------------
                                enhancedConvertionMgr.addProductListPerCustomer(trans, productListPerCustomer);
                                itemsConverted++;
                                    //------------------------------------------------------------------------------------
                                    // </ADDProductListPerCustomer>
                                    //------------------------------------------------------------------------------------
                                } catch (Exception e2){
                                    bOk = false;
                                    log.addMessage(e2, "Failed to insert ProductListPerCustomer" + msg);
                                }                            
                        } else {
                            try {
                                id = helperMgr.getIDByCode(trans, "PRODUCTLISTPERCUSTOMER",
                                "PRODUCTLISTPERCUSTOMER_ID", "PRODUCT_ID", new Long(idProduct),
                                "CUSTOMER_ID", new Long(idCustomer),
                                "DATEACTIVE", productListPerCustomer.getDateActive());
                                productListPerCustomer.setID(id);
                                try {
                                    //------------------------------------------------------------------------------------
                                    // <UPDATE ProductListPerCustomer>
                                    //------------------------------------------------------------------------------------
                                    enhancedConvertionMgr.updateProductListPerCustomer(trans, productListPerCustomer);
                                    itemsConverted++;
                                    //------------------------------------------------------------------------------------
                                    // </UPDATEProductListPerCustomer>
                                    //------------------------------------------------------------------------------------
                                } catch (Exception e2){
                                      bOk = false;
                                      log.addMessage(e2, "Failed to update ProductListPerCustomer (Garment)" + msg);                                    
                                }
                            } catch (ExhaustedResultSetException ers) {
                                try {
                                    //------------------------------------------------------------------------------------
                                    // <ADD ProductListPerCustomer>
                                    //------------------------------------------------------------------------------------
                                    enhancedConvertionMgr.addProductListPerCustomer(trans, productListPerCustomer);
                                    itemsConverted++;
                                    //------------------------------------------------------------------------------------
                                    // </ADDProductListPerCustomer>
                                    //------------------------------------------------------------------------------------
                                } catch (Exception e2){
                                        bOk = false;
                                        log.addMessage(e2, "Failed to insert ProductListPerCustomer" + msg);
                                }                            
                            } catch (Exception ex) {
                                bOk = false;
                                log.addMessage(ex, "Failed to convert ProductListPerCustomer" + msg);                            
                            }
                        } 
                        
                        //------------------------------------------------------------------------------------
                        // <CUSTOMER PRICES>
                        //------------------------------------------------------------------------------------         
                        if (bOk) {
                            // rent price from the contract
                            priceRent.setProductListPerCustomer(productListPerCustomer);
                            // Every stored garment row gets a rent price at its active date.
                            priceRent.setStartDate(productListPerCustomer.getDateActive());
                            priceRent.setPrice(ABSUtil.round(priceRentValue, numberOfDecimalsForPrice));
                            convertCustomerPrice(trans, itemsTotalRent, itemsConvertedRent, 
                                                 priceRent, log, msg);  
                            if (bFindPrices) {
                                // Sales and replacement prices are keyed by customer, product and
                                // size '*'. All four objects get the same key fields before
                                // retrievePrices fills in the price and date.
                                priceSales.setCustomerID(customer.getID());
                                priceSales.setProduct(product);
                                priceSales.setSizeDefinition(sizeDefinition);
                                priceSalesOld.setCustomerID(customer.getID());
                                priceSalesOld.setProduct(product);
                                priceSalesOld.setSizeDefinition(sizeDefinition);
                                priceReplacement.setCustomerID(customer.getID());
                                priceReplacement.setProduct(product);
                                priceReplacement.setSizeDefinition(sizeDefinition);
                                priceReplacementOld.setCustomerID(customer.getID());
                                priceReplacementOld.setProduct(product);
                                priceReplacementOld.setSizeDefinition(sizeDefinition);
                                
                                retrievePrices(listPrice, 
                                               priceSales, priceSalesOld, 
                                               priceReplacement, priceReplacementOld);
                                
                                // retrievePrices sets -1 for a type it did not find. A sales price
                                // needs a value above 0 and a replacement price a value above -1,
                                // so a zero replacement price is written. An old price is written
                                // only when its date differs from the current one.
                                if (priceSales.getPrice() > 0) {                                
                                    convertCustomerPrice(trans, itemsTotalSales, itemsConvertedSales, 
                                                         priceSales, log, msg);
                                }
                                if ((priceSalesOld.getPrice() > 0) &&
                                    (!priceSalesOld.getStartDate().equals(
                                    priceSales.getStartDate()))) {
                                        convertCustomerPrice(trans, itemsTotalSales, itemsConvertedSales, 
                                                             priceSalesOld, log, msg);                                         
                                }
                                                           
                                if (priceReplacement.getPrice() > -1) {    
                                    convertCustomerPrice(trans, itemsTotalRepl, itemsConvertedRepl,
                                                         priceReplacement, log, msg);
                                }
                                if ((priceReplacementOld.getPrice() > -1) &&
                                                           (!priceReplacementOld.getStartDate().equals(
                                                           priceReplacement.getStartDate()))) {
                                    convertCustomerPrice(trans, itemsTotalRepl, itemsConvertedRepl,
                                            priceReplacementOld, log, msg);                                                 
                                }
                            }           
                        }
                        // Same batch-commit rule as in the first pass.
                        if ((itemsConverted % 100) == 0) {
                            trans.commit();  
                        }                
                    } // if not U
                    
                } catch (NullPointerException e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + legacyKey + " not imported!");
                    log.addMessage("Null pointer exception. Line with primary key " + legacyKey + " not imported!");
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "Line with primary key " + legacyKey + " not imported!");
                }

                //------------------------------------------------------------------------------------
                // <READ NEXT RECORD>
                //------------------------------------------------------------------------------------
                status = contractFile.readNextRecord(); 
                if (status == 0) {
                        // set the customer number
                      customerNumber = new Long(((Double) contractFile.
                                    getField("Customer number")).longValue());                                
                }
                if (!incrementProgressBar()) {
                    return;
                }
            } // while contracts
            // Runs once, after all contracts have been processed. It gives child products that
            // have no finishing method the finishing methods of their non-model parent, and the
            // result is then committed.
            addFinishingMethodsForGarments(trans, log);
            trans.commit();
            
        } catch (Exception e) {
            // Any exception that escapes the passes ends the run with exitOnError set. The finally
            // block still does the cleanup.
            ExceptionHandlerServer.handleWithLogOnly(e, "Conversion failed for ProductListPerCustomer table.");
            ConversionMgr.exitOnError = true;
        } finally {
            try {
                // Cleanup on every exit from the outer try. It closes the product lookup, commits
                // the work done so far, releases the transaction and closes the files with the
                // price counts gathered. A failure while closing the lookup or committing is
                // printed and also sets exitOnError.
                enhancedConvertionMgr.closeGetProductAndProductGroup();
                trans.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                ConversionMgr.exitOnError = true;
            }
            TransactionManager.getInstance().releaseTransaction(trans);                    
            closeFiles(itemsConvertedWash.getIntValue(), itemsTotalWash.getIntValue(), 
                itemsConvertedRent.getIntValue(), itemsTotalRent.getIntValue(), 
                itemsConvertedSales.getIntValue(), itemsTotalSales.getIntValue(), 
                itemsConvertedRepl.getIntValue(), itemsTotalRepl.getIntValue());                        
        }
    }

    /**
     * Fills the shared PriceListPerCustomer for one price type, with priority 1, no general price
     * list and the customer's active period, and then creates it. A UniqueConstrainedException
     * means the list already exists and is ignored; other errors are logged.
     */
    private static void convertPriceListPerCustomer(Transaction trans, PriceListPerCustomer price, int priceType,
        Customer customer, LogFile log) throws Exception {

        price.setPriceType((short) priceType);
        price.setPriority((short) 1);
        price.setGeneralPriceList(null);
        price.setCustomer(customer);
        price.setDateActive(customer.getDateActive());
        price.setDateInactive(customer.getDateInactive());

        try {
            pdPriceListPerCustomer.create(trans, price, false);
        } catch (UniqueConstrainedException uce) {
            // price list already exists
        } catch (Exception ex) {
            log.addMessage(ex, "Fail to convert price list for customer " + customer.getNumber());
        }
    }

    /**
     * Insert-or-update for one price object. It counts the object in itemsTotal and looks for a
     * row whose key columns equal the object's values. It stores over that row when found, creates
     * a row when the lookup throws ExhaustedResultSetException, and counts each success in
     * itemsConverted. Failures are logged with the table name and msg.
     */
    private static void convertCustomerPrice(Transaction trans, MyInt itemsTotal, MyInt itemsConverted, 
                                             PersistentObject obj, LogFile log, String msg) {

        String[] fieldNames;
        Object[] values;
        long id;
        String tableName = obj.getClass().getName();

        id = 0;
        // The simple class name is taken by dropping the first 20 characters of the fully
        // qualified name, which is exactly the length of "obvatia.bl.customer.". This only works
        // while all four price classes stay in that package. The result doubles as the table name
        // and, with "_ID" appended, as the id column name.
        tableName = tableName.substring(20);
        // Counted before the lookup, so rows that fail still add to the total.
        itemsTotal.increment();

        try {
            // Names and values are parallel arrays of the same length and order, so getFieldNames
            // and getValues must always change together.
            fieldNames = getFieldNames(obj);
            values = getValues(obj);

            id = helperMgr.getIDByCode(trans, 
                                       tableName,
                                       tableName + "_ID",
                                       values.length,
                                       fieldNames,
                                       values       
                          );
            // The found id makes store overwrite that row.
            obj.setID(id);

            try {
                addOrUpdateCustomerPrice(trans, obj, false);
                itemsConverted.increment();
            } catch (Exception ex) {
                log.addMessage(ex, "Fail to update " + tableName + msg);
            }
        } catch (ExhaustedResultSetException ers) {
            try {
                addOrUpdateCustomerPrice(trans, obj, true);
                itemsConverted.increment();
            } catch (Exception e) {
                log.addMessage(e, "Fail to insert " + tableName + msg);                            
            }
        }
        catch (Exception ex) {
            log.addMessage(ex, "Fail to convert " + tableName + msg);
        }
    }

    /**
     * Wash and rent prices are keyed by their product list row and start date. Sales and
     * replacement prices are keyed by customer, product, size and start date. Any other type
     * returns null, which ends in the catch-all of convertCustomerPrice and is logged as a failed
     * conversion.
     */
    private static String[] getFieldNames(PersistentObject obj) {

        if ((obj instanceof CustomerWashPrice) || 
            (obj instanceof CustomerRentPrice)) {
            String[] fieldNames = {"PRODUCTLISTPERCUSTOMER_ID","STARTDATE"};
            return fieldNames;
        }
        if ((obj instanceof CustomerSalesPrice) || 
            (obj instanceof CustomerReplacementPrice)) {
            String[] fieldNames = {"CUSTOMER_ID","PRODUCT_ID",
                                   "SIZEDEFINITION_ID","STARTDATE"}; 
            return fieldNames;
        }
        return null;
    }
    
    /**
     * Ids are passed as strings and the start date as the Date object, in the same order as
     * getFieldNames.
     */
    private static Object[] getValues(PersistentObject obj) {

        if (obj instanceof CustomerWashPrice) {
            Object[] values = {Long.toString(((CustomerWashPrice) obj).
                                             getProductListPerCustomer().getID()),
                               ((CustomerWashPrice) obj).getStartDate()};
            return values;
        }
        if (obj instanceof CustomerRentPrice) { 
            Object[] values = {Long.toString(((CustomerRentPrice) obj).
                                             getProductListPerCustomer().getID()),
                               ((CustomerRentPrice) obj).getStartDate()};
            return values;
        }
        if (obj instanceof CustomerSalesPrice) { 
            Object[] values = {Long.toString(((CustomerSalesPrice) obj).getCustomerID()),
                               Long.toString(((CustomerSalesPrice) obj).getProduct().getID()),
                               Long.toString(((CustomerSalesPrice) obj).getSizeDefinition().getID()),
                               ((CustomerSalesPrice) obj).getStartDate()};
            return values;
        }
        if (obj instanceof CustomerReplacementPrice) { 
            Object[] values = {Long.toString(((CustomerReplacementPrice) obj).getCustomerID()),
                               Long.toString(((CustomerReplacementPrice) obj).getProduct().getID()),
                               Long.toString(((CustomerReplacementPrice) obj).getSizeDefinition().getID()),
                               ((CustomerReplacementPrice) obj).getStartDate()};
            return values;
        }   
        return null;
    }   
    
    /**
     * Picks the delegate by runtime type and creates or stores the object; an object of any other
     * type is left untouched. Exceptions from the delegates propagate to convertCustomerPrice,
     * which logs them.
     */
    private static void addOrUpdateCustomerPrice(Transaction trans, 
                                                 PersistentObject obj, boolean add)
                                      throws ServerArchipelException, RemoteException {    
        if (add) {
            if (obj instanceof CustomerWashPrice) {
                pdCustomerWashPrice.create(trans, obj);
            }
        // for rent
            if (obj instanceof CustomerRentPrice) { 
                pdCustomerRentPrice.create(trans, obj);
            }           
        // for sales 
            if (obj instanceof CustomerSalesPrice) { 
                pdCustomerSalesPrice.create(trans, obj);
            }           
        // for replacement
            if (obj instanceof CustomerReplacementPrice) { 
                pdCustomerReplacementPrice.create(trans, obj);
            }           
        } else {
            if (obj instanceof CustomerWashPrice) {
                pdCustomerWashPrice.store(trans, obj);
            }
        // for rent
            if (obj instanceof CustomerRentPrice) { 
                pdCustomerRentPrice.store(trans, obj);
            }           
        // for sales 
            if (obj instanceof CustomerSalesPrice) { 
                pdCustomerSalesPrice.store(trans, obj);
            }           
        // for replacement
            if (obj instanceof CustomerReplacementPrice) { 
                pdCustomerReplacementPrice.store(trans, obj);
            }       
        }
    }
   
    /**
     * Counts how often a price and type pair occurs among a garment's sizes. The shared probe is
     * filled and searched with indexOf, which uses MyGenericPrice.equals and so compares price and
     * type but not date. A match has its occurrence count raised; otherwise a copy of the probe is
     * appended, so each entry keeps the date seen first. For example, replacement prices 10, 10
     * and 12 leave the entry for 10 one occurrence above the entry for 12.
     */
    private static void addToPriceList(ArrayList listPrice, MyGenericPrice auxPrice,
                                       double priceValue, Date startDate, int type) {
        int index;
        
        auxPrice.setPrice(priceValue);
        auxPrice.setStartDate(startDate);
        auxPrice.setType(type);
        index = listPrice.indexOf(auxPrice);
        if (!listPrice.isEmpty() && (index >= 0)) {
            ((MyGenericPrice) listPrice.get(index)).increment();            
        } else {
            listPrice.add(auxPrice.makeCopy());
        }
    }
    
    /**
     * Price entry with a type tag and an occurrence counter, used for the majority vote over a
     * garment's sizes.
     */
    private static class MyGenericPrice extends GenericPrice {
        
        /**
         * Starts at 0 and is raised once for each later match, so it counts the repeats after the
         * first.
         */
        private int occurency = 0;            
        private int type;
        
        public MyGenericPrice() {
            this(-1L);
            occurency = 0;
        }
        public MyGenericPrice(long id) {
            super(id);
        }
        
        public int getOccurency() {return occurency;}
        public void increment() {occurency++;}
        public int getType() {return type;} 
        public void setType(int type) {this.type = type;} 
        
        /**
         * Two entries are equal when price and type match; start date and occurrence are ignored.
         * A null argument gives false, and an object of another class gives false through the
         * caught ClassCastException.
         */
        public boolean equals(Object obj) {                
            try {
                MyGenericPrice gp = (MyGenericPrice)obj;
                if (gp == null) { return false; }
                return ((gp.getPrice() == this.getPrice()) &&
                        (gp.getType() == this.getType()));
            } catch (ClassCastException cce) {
                return false;
            }
        }
        /**
         * Shows price, start date, occurrence and type.
         */
        public String toString() {
            StringBuffer strBuff = new StringBuffer("");
            strBuff = strBuff.append("(price/startDate/occurency/type):(").
                            append(getPrice()).append(", ").
                            append(getStartDate()).append(", ").
                            append(getOccurency()).append(", ").
                            append(getType()).append(") ");
            return strBuff.toString();
        }           
    }       

    /**
     * Sorts the entries by occurrence, highest first, then takes the first entry of each of the
     * four types, so each type gets its most frequent value. Collections.sort is stable, so a tie
     * goes to the entry added first. The found values and dates are copied into the four price
     * objects, and a type with no entry gets price -1.
     */
    private static void retrievePrices(ArrayList listPrice, CustomerSalesPrice priceSales, 
                                       CustomerSalesPrice priceSalesOld, CustomerReplacementPrice priceReplacement,
                                       CustomerReplacementPrice priceReplacementOld) {
       
        int idxSales, idxSalesOld;
        int idxRepl, idxReplOld;
        int count, index;
        MyGenericPrice price;
        
        // sort the price list by occurency
        java.util.Collections.sort(listPrice, new PriceComparator());
        
        // search the price list for first occurency of each price type
        // first occurency has the most occurency, i.e. the correct price value
        idxSales = -1; idxSalesOld = -1; idxRepl = -1; idxReplOld = -1;
        count = 0; price = null; 
        // count tracks how many of the four types have been found so far.
        for (index = 0; index < listPrice.size(); index++) {
            price = (MyGenericPrice) listPrice.get(index);
            switch (price.getType()) {
                case SALES:
                    if (idxSales == -1) {idxSales = index; count++;}
                    break;
                case SALES_OLD:
                    if (idxSalesOld == -1) {idxSalesOld = index; count++;}
                    break;
                case REPLACEMENT:
                    if (idxRepl == -1) {idxRepl = index; count++;}
                    break;
                case REPLACEMENT_OLD:
                    if (idxReplOld == -1) {idxReplOld = index; count++;}                    
                    break;
            }
            // search stops after each type are found
            if (count == 4) {break;}
        }
        // transfer the price values to normal price objects
        if (idxSales != -1) {
            price = (MyGenericPrice) listPrice.get(idxSales);
            priceSales.setPrice(price.getPrice());
            priceSales.setStartDate(price.getStartDate());
        } else {priceSales.setPrice(-1);}
        if (idxSalesOld != -1) {
            price = (MyGenericPrice) listPrice.get(idxSalesOld);
            priceSalesOld.setPrice(price.getPrice());
            priceSalesOld.setStartDate(price.getStartDate());
        } else {priceSalesOld.setPrice(-1);}        
        if (idxRepl != -1) {
            price = (MyGenericPrice) listPrice.get(idxRepl);
            priceReplacement.setPrice(price.getPrice());
            priceReplacement.setStartDate(price.getStartDate());
        } else {priceReplacement.setPrice(-1);}        
        if (idxReplOld != -1) {
            price = (MyGenericPrice) listPrice.get(idxReplOld);
            priceReplacementOld.setPrice(price.getPrice());
            priceReplacementOld.setStartDate(price.getStartDate());
        } else {priceReplacementOld.setPrice(-1);}        
    }
    
    /**
     * Orders entries by occurrence, highest first. Equal counts compare as 0, which keeps their
     * insertion order in the stable sort.
     */
    private static class PriceComparator implements java.util.Comparator {
        PriceComparator() {}

        public int compare(Object o1, Object o2) {
            MyGenericPrice po1 = (MyGenericPrice) o1;
            MyGenericPrice po2 = (MyGenericPrice) o2;
            if (po1.getOccurency() == po2.getOccurency()) {
                return 0;
            }
            if (po1.getOccurency() > po2.getOccurency()) {
                return -1;
            } else if (po1.getOccurency() < po2.getOccurency()) {
                return 1;
            }
            return 0;
        }

        public boolean equals(Object obj) {
            return false;
        }
    }   
    
    /**
     * Mutable int box that lets a helper raise a caller's counter through a parameter.
     */
    private static class MyInt {
        private int intValue;
        MyInt (int value) {intValue = value;}
        public int getIntValue() {return intValue;}
        public void increment() {intValue++;}
    }
    
    /**
     * Copies finishing methods to child products. Each product with model 'N' that has finishing
     * methods passes a copy of every one of those rows, with the same user and timestamp, to each
     * product whose parentproduct_id points to it. The statement runs on the transaction's
     * connection, logs the number of rows or the SQL error, and leaves the commit to the caller.
     */
    private static void addFinishingMethodsForGarments(Transaction trans, LogFile log) {
       
        java.sql.Connection con = trans.getConnection();
        
        java.sql.PreparedStatement stmt = null;
        
        // The NOT EXISTS clause limits the copy to children with no finishing method rows, so a
        // second run adds nothing for children that are already filled.
        String sqlInsertFinishingMethod = 
                "insert into productfinishingmethod (product_id, finishingmethod_id, systemuser_id, timestamp) " +
                "select m.product_id, b.finishingmethod_id, b.systemuser_id, b.timestamp " +
                "  from product a, productfinishingmethod b, product m " +
                "  where a.product_id = b.product_id and a.model = 'N' " +
                "    and a.product_id = m.parentproduct_id " +
                "    and not exists (select x.finishingmethod_id from productfinishingmethod x " + 
                "                    where x.product_id = m.product_id)";
        
        try {
            stmt = con.prepareStatement(sqlInsertFinishingMethod);
            int nRows = stmt.executeUpdate();
            log.addMessage(String.valueOf(nRows) + " finishing method rows added for garments - copied from parent product.");

        } catch (java.sql.SQLException sqle) {
            log.addMessage(sqle, "Fail to copy finishing method from parent product to garments.");
        } finally {
            try {
                if (stmt != null) {stmt.close();}
            } catch (java.sql.SQLException se) {}       
        }
        
    } 
    
    /**
     * Returns the customer's active date, or null when no row exists or the query fails. A failure
     * is written to the static log.
     */
    private static Date getCustomerStartDate(Transaction trans, long customerID) {
       
        java.sql.Connection con = trans.getConnection();
        
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;
        
        Date date = null;
        
        String sqlSelectCustomer = 
                "select customer.dateactive " +
                "from customer " +
                "where customer_id = ? "; 
        
        try {
            stmt = con.prepareStatement(sqlSelectCustomer);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // Only the first row is read, since customer_id selects a single customer.
            if (rs.next()) {
                date = rs.getDate(1);
            }
        } catch (java.sql.SQLException sqle) {
            log.addMessage(sqle, "Fail to find customer information for customer_id = " + String.valueOf(customerID));
        } finally {
            try {
                if (stmt != null) {stmt.close();}
                if (rs != null) {rs.close();}
            } catch (java.sql.SQLException se) {}       
        }
        
        return date;
        
    } 

    /**
     * Sets uniquepoolitem to 'Y' on one product through the transaction's connection. Errors are
     * logged with the legacy code, and the commit is left to the conversion's batch commits.
     */
    private static void updateProductForUniquePoolAllowed(Transaction trans, long productID, String code, LogFile log) {
       
        java.sql.Connection con = trans.getConnection();
        
        java.sql.PreparedStatement stmt = null;
        
        String sqlUpdateProduct = 
                "update product set uniquepoolitem = ? where product_id = ? "; 
        
        try {
            stmt = con.prepareStatement(sqlUpdateProduct);
            stmt.setString(1, "Y");
            stmt.setLong(2, productID);
            stmt.executeUpdate();
        } catch (java.sql.SQLException sqle) {
            log.addMessage(sqle, "Fail to update uniquepoolitem in PRODUCT table for product code = " + code);
        } finally {
            try {
                if (stmt != null) {stmt.close();}
            } catch (java.sql.SQLException se) {}       
        }
        
    } 

    /**
     * Sets allowautomaticsales to 'Y' on one customer through the transaction's connection. Errors
     * are logged with the customer number, and the commit is left to the caller's batch commits.
     */
    private static void updateCustomerForAutomaticSales(Transaction trans, long customerID, long customerNumber, LogFile log) {
       
        java.sql.Connection con = trans.getConnection();
        
        java.sql.PreparedStatement stmt = null;
        
        String sqlUpdateCustomer = 
                "update customer set allowautomaticsales = ? where customer_id = ? "; 
        
        try {
            stmt = con.prepareStatement(sqlUpdateCustomer);
            stmt.setString(1, "Y");
            stmt.setLong(2, customerID);
            stmt.executeUpdate();
        } catch (java.sql.SQLException sqle) {
            log.addMessage(sqle, "Fail to update allowautomaticsales in CUSTOMER table for customer number = " + String.valueOf(customerNumber));
        } finally {
            try {
                if (stmt != null) {stmt.close();}
            } catch (java.sql.SQLException se) {}       
        }
        
    } 

    /**
     * Sets finishing methods on pack contents in two steps. First, each pack contents row gets a
     * finishing method carried by both the pack product and the contained product; a row with
     * several such methods ends with the last one read. Then each row whose finishing method is
     * not finMethMinusID gets the lowest finishing method of its contained product. In SQL, !=
     * never matches a null, so rows with no finishing method are not picked up by that second
     * query.
     */
    private static void updatePackContentsFinishingMethod(Transaction trans, long finMethMinusID, LogFile log,
            EnhancedConversionMgr eConversionMgr) {
       
        java.sql.Connection con = trans.getConnection();
        
        java.sql.PreparedStatement stmt1 = null;
        java.sql.PreparedStatement stmt2 = null;
        java.sql.PreparedStatement stmtUpd = null;
        java.sql.ResultSet rs = null;
        
        String sqlSelectPackContents = 
                "select pack.packcontents_id, b.finishingmethod_id " +
                "from packcontents pack, productfinishingmethod b " +
                "where pack.pack_id = b.product_id " +
                "intersect\t" +
                "  select cont.packcontents_id, b.finishingmethod_id " +
                "from packcontents cont, productfinishingmethod b " +
                "where cont.product_id = b.product_id";
      
        String sqlUpdPackContentsFinishingMethod =
                "update packcontents set finishingmethod_id = ? " +
               "where packcontents_id = ?";
                
         String sqlSelPackContentsFinishingMethod = 
               "select a.packcontents_id, min(b.finishingmethod_id) " +
               "from packcontents a, productfinishingmethod b " +
               "where a.product_id = b.product_id " +
               "and a.finishingmethod_id != ? " +
               "group by a.packcontents_id";
        
        long packContentsID;
        long finMethID;        
                
        try {
            stmtUpd = con.prepareStatement(sqlUpdPackContentsFinishingMethod);
            stmt1 = con.prepareStatement(sqlSelectPackContents);
            stmt2 = con.prepareStatement(sqlSelPackContentsFinishingMethod);
            stmt2.setLong(1, finMethMinusID);
            rs = stmt1.executeQuery();
            try {
                while (rs.next()) {
                    packContentsID = rs.getLong(1);
                    finMethID = rs.getLong(2);
                    stmtUpd.setLong(1, finMethID);
                    stmtUpd.setLong(2, packContentsID);
                    stmtUpd.executeUpdate();
                }
            } catch (java.sql.SQLException se) {
                // Any other SQL error code is rethrown to the outer catch, which logs it and skips
                // the remaining step.
                if (se.getErrorCode() != 17011) throw se; // ignore exhausted result set
            }
            // Each step is committed separately through the conversion transaction, so the first
            // step's updates are committed even if the second step fails.
            trans.commit();
            rs.close();
            
            rs = stmt2.executeQuery();
            try {
                while (rs.next()) {
                    packContentsID = rs.getLong(1);
                    finMethID = rs.getLong(2);
                    stmtUpd.setLong(1, finMethID);
                    stmtUpd.setLong(2, packContentsID);
                    stmtUpd.executeUpdate();
                }
            } catch (java.sql.SQLException se) {
                if (se.getErrorCode() != 17011) throw se; // ignore exhausted result set
            }
            trans.commit();
            
        } catch (Exception ex) {
            log.addMessage(ex, "Fail to update FINISHINGMETHOD_ID in PACKCONTENTS table.");
        } finally {
            try {
                if (rs != null) {rs.close();}
                if (stmt1 != null) {stmt1.close();}
                if (stmt2 != null) {stmt2.close();}
            } catch (Exception ex) {}       
        }
    }  
    
}
