/*
 * Client-side proxy for a remote conversion manager: each interface method forwards the call
 * through the RemoteRef inherited from RemoteStub, passing a reflective Method, the arguments and
 * a fixed long that identifies the operation. The static initializer resolves every Method object
 * once, using loadClass and a set of lazily filled Class fields, so all stub instances share the
 * same lookups. Apart from the ref, the stub keeps no state, and each call is one synchronous
 * remote invocation whose result or exception is handed back to the caller. Unchecked exceptions,
 * RemoteException and ServerArchipelException reach the caller unchanged, while any other checked
 * exception is wrapped in UnexpectedException.
 */
package obvatia.conversion;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.IProgressBarListener;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final class that implements IConversionMgr, IGenericManager and Remote, so a caller holding
 * either interface type can use one stub instance for conversion calls and for the session and
 * release calls. The protected ref field comes from RemoteStub and is the only channel through
 * which any method here reaches the server.
 */
public final class ConversionMgr_Stub
  extends RemoteStub
  implements IConversionMgr, IGenericManager, Remote
{
  /**
   * Fixes the serialized form's version, because the stub itself is serialized whenever it is
   * passed across the wire or stored. Changing this value makes stubs serialized under the old
   * value fail to deserialize against this class.
   */
  private static final long serialVersionUID = 2L;
  /**
   * The Method fields are static, so they are shared by every stub instance and filled exactly
   * once by the static initializer. Each one pairs with a single forwarding method below and is
   * passed to ref.invoke as the operation's reflective handle.
   */
  private static Method closeLogFileMethod;
  private static Method conversionARTransactionMethod;
  private static Method conversionActivityMethod;
  private static Method conversionClusterMethod;
  private static Method conversionColorMethod;
  private static Method conversionCommunicationMethodMethod;
  private static Method conversionContactPersonMethod;
  private static Method conversionContactPersonFunctionMethod;
  private static Method conversionContainerMethod;
  private static Method conversionCountryMethod;
  private static Method conversionCustomerMethod;
  private static Method conversionCustomerRepairPriceMethod;
  private static Method conversionDeliveryHistoryMethod;
  private static Method conversionDeliveryPointMethod;
  private static Method conversionDeliverySchemeMethod;
  private static Method conversionDeliveryVariationsMethod;
  private static Method conversionDepartmentMethod;
  private static Method conversionDistributionPointMethod;
  private static Method conversionEmployeeMethod;
  private static Method conversionFabricMethod;
  private static Method conversionFinishingMethodMethod;
  private static Method conversionFlagMethod;
  private static Method conversionFormLayoutMethod;
  private static Method conversionGeneralSalesAndReplacementPriceMethod;
  private static Method conversionGeneralWashPriceMethod;
  private static Method conversionInvoiceHeaderMethod;
  private static Method conversionIssueHistoryMethod;
  private static Method conversionLabelLayoutMethod;
  private static Method conversionLedgerAccountMethod;
  private static Method conversionLockerMethod;
  private static Method conversionMarketSegmentMethod;
  private static Method conversionModificationMethod;
  private static Method conversionNonBusinessDayMethod;
  private static Method conversionNormStockLevelMethod;
  private static Method conversionOutOfCircHistoryMethod;
  private static Method conversionPackContentsMethod;
  private static Method conversionPackingNoteMethod;
  private static Method conversionProductMethod;
  private static Method conversionProductGroupMethod;
  private static Method conversionProductListPerCustomerMethod;
  private static Method conversionQualityGradeMethod;
  private static Method conversionRagMethod;
  private static Method conversionRagReasonMethod;
  private static Method conversionReasonCodeMethod;
  private static Method conversionRentalQtyAdjustmentMethod;
  private static Method conversionRepairHistoryMethod;
  private static Method conversionRepairTypeMethod;
  private static Method conversionResidualValueSchemeMethod;
  private static Method conversionRouteMethod;
  private static Method conversionRouteStopMethod;
  private static Method conversionSalesHistoryMethod;
  private static Method conversionScanMethod;
  private static Method conversionSetMethod;
  private static Method conversionSizeDefinitionMethod;
  private static Method conversionStandardDeliveryMethod;
  private static Method conversionStatusMethod;
  private static Method conversionStatusQuoMethod;
  private static Method conversionStockCountScheduleMethod;
  private static Method conversionStockRoomMethod;
  private static Method conversionSupplierMethod;
  private static Method conversionTaxGroupMethod;
  private static Method conversionTransportArticleMethod;
  private static Method conversionTurnoverForecastMethod;
  private static Method conversionTurnoverGroupMethod;
  private static Method conversionUniqueItemMethod;
  private static Method conversionWashingProcessMethod;
  private static Method conversionWearerMethod;
  private static Method conversionWeighingCategoryPerCustomerMethod;
  private static Method conversionWeighingHistoryMethod;
  private static Method conversionWeighingTicketMethod;
  private static Method conversionWorkOrderMethod;
  /**
   * Resolved from IGenericManager rather than IConversionMgr, because getSession is declared on
   * the generic manager interface.
   */
  private static Method getSessionMethod;
  /**
   * Also looked up on IGenericManager and used by release with an empty argument list.
   */
  private static Method releaseMethod;
  /**
   * The only lookup whose parameter type is PersistentObject.
   */
  private static Method setConversionSettingsMethod;
  /**
   * The only lookup whose parameter type is String.
   */
  private static Method setLogFileForProcessingMethod;
  /**
   * These Class caches have no initializer, so they start as null when the class loads. The static
   * block tests each one and calls loadClass only on first use, which means every interface is
   * loaded once no matter how many lookups name it. They are package-private and static, so other
   * classes in obvatia.conversion could read them.
   */
  static Class conversionMgrClass;
  /**
   * Filled on the first lookup that takes a listener and reused by every later conversion lookup.
   */
  static Class progressBarListenerClass;
  /**
   * Filled when getSession is resolved and reused for release.
   */
  static Class genericManagerClass;
  /**
   * Loaded only for the setConversionSettings lookup.
   */
  static Class persistentObjectClass;
  /**
   * Loaded through loadClass like the other types rather than written as a class literal, so it
   * passes through the same caching path.
   */
  static Class stringClass;
  
  // Resolves the remote interface methods once when the stub class is loaded.
  static
  {
    // Every getMethod call below can throw NoSuchMethodException, and this single try covers all
    // of them. If any one lookup fails, the whole class initialization fails and none of the
    // Method fields can be used.
    try
    {
      // closeLogFile takes no parameters, so getMethod gets no parameter types. This is the first
      // statement to run, so conversionMgrClass is null here and the ternary loads the interface
      // and stores it for every later line.
      closeLogFileMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("closeLogFile");
      // The first listener-taking lookup: progressBarListenerClass is still null, so it is loaded
      // here. From the next line on, both the interface and the listener type come from the cached
      // fields.
      conversionARTransactionMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionARTransaction", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionActivityMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionActivity", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionClusterMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionCluster", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionColorMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionColor", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionCommunicationMethodMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionCommunicationMethod", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionContactPersonMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionContactPerson", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionContactPersonFunctionMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionContactPersonFunction", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionContainerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionContainer", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionCountryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionCountry", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionCustomerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionCustomer", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionCustomerRepairPriceMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionCustomerRepairPrice", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDeliveryHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDeliveryHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDeliveryPointMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDeliveryPoint", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDeliverySchemeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDeliveryScheme", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDeliveryVariationsMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDeliveryVariations", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDepartmentMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDepartment", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionDistributionPointMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionDistributionPoint", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionEmployeeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionEmployee", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionFabricMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionFabric", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionFinishingMethodMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionFinishingMethod", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionFlagMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionFlag", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionFormLayoutMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionFormLayout", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionGeneralSalesAndReplacementPriceMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionGeneralSalesAndReplacementPrice", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionGeneralWashPriceMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionGeneralWashPrice", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionInvoiceHeaderMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionInvoiceHeader", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionIssueHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionIssueHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionLabelLayoutMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionLabelLayout", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionLedgerAccountMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionLedgerAccount", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionLockerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionLocker", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionMarketSegmentMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionMarketSegment", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionModificationMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionModification", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionNonBusinessDayMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionNonBusinessDay", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionNormStockLevelMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionNormStockLevel", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionOutOfCircHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionOutOfCircHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionPackContentsMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionPackContents", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionPackingNoteMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionPackingNote", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      // Like every conversion lookup, this one matches by name plus the exact parameter list, so
      // overloading conversionProduct with a different parameter type would not change which
      // method is found here.
      conversionProductMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionProduct", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionProductGroupMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionProductGroup", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionProductListPerCustomerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionProductListPerCustomer", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionQualityGradeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionQualityGrade", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRagMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRag", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRagReasonMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRagReason", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionReasonCodeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionReasonCode", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRentalQtyAdjustmentMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRentalQtyAdjustment", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRepairHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRepairHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRepairTypeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRepairType", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionResidualValueSchemeMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionResidualValueScheme", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRouteMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRoute", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionRouteStopMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionRouteStop", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionSalesHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionSalesHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionScanMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionScan", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionSetMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionSet", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionSizeDefinitionMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionSizeDefinition", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionStandardDeliveryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionStandardDelivery", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionStatusMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionStatus", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionStatusQuoMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionStatusQuo", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionStockCountScheduleMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionStockCountSchedule", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionStockRoomMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionStockRoom", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionSupplierMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionSupplier", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionTaxGroupMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionTaxGroup", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionTransportArticleMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionTransportArticle", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionTurnoverForecastMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionTurnoverForecast", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionTurnoverGroupMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionTurnoverGroup", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionUniqueItemMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionUniqueItem", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionWashingProcessMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWashingProcess", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionWearerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWearer", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionWeighingCategoryPerCustomerMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWeighingCategoryPerCustomer", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionWeighingHistoryMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWeighingHistory", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      conversionWeighingTicketMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWeighingTicket", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      // This is the last lookup that uses the listener type. The four lookups after it use
      // different interfaces or parameter types.
      conversionWorkOrderMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("conversionWorkOrder", new Class[] { progressBarListenerClass != null ? progressBarListenerClass : (progressBarListenerClass = loadClass("obvatia.util.IProgressBarListener")) });
      // getMethod searches public methods, including inherited ones, so this finds getSession
      // declared on IGenericManager. An explicit empty Class array is passed here, where the
      // closeLogFile lookup passed nothing; the two mean the same zero-parameter signature.
      getSessionMethod = (genericManagerClass != null ? genericManagerClass : (genericManagerClass = loadClass("obvatia.bl.IGenericManager"))).getMethod("getSession", new Class[0]);
      // Reuses the IGenericManager class cached on the previous line, so it does not load the
      // interface again.
      releaseMethod = (genericManagerClass != null ? genericManagerClass : (genericManagerClass = loadClass("obvatia.bl.IGenericManager"))).getMethod("release", new Class[0]);
      // The parameter type must be exactly PersistentObject. A server interface method that took a
      // subclass or superclass instead would not match, and class initialization would stop with
      // an error.
      setConversionSettingsMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("setConversionSettings", new Class[] { persistentObjectClass != null ? persistentObjectClass : (persistentObjectClass = loadClass("obvatia.bl.PersistentObject")) });
      // Matches setLogFileForProcessing(String). The String class is loaded through the same
      // helper, so a failure here would also surface as NoClassDefFoundError.
      setLogFileForProcessingMethod = (conversionMgrClass != null ? conversionMgrClass : (conversionMgrClass = loadClass("obvatia.conversion.IConversionMgr"))).getMethod("setLogFileForProcessing", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
    }
    catch (NoSuchMethodException e)
    {
      // A NoSuchMethodError thrown from a static initializer propagates as itself because it is
      // already an Error. After that, the JVM marks the class as failed, so any later attempt to
      // use ConversionMgr_Stub gets NoClassDefFoundError instead of a working stub.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
  
  /**
   * Builds a stub around an existing remote reference; the RMI runtime supplies this ref when it
   * unmarshals or exports the server object. A null ref is not rejected here, so it would only
   * fail later, on the first call through this.ref.
   */
  public ConversionMgr_Stub(RemoteRef ref)
  {
    // RemoteStub stores the ref in its protected field, which is the field every method in this
    // class reads as this.ref.
    super(ref);
  }
  
  /**
   * Helper used only while resolving the lookups above. It returns the named class, or throws an
   * Error so the static initializer fails instead of continuing with a null Class.
   */
  static Class loadClass(String className) {
    try {
      // Class.forName uses the class loader of ConversionMgr_Stub, so the interface and parameter
      // types must be visible to that loader.
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // ClassNotFoundException is checked and cannot escape a static initializer, so it is
      // converted into the unchecked NoClassDefFoundError with the same message, which names the
      // class that could not be found.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  

  /**
   * Asks the server to run its closeLogFile operation and returns only after the remote call has
   * finished. The stub does not track whether a log file was set first through
   * setLogFileForProcessing, so any rule about call order is enforced on the server, if at all.
   */
  public void closeLogFile()
    throws ServerArchipelException, RemoteException
  {
    try
    {
      // The argument array is null because the method has no parameters. The long identifies this
      // operation to the receiving side and must match the value the server expects for
      // closeLogFile; copying it to another method would dispatch the wrong call.
      this.ref.invoke(this, closeLogFileMethod, null, -7181409682016497204L);
      return;
    }
    catch (RuntimeException e) {
      // Runtime exceptions raised on the server are rethrown by RMI on the client, and this clause
      // passes them on without wrapping.
      throw e;
    } catch (RemoteException e) {
      // Covers transport and marshalling failures. When one happens during a call, the caller
      // cannot tell from the stub whether the server-side operation ran, partly ran or never
      // started.
      throw e;
    } catch (ServerArchipelException e) {
      // The compiler accepts this clause after the two above only because ServerArchipelException
      // is neither a RuntimeException nor a RemoteException, so it reaches the caller as the
      // declared application exception.
      throw e;
    }
    catch (Exception e) {
      // Any other checked exception cannot be rethrown because it is not declared.
      // UnexpectedException is a RemoteException subclass, so callers that catch RemoteException
      // also receive these.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends the listener as the single argument of the remote conversionARTransaction operation and
   * blocks until the server returns. Nothing is returned; normal completion is the only success
   * signal.
   */
  public void conversionARTransaction(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      // The argument is wrapped in a one-element Object array whose order must match the Class
      // array used for this Method's lookup. If the listener object is an exported remote object,
      // RMI sends a reference and server callbacks cross the network; if it is only serializable,
      // the server receives a copy, and updates it makes are not seen on the client.
      this.ref.invoke(this, conversionARTransactionMethod, new Object[] { listener }, 6969012103947848504L);
      return;
    }
    catch (RuntimeException e) {
      // The catch order matters: RuntimeException comes first so unchecked exceptions are not
      // swallowed by the final Exception clause and turned into UnexpectedException.
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      // The conversion-specific failure is rethrown unchanged so callers can handle it apart from
      // communication errors.
      throw e;
    }
    catch (Exception e) {
      // No clause catches Error, so errors such as OutOfMemoryError pass through the stub
      // untouched.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards the listener to the remote conversionActivity operation. The stub does not check for
   * a null listener; null is marshalled as null, and how it is treated is decided by the server.
   */
  public void conversionActivity(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      // Uses the static Method filled during class initialization, so a missing conversionActivity
      // in the interface stops class loading before any call can reach this line.
      this.ref.invoke(this, conversionActivityMethod, new Object[] { listener }, 535401014681309044L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * One remote round trip per call, with no caching or retry in the stub. Calling
   * conversionCluster twice sends two independent requests.
   */
  public void conversionCluster(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      // If a parameter is ever added to this operation, the lookup's Class array, this Object
      // array and the operation identifier must all change together.
      this.ref.invoke(this, conversionClusterMethod, new Object[] { listener }, -2489541803614045668L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionColor with the listener. Exceptions follow the same three-way split as the
   * other conversion calls: unchecked and RemoteException pass through, ServerArchipelException
   * passes through, and anything else is wrapped.
   */
  public void conversionColor(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionColorMethod, new Object[] { listener }, -7850165549910373928L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates to the remote conversionCommunicationMethod; the field it passes ends in
   * MethodMethod because the operation name itself ends in Method.
   */
  public void conversionCommunicationMethod(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionCommunicationMethodMethod, new Object[] { listener }, -3745323151576481217L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls the remote conversionContactPerson and waits. A RemoteException here leaves the
   * server-side outcome unknown, so a caller that retries must cope with the step possibly having
   * run already.
   */
  public void conversionContactPerson(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionContactPersonMethod, new Object[] { listener }, -816676588829369890L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionContactPersonFunction; the stub holds no per-call state, so the only inputs
   * are the shared ref, the static Method and the given listener.
   */
  public void conversionContactPersonFunction(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionContactPersonFunctionMethod, new Object[] { listener }, 964307288772642788L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionContainer remotely. ServerArchipelException thrown by the server
   * implementation arrives here as itself, after RMI unmarshals it on the client.
   */
  public void conversionContainer(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionContainerMethod, new Object[] { listener }, 585684561867361264L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends the listener to the remote conversionCountry operation; whether the server reports
   * progress through it depends on the server code and on how the listener object was exported.
   */
  public void conversionCountry(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionCountryMethod, new Object[] { listener }, 6478492633937905089L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionCustomer with a single listener argument and returns void, so any outcome
   * beyond success or failure must come back through the listener or through other calls.
   */
  public void conversionCustomer(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionCustomerMethod, new Object[] { listener }, 1329323978011251367L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls the remote conversionCustomerRepairPrice. An undeclared checked exception coming back
   * from the remote side is turned into UnexpectedException, with the original kept as its cause.
   */
  public void conversionCustomerRepairPrice(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionCustomerRepairPriceMethod, new Object[] { listener }, -1591534130068064728L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionDeliveryHistory over the ref. Because invoke is synchronous, the calling
   * thread stays blocked for as long as the server-side operation runs.
   */
  public void conversionDeliveryHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDeliveryHistoryMethod, new Object[] { listener }, -5395917342306979445L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionDeliveryPoint; the long passed with it is specific to this operation and
   * must not be copied from a neighbouring method when adding new ones.
   */
  public void conversionDeliveryPoint(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDeliveryPointMethod, new Object[] { listener }, -2772505020797211572L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote call to conversionDeliveryScheme with the listener as its only argument; a null
   * listener is passed through as null.
   */
  public void conversionDeliveryScheme(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDeliverySchemeMethod, new Object[] { listener }, -7773643022691032109L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionDeliveryVariations to the server. Errors thrown on the client side during
   * invoke are not caught and reach the caller directly.
   */
  public void conversionDeliveryVariations(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDeliveryVariationsMethod, new Object[] { listener }, -483268323313298926L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionDepartment; RuntimeException comes first among the catch clauses so that
   * unchecked server failures keep their original type.
   */
  public void conversionDepartment(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDepartmentMethod, new Object[] { listener }, -7103785795278632238L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionDistributionPoint remotely and returns once the server finishes; there is no
   * timeout here beyond what the RMI transport applies.
   */
  public void conversionDistributionPoint(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionDistributionPointMethod, new Object[] { listener }, 8565588195198262401L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionEmployee; its Method field was resolved with the listener type, so the
   * server-side signature must take exactly IProgressBarListener.
   */
  public void conversionEmployee(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionEmployeeMethod, new Object[] { listener }, -6574785160888840075L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends conversionFabric to the server. A failure to marshal the listener argument shows up as a
   * RemoteException rather than as ServerArchipelException.
   */
  public void conversionFabric(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionFabricMethod, new Object[] { listener }, -5174976582849096408L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionFinishingMethod; the field name doubles Method because the operation name
   * already ends with it, and the lookup string in the static block uses the single form.
   */
  public void conversionFinishingMethod(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionFinishingMethodMethod, new Object[] { listener }, -7891532380346803690L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote conversionFlag call with one listener argument, blocking until the server returns or an
   * exception is unmarshalled.
   */
  public void conversionFlag(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionFlagMethod, new Object[] { listener }, -1504950577855938885L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionFormLayout. As with every conversion method, only RuntimeException,
   * RemoteException and ServerArchipelException reach the caller with their own type.
   */
  public void conversionFormLayout(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionFormLayoutMethod, new Object[] { listener }, 3355534772825003204L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionGeneralSalesAndReplacementPrice; the stub adds no behaviour of its own
   * beyond packing the argument and sorting exceptions.
   */
  public void conversionGeneralSalesAndReplacementPrice(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionGeneralSalesAndReplacementPriceMethod, new Object[] { listener }, 460051072684153680L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionGeneralWashPrice remotely; a second call while the first is still running
   * would be a separate request, and how the server handles overlapping calls is decided there.
   */
  public void conversionGeneralWashPrice(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionGeneralWashPriceMethod, new Object[] { listener }, -8554954870991272329L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionInvoiceHeader with the listener. Checked exceptions other than the two
   * declared ones come back wrapped, so inspect getCause on UnexpectedException to see them.
   */
  public void conversionInvoiceHeader(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionInvoiceHeaderMethod, new Object[] { listener }, 9021316698414793634L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionIssueHistory; because the return type is void, invoke's result is ignored.
   */
  public void conversionIssueHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionIssueHistoryMethod, new Object[] { listener }, 915096960846498699L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote call to conversionLabelLayout. If the interface drops or renames this operation, class
   * initialization fails with NoSuchMethodError instead of this method failing at call time.
   */
  public void conversionLabelLayout(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionLabelLayoutMethod, new Object[] { listener }, 8489016938003065935L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends conversionLedgerAccount to the server with the listener wrapped in a fresh one-element
   * array on every call.
   */
  public void conversionLedgerAccount(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionLedgerAccountMethod, new Object[] { listener }, -765369511471794952L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionLocker; the operation identifier passed to invoke is fixed per method and
   * is never computed at run time in this class.
   */
  public void conversionLocker(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionLockerMethod, new Object[] { listener }, 2439431446218423407L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionMarketSegment. ServerArchipelException is declared in the throws clause, so
   * callers must handle it or declare it themselves.
   */
  public void conversionMarketSegment(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionMarketSegmentMethod, new Object[] { listener }, -7374510772921176939L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionModification remotely and waits; unchecked exceptions thrown by the server
   * implementation surface here with their original class.
   */
  public void conversionModification(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionModificationMethod, new Object[] { listener }, -6752825199311443617L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionNonBusinessDay with the listener; nothing in the stub limits how often or in
   * what order the conversion calls are made.
   */
  public void conversionNonBusinessDay(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionNonBusinessDayMethod, new Object[] { listener }, 3238363576726219798L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionNormStockLevel. A RemoteException here can come from the network, from
   * marshalling the listener or from unmarshalling the reply.
   */
  public void conversionNormStockLevel(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionNormStockLevelMethod, new Object[] { listener }, 1183767231710665247L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionOutOfCircHistory; the Method passed is the one resolved against
   * IConversionMgr, not against the server's concrete class.
   */
  public void conversionOutOfCircHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionOutOfCircHistoryMethod, new Object[] { listener }, 1414135323376866965L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote call to conversionPackContents. Any Exception that is not one of the declared types is
   * wrapped with the message "undeclared checked exception".
   */
  public void conversionPackContents(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionPackContentsMethod, new Object[] { listener }, -8809523410750255261L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionPackingNote with the listener as its only argument; the stub returns
   * nothing and keeps no record of the call.
   */
  public void conversionPackingNote(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionPackingNoteMethod, new Object[] { listener }, -4245234738385392805L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionProduct over the shared ref; every stub instance built on the same ref talks
   * to the same remote object.
   */
  public void conversionProduct(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionProductMethod, new Object[] { listener }, -616404702839029362L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends conversionProductGroup to the server. Removing the RemoteException clause would not
   * change behaviour only if UnexpectedException were acceptable, since it would then be wrapped.
   */
  public void conversionProductGroup(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionProductGroupMethod, new Object[] { listener }, 5641104901351578407L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionProductListPerCustomer; like its siblings it blocks the calling thread for
   * the whole remote operation.
   */
  public void conversionProductListPerCustomer(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionProductListPerCustomerMethod, new Object[] { listener }, -5933411657378402732L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionQualityGrade remotely; a null listener is not rejected on the client side.
   */
  public void conversionQualityGrade(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionQualityGradeMethod, new Object[] { listener }, 87428042831760828L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionRag with the listener. Exceptions are sorted as in the other conversion
   * methods, with ServerArchipelException surfacing unchanged.
   */
  public void conversionRag(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRagMethod, new Object[] { listener }, -6775761320906548831L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionRagReason; the paired Method and operation identifier are both fixed, so a
   * rename must touch the field, the lookup string and this call together.
   */
  public void conversionRagReason(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRagReasonMethod, new Object[] { listener }, 7518475604463331204L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote invocation of conversionReasonCode. An Error raised while unmarshalling the reply is
   * not caught by any clause here.
   */
  public void conversionReasonCode(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionReasonCodeMethod, new Object[] { listener }, 6092058828859292565L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionRentalQtyAdjustment and returns after the server finishes; if the listener is
   * exported, its callbacks may arrive on other threads while this call is still blocked.
   */
  public void conversionRentalQtyAdjustment(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRentalQtyAdjustmentMethod, new Object[] { listener }, 1436120549618620210L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionRepairHistory. Any RuntimeException, whether raised locally in invoke or by
   * the server, passes to the caller without wrapping.
   */
  public void conversionRepairHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRepairHistoryMethod, new Object[] { listener }, -2526864309631709071L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionRepairType; the argument order in the Object array must follow the lookup's
   * Class array, which here has a single entry.
   */
  public void conversionRepairType(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRepairTypeMethod, new Object[] { listener }, -9074515646413543464L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionResidualValueScheme to the server with the listener and no other inputs;
   * any configuration the operation needs must already be on the server side.
   */
  public void conversionResidualValueScheme(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionResidualValueSchemeMethod, new Object[] { listener }, -1280607807756430802L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends conversionRoute; a RemoteException does not tell the caller whether the server started
   * processing.
   */
  public void conversionRoute(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRouteMethod, new Object[] { listener }, 5230864537875950399L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionRouteStop with the listener; the stub does nothing to order this after
   * conversionRoute.
   */
  public void conversionRouteStop(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionRouteStopMethod, new Object[] { listener }, 4287080077028932070L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionSalesHistory remotely. Undeclared checked exceptions reach the caller as
   * UnexpectedException, which callers catching RemoteException will also catch.
   */
  public void conversionSalesHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionSalesHistoryMethod, new Object[] { listener }, -3393912636939206863L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionScan, waiting for the server to return; the void result means invoke's
   * return value is discarded.
   */
  public void conversionScan(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionScanMethod, new Object[] { listener }, 1582618963999692152L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionSet; the operation identifier ties this call to exactly one server method,
   * so reusing it elsewhere would run this operation instead.
   */
  public void conversionSet(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionSetMethod, new Object[] { listener }, -776007088273269337L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote call to conversionSizeDefinition with the listener wrapped in a one-element array.
   */
  public void conversionSizeDefinition(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionSizeDefinitionMethod, new Object[] { listener }, 7599815383020717510L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionStandardDelivery. ServerArchipelException keeps its type so callers can
   * tell failures inside the conversion apart from communication failures.
   */
  public void conversionStandardDelivery(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionStandardDeliveryMethod, new Object[] { listener }, 7861784515511718353L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionStatus; it uses the same ref as all other methods, so a broken connection
   * affects every call made through this stub.
   */
  public void conversionStatus(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionStatusMethod, new Object[] { listener }, 6227187184205058832L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionStatusQuo; its Method field is separate from the one used by conversionStatus,
   * and mixing them up would run the other operation.
   */
  public void conversionStatusQuo(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionStatusQuoMethod, new Object[] { listener }, 7833815519412701091L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionStockCountSchedule with one listener argument and blocks until the remote
   * side replies.
   */
  public void conversionStockCountSchedule(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionStockCountScheduleMethod, new Object[] { listener }, 6602250852813309214L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionStockRoom. A null listener is sent as null, and the stub adds no
   * validation.
   */
  public void conversionStockRoom(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionStockRoomMethod, new Object[] { listener }, -5597811522462082482L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote conversionSupplier call; any RuntimeException reaches the caller unchanged because the
   * first catch clause rethrows it as is.
   */
  public void conversionSupplier(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionSupplierMethod, new Object[] { listener }, 520960663175111457L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionTaxGroup with the listener; success is signalled only by returning
   * normally.
   */
  public void conversionTaxGroup(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionTaxGroupMethod, new Object[] { listener }, 3542265824208966998L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends conversionTransportArticle to the server. Marshalling problems with the listener surface
   * as RemoteException subclasses.
   */
  public void conversionTransportArticle(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionTransportArticleMethod, new Object[] { listener }, 6606534240204283975L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionTurnoverForecast; the stub performs no local work, so all the cost is the
   * remote round trip and the server-side operation.
   */
  public void conversionTurnoverForecast(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionTurnoverForecastMethod, new Object[] { listener }, 2935230092097277016L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionTurnoverGroup remotely, with the same exception split as the rest of the
   * conversion operations.
   */
  public void conversionTurnoverGroup(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionTurnoverGroupMethod, new Object[] { listener }, 2830537722002196634L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionUniqueItem with the listener. The Method it uses was looked up by name and
   * exact parameter type at class load.
   */
  public void conversionUniqueItem(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionUniqueItemMethod, new Object[] { listener }, 3941443652026813587L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionWashingProcess and waits for completion; Errors are not caught and pass
   * straight through.
   */
  public void conversionWashingProcess(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWashingProcessMethod, new Object[] { listener }, 2284076188886446198L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Delegates conversionWearer; checked exceptions the interface does not declare are wrapped
   * rather than lost, and the original stays available as the cause.
   */
  public void conversionWearer(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWearerMethod, new Object[] { listener }, -5361202806460066536L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Remote call to conversionWeighingCategoryPerCustomer with its listener argument and a fixed
   * operation identifier.
   */
  public void conversionWeighingCategoryPerCustomer(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWeighingCategoryPerCustomerMethod, new Object[] { listener }, 2521252590837056627L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards conversionWeighingHistory; like the other conversion methods, it returns nothing and
   * keeps nothing between calls.
   */
  public void conversionWeighingHistory(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWeighingHistoryMethod, new Object[] { listener }, 6947736307357397990L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Calls conversionWeighingTicket remotely. A RemoteException means the outcome on the server is
   * unknown, not that the server did nothing.
   */
  public void conversionWeighingTicket(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWeighingTicketMethod, new Object[] { listener }, 2472105694076273332L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Invokes conversionWorkOrder, the last of the listener-taking operations, using the same
   * packing and exception handling as the others.
   */
  public void conversionWorkOrder(IProgressBarListener listener)
    throws ServerArchipelException, RemoteException
  {
    try {
      this.ref.invoke(this, conversionWorkOrderMethod, new Object[] { listener }, -824764511955543089L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  


  /**
   * The only method here that returns a value: it fetches a Session from the remote manager. It
   * declares only RemoteException, so a ServerArchipelException from the server would arrive
   * wrapped in UnexpectedException.
   */
  public Session getSession()
    throws RemoteException
  {
    try
    {
      // Null is passed for the arguments because getSession takes none. The reply is unmarshalled
      // on the client, so the Session class and anything it holds must be loadable there.
      Object result = this.ref.invoke(this, getSessionMethod, null, -2818509717807008960L);
      // A null reply casts to null without error. A reply of another type throws
      // ClassCastException, which the next clause rethrows unchanged because it is a
      // RuntimeException.
      return (Session)result;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Forwards release to the remote manager and returns when the server finishes. Unlike the
   * conversion calls, ServerArchipelException is not declared, so only unchecked exceptions and
   * RemoteException pass through as themselves.
   */
  public void release()
    throws RemoteException
  {
    try
    {
      // No arguments are sent, and the void result of invoke is ignored; calling it again sends
      // another independent request.
      this.ref.invoke(this, releaseMethod, null, 8576058822482212403L);
      return;
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Sends a settings object to the server. If the object is serializable rather than remote, RMI
   * passes a copy, so later changes to the caller's object are not seen by the server unless this
   * is called again.
   */
  public void setConversionSettings(PersistentObject settings)
    throws ServerArchipelException, RemoteException
  {
    try
    {
      // The PersistentObject is the single marshalled argument; a value that cannot be marshalled
      // fails with a RemoteException before the server method runs, and null is sent as null.
      this.ref.invoke(this, setConversionSettingsMethod, new Object[] { settings }, -4472155482726066728L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Passes a log file name to the server, where it is presumably used by later calls such as
   * closeLogFile, though the stub itself keeps no record of it. Strings are sent by value, and a
   * null name is sent as null.
   */
  public void setLogFileForProcessing(String logFileName)
    throws ServerArchipelException, RemoteException
  {
    try
    {
      // The name is wrapped in a one-element array matching the String parameter type resolved in
      // the static block.
      this.ref.invoke(this, setLogFileForProcessingMethod, new Object[] { logFileName }, 2875207046901011874L);
      return;
    }
    catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (ServerArchipelException e) {
      // Server-side failures of this operation surface with their own type, apart from the
      // transport errors caught just above.
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
}
