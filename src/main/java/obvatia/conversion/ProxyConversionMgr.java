/*
 * Wraps a conversion manager reached over Java RMI and exposes one public method per conversion
 * step, each taking a progress listener and forwarding it to the same-named method of
 * IConversionMgr. The static initializer looks up the interface methods by name once and keeps
 * them in static Method fields. Each step hands its field to conversionGeneric, which invokes it
 * reflectively on the instance field conversionMgr. When the server answers NoSuchObjectException,
 * conversionMgr is replaced with a fresh manager from the ProxyAppServer singleton and the call is
 * repeated; if that also fails, the user chooses retry, cancel or exit. The settings and log-file
 * methods call the manager directly and do a single reconnect-and-repeat of their own.
 */
package obvatia.conversion;

import obvatia.bl.PersistentObject;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractProxyMgr;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;
import obvatia.util.IProgressBarListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

/**
 * Extends AbstractProxyMgr and registers the manager with it through setGenericMgr, while keeping
 * its own typed reference for the conversion calls. An instance holds only that reference; the
 * reflective method handles are static and shared by all instances.
 */
public class ProxyConversionMgr extends AbstractProxyMgr {
    /**
     * Class object for IConversionMgr. The static initializer loads it on first use and reuses it
     * for each later lookup; it is null until that block reaches it.
     */
    static Class conversionMgrClass;
    /**
     * Class object for IProgressBarListener, the single parameter type passed to every getMethod
     * call in the static block. It is filled and reused in the same lazy way as
     * conversionMgrClass.
     */
    static Class progressBarListenerClass;
    /**
     * Loads a class by fully qualified name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError. That lets it be called inside the field-assigning expressions of the
     * static block without a try around each one.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The new error carries only the original message. The static block does not catch it,
            // because its catch clause handles NoSuchMethodException only, so a class that cannot
            // be found stops class initialisation.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
    
    /**
     * Reference that every conversion, settings and log call goes through. The constructor sets
     * it, and it is overwritten whenever a call meets NoSuchObjectException, so later calls on the
     * same instance use the reconnected manager.
     */
    private IConversionMgr conversionMgr = null;
    
    /**
     * Cached reflective handles to IConversionMgr methods, one per step. They are static and
     * shared across instances, and the static block binds each one by a name string. Renaming an
     * interface method therefore means changing that string too; otherwise class initialisation
     * fails with NoSuchMethodError.
     */
    private static Method conversionEmployeeMethod;
    private static Method conversionDeliverySchemeMethod;
    private static Method conversionFormLayoutMethod;
    private static Method conversionResidualValueSchemeMethod;
    private static Method conversionFlagMethod;
    private static Method conversionReasonCodeMethod;
    private static Method conversionQualityGradeMethod;
    private static Method conversionMarketSegmentMethod;
    private static Method conversionCountryMethod;
    private static Method conversionClusterMethod;
    private static Method conversionCommunicationMethodMethod;
    private static Method conversionContactPersonFunctionMethod;
    private static Method conversionCustomerMethod;
    private static Method conversionContactPersonMethod;
    private static Method conversionDeliveryPointMethod;
    private static Method conversionDepartmentMethod;
    private static Method conversionNonBusinessDayMethod;
    private static Method conversionDistributionPointMethod;
    private static Method conversionTransportArticleMethod;
    private static Method conversionActivityMethod;
    private static Method conversionTaxGroupMethod;
    private static Method conversionLedgerAccountMethod;
    private static Method conversionTurnoverGroupMethod;
    private static Method conversionProductGroupMethod;
    private static Method conversionFinishingMethodMethod;
    private static Method conversionSizeDefinitionMethod;
    private static Method conversionSupplierMethod;
    private static Method conversionWashingProcessMethod;
    private static Method conversionFabricMethod;
    private static Method conversionColorMethod;
    private static Method conversionProductMethod;
    private static Method conversionPackContentsMethod;
    private static Method conversionSetContentsMethod;
    private static Method conversionModificationMethod;
    private static Method conversionProductListPerCustomerMethod;
    private static Method conversionWeighingCategoryPerCustomerMethod;
    private static Method conversionStandardDeliveryMethod;
    private static Method conversionStockCountScheduleMethod;
    private static Method conversionNormStockLevelMethod;
    private static Method conversionRentalQtyAdjustmentMethod;
    private static Method conversionGeneralSalesAndReplacementPriceMethod;
    private static Method conversionGeneralWashPriceMethod;
    private static Method conversionStatusMethod;
    private static Method conversionPackingNoteMethod;
    private static Method conversionDeliveryVariationsMethod;
    private static Method conversionDeliveryHistoryMethod;
    private static Method conversionWeighingHistoryMethod;
    private static Method conversionRouteMethod;
    private static Method conversionRouteStopMethod;
    private static Method conversionWearerMethod;
    private static Method conversionLockerMethod;
    private static Method conversionWorkOrderMethod;
    private static Method conversionLabelLayoutMethod;
    private static Method conversionUniqueItemMethod;
    private static Method conversionScanMethod;
    private static Method conversionRagReasonMethod;
    private static Method conversionRagMethod;
    private static Method conversionRepairTypeMethod;
    private static Method conversionCustomerRepairPriceMethod;
    private static Method conversionStatusQuoMethod;
    private static Method conversionOutOfCircHistoryMethod;
    private static Method conversionIssueHistoryMethod;
    private static Method conversionRepairHistoryMethod;
    private static Method conversionSalesHistoryMethod;
    private static Method conversionInvoiceHeaderMethod;
    private static Method conversionARTransactionMethod;
    private static Method conversionTurnoverForecastMethod;
    private static Method conversionWeighingTicketMethod;
    private static Method conversionStockRoomMethod;
    private static Method conversionContainerMethod;
    private static Method conversionSetMethod;
    
    static {        
        // Runs once, when the class is first initialised and before any constructor. It resolves
        // each interface method by its name and its one IProgressBarListener parameter.
        try {
            // Worked trace: on this first line both cached Class fields are null, so each ternary
            // takes its left branch, calls classForName and stores the result in the field within
            // the same expression. getMethod then looks up
            // conversionCustomer(IProgressBarListener) on the interface and the Method is stored.
            conversionCustomerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionCustomer", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            // From here on both cached Class fields are non-null, so each ternary only reads them
            // and no further class loading happens in this block.
            conversionMarketSegmentMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionMarketSegment", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionCountryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionCountry", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionClusterMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionCluster", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionCommunicationMethodMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionCommunicationMethod", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionContactPersonFunctionMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionContactPersonFunction", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionContactPersonMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionContactPerson", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDeliveryPointMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDeliveryPoint", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDepartmentMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDepartment", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionNonBusinessDayMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionNonBusinessDay", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDistributionPointMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDistributionPoint", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionTransportArticleMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionTransportArticle", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionProductListPerCustomerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionProductListPerCustomer", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWeighingCategoryPerCustomerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWeighingCategoryPerCustomer", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionStandardDeliveryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionStandardDelivery", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionStockCountScheduleMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionStockCountSchedule", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionNormStockLevelMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionNormStockLevel", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRentalQtyAdjustmentMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRentalQtyAdjustment", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionGeneralSalesAndReplacementPriceMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionGeneralSalesAndReplacementPrice", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionGeneralWashPriceMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionGeneralWashPrice", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionActivityMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionActivity", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionTaxGroupMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionTaxGroup", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionLedgerAccountMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionLedgerAccount", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionTurnoverGroupMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionTurnoverGroup", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionProductGroupMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionProductGroup", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionFinishingMethodMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionFinishingMethod", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionSizeDefinitionMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionSizeDefinition", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionSupplierMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionSupplier", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWashingProcessMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWashingProcess", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionFabricMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionFabric", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionColorMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionColor", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionProductMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionProduct", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionPackContentsMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionPackContents", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionModificationMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionModification", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            // The lookups run in a different order from the field declarations and the public
            // methods. The order has no effect, since each lookup is independent and bound only by
            // name.
            conversionEmployeeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionEmployee", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDeliverySchemeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDeliveryScheme", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionFormLayoutMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionFormLayout", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionResidualValueSchemeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionResidualValueScheme", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionFlagMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionFlag", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionReasonCodeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionReasonCode", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionQualityGradeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionQualityGrade", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionStatusMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionStatus", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionPackingNoteMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionPackingNote", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDeliveryVariationsMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDeliveryVariations", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionDeliveryHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionDeliveryHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWeighingHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWeighingHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRouteMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRoute", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRouteStopMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRouteStop", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWearerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWearer", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionLockerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionLocker", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWorkOrderMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWorkOrder", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionLabelLayoutMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionLabelLayout", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionUniqueItemMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionUniqueItem", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionScanMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionScan", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRagReasonMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRagReason", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRagMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRag", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRepairTypeMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRepairType", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionCustomerRepairPriceMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionCustomerRepairPrice", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionStatusQuoMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionStatusQuo", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionOutOfCircHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionOutOfCircHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionIssueHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionIssueHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionRepairHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionRepairHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionSalesHistoryMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionSalesHistory", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionInvoiceHeaderMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionInvoiceHeader", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionARTransactionMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionARTransaction", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionTurnoverForecastMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionTurnoverForecast", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionWeighingTicketMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionWeighingTicket", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionStockRoomMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionStockRoom", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            conversionContainerMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionContainer", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
            // If an earlier getMethod call throws, the lookups after it never run. In that case
            // the catch below ends initialisation, so the class cannot be used with partly filled
            // fields.
            conversionSetMethod = (conversionMgrClass == null ? (conversionMgrClass = classForName("obvatia.conversion.IConversionMgr")) : conversionMgrClass).getMethod("conversionSet", new Class[]{progressBarListenerClass == null ? (progressBarListenerClass = classForName("obvatia.util.IProgressBarListener")) : progressBarListenerClass});
        } catch (NoSuchMethodException e) {
            // The stack trace is printed first because the error thrown next has a fixed message
            // that does not name the method that could not be found.
            e.printStackTrace();
            // An Error thrown from a static initialiser propagates unchanged and marks the class
            // as failed. Any later attempt to use ProxyConversionMgr in the same class loader then
            // gets NoClassDefFoundError.
            throw new NoSuchMethodError ("ProxyConversionMgr class initialization failed");
        }
    }


    /**
     * Stores the given manager in two places: the typed field used by the reflective calls and the
     * superclass slot set through setGenericMgr. Both receive the same reference at construction.
     */
    public ProxyConversionMgr(IConversionMgr conversionMgr) {
        this.conversionMgr = conversionMgr;
        super.setGenericMgr(conversionMgr);
    }

    /**
     * Asks the ProxyAppServer singleton for its conversion manager and registers it with the
     * superclass through setGenericMgr. Any failure of that lookup goes to the caller, since the
     * method declares Exception.
     */
    public void setManager() throws Exception {
        setGenericMgr(ProxyAppServer.getInstance().getConversionManager());
    }

    /**
     * Shared invoker behind every public conversion step: calls methodConvert on conversionMgr
     * with the listener as its only argument and returns at once on success. A
     * NoSuchObjectException from the server triggers a reconnect, one repeat, then the user
     * dialog. Other server exceptions are unwrapped from InvocationTargetException and rethrown,
     * so callers see the server's own exception type rather than the reflection wrapper.
     */
    private void conversionGeneric(IProgressBarListener progressBar, Method methodConvert) throws Exception {
        try {
            // The argument array always holds exactly one element, matching the one-parameter
            // lookups, and a null listener is passed on as a null argument. If conversionMgr is
            // null, invoke throws NullPointerException, which reaches the last catch clause and is
            // rethrown there.
            methodConvert.invoke(conversionMgr, new Object[] {progressBar});
        } catch (java.lang.reflect.InvocationTargetException ite) {
            // Method.invoke wraps whatever the called method throws. The real exception is taken
            // out here so it can be tested and rethrown by its own type.
            Throwable nestedException = ite.getTargetException();
            // NoSuchObjectException signals that the remote object behind conversionMgr no longer
            // exists in the server's virtual machine. That is the only case handled by
            // reconnecting; every other server exception goes to the code after this block.
            if (nestedException instanceof java.rmi.NoSuchObjectException) {
                try {
                    // Replacing the field rather than a local means the repeat below, and all
                    // later calls on this instance, use the new manager.
                    conversionMgr = ProxyAppServer.getInstance().getConversionManager();
                    // A single direct repeat with the fresh manager. If it succeeds, the catch is
                    // skipped and control reaches the return below without any dialog.
                    methodConvert.invoke(conversionMgr, new Object[] {progressBar});
                } catch (Exception ex) {
                    // 0 = retry, 1 = cancel, 2 = abort the application
                    int option = 0;
                    // The loop keeps asking while the answer is retry and the retry fails.
                    // Example: the first retry fails, so option stays 0 and the dialog shows
                    // again; the second retry returns, option becomes 1, the loop ends and the
                    // method returns normally. A dialog value outside 0 to 2 matches no case, ends
                    // the loop and also returns normally.
                    while (option==0) {
                        // The value the dialog returns is the only input to the switch below. The
                        // dialog is called anew on each pass, so every failed retry produces a new
                        // prompt.
                        option = RetryForm.Retry();
                        switch (option) {
                            case 0:
                                try {
                                    // The retry calls this method again from the start, using
                                    // conversionMgr as it now stands. The retry therefore gets the
                                    // full handling, including another reconnect and a nested
                                    // dialog if the remote object is missing once more.
                                    conversionGeneric(progressBar, methodConvert);
                                    // A non-zero option is what ends the loop after a successful
                                    // retry; without it the user would be asked again after the
                                    // step had already completed.
                                    option = 1;
                                } catch (Exception e) {
                                    // failed again: ask the user once more
                                }
                                // Leaving the switch with option still 0 after a failed retry
                                // keeps the loop running, so the dialog appears again.
                                break;
                            case 1:
                                // On cancel, the original exception from the failed second attempt
                                // is reported and then rethrown, so the caller sees the failure.
                                ExceptionHandler.handle(ex);
                                // A failed direct repeat arrives wrapped in
                                // InvocationTargetException, so it is unwrapped here and the
                                // caller gets the server's own exception. An exception from
                                // getConversionManager itself is not a reflection wrapper and is
                                // thrown unchanged.
                                throw ex instanceof java.lang.reflect.InvocationTargetException
                                    ? (Exception) ((java.lang.reflect.InvocationTargetException) ex).getTargetException() : ex;
                            case 2:
                                // Abort hands the exception to ExceptionHandler before the exit
                                // below, so the failure is reported even though the program then
                                // ends.
                                ExceptionHandler.handle(ex);
                                // Ends the whole Java virtual machine with status 0, not just this
                                // conversion step, so no caller code runs after this point.
                                System.exit(0);
                                break;
                        }                                                
                    }
                }
                // A successful attempt returns here; a cancelled step has already been rethrown
                // above.
                return;                
            }
            // Server-side RemoteExceptions other than the stale-reference case are passed to
            // ExceptionHandler, then rethrown on the next line without any reconnect or dialog.
            if (nestedException instanceof java.rmi.RemoteException || nestedException instanceof java.lang.Error) {
                ExceptionHandler.handle((java.rmi.RemoteException) nestedException);
            }
            // Rethrown unwrapped, so a caller that catches the manager's declared exceptions sees
            // the same types a direct call would give. A throw inside a catch clause is not caught
            // by the sibling clauses below, so it leaves the method.
            throw (Exception) nestedException;
        } catch (IllegalAccessException iae) {
            // Passed to ExceptionHandler and not rethrown, so the step returns to its caller as if
            // it had finished.
            ExceptionHandler.handle(iae);
        } catch (Throwable thr) {
            // Any other failure of invoke itself, such as IllegalArgumentException or
            // NullPointerException, lands here. An Error is passed to ExceptionHandler and the
            // method then returns normally.
            if (thr instanceof Error) {
                ExceptionHandler.handle((Error) thr);
            } else {
                // Non-Error throwables, in practice unchecked exceptions from the reflective call,
                // are rethrown unchanged to the caller.
                throw (Exception) thr;
            }
        }
    }

    /**
     * Each public conversion method forwards to conversionGeneric with its cached Method. A
     * NoSuchObjectException from the server therefore gets a reconnect and an interactive retry,
     * and the call throws the failure if the user cancels.
     */
    public void conversionMarketSegment(IProgressBarListener progressBar) throws Exception {
        // conversionMarketSegmentMethod is bound in the static block to the interface method of
        // this same name, so the two names must stay matched for the forward to reach the right
        // server method.
        conversionGeneric(progressBar, conversionMarketSegmentMethod);
    }

    public void conversionCountry(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionCountryMethod);
    }

    public void conversionCluster(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionClusterMethod);
    }

    public void conversionCommunicationMethod(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionCommunicationMethodMethod);
    }

    public void conversionContactPersonFunction(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionContactPersonFunctionMethod);
    }

    /**
     * If the dialog inside conversionGeneric is answered with cancel, this method throws the
     * server's exception. If it is answered with abort, the program ends before this method
     * returns.
     */
    public void conversionCustomer(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionCustomerMethod);
    }

    public void conversionContactPerson(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionContactPersonMethod);
    }

    public void conversionDeliveryPoint(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDeliveryPointMethod);
    }

    public void conversionDepartment(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDepartmentMethod);
    }

    public void conversionNonBusinessDay(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionNonBusinessDayMethod);
    }

    public void conversionDistributionPoint(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDistributionPointMethod);
    }

    /**
     * The listener passes through conversionGeneric untouched and is the only value sent to the
     * server for this step; nothing is read back, since the return value of invoke is discarded.
     */
    public void conversionTransportArticle(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionTransportArticleMethod);
    }

    public void conversionWeighingCategoryPerCustomer(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWeighingCategoryPerCustomerMethod);
    }

    public void conversionProductListPerCustomer(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionProductListPerCustomerMethod);
    }

    public void conversionStandardDelivery(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionStandardDeliveryMethod);
    }

    public void conversionStockCountSchedule(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionStockCountScheduleMethod);
    }

    public void conversionNormStockLevel(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionNormStockLevelMethod);
    }

    public void conversionRentalQtyAdjustment(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRentalQtyAdjustmentMethod);
    }

    public void conversionGeneralSalesAndReplacementPrice(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionGeneralSalesAndReplacementPriceMethod);
    }

    public void conversionGeneralWashPrice(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionGeneralWashPriceMethod);
    }

    /**
     * A reconnect made during any earlier step has already replaced conversionMgr, so this step
     * goes to the new manager without reconnecting again.
     */
    public void conversionActivity(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionActivityMethod);
    }

    public void conversionTaxGroup(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionTaxGroupMethod);
    }

    public void conversionLedgerAccount(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionLedgerAccountMethod);
    }

    public void conversionTurnoverGroup(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionTurnoverGroupMethod);
    }

    public void conversionProductGroup(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionProductGroupMethod);
    }

    public void conversionFinishingMethod(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionFinishingMethodMethod);
    }

    public void conversionSizeDefinition(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionSizeDefinitionMethod);
    }

    public void conversionSupplier(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionSupplierMethod);
    }

    public void conversionWashingProcess(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWashingProcessMethod);
    }

    public void conversionFabric(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionFabricMethod);
    }

    public void conversionColor(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionColorMethod);
    }

    /**
     * Each step is self-contained. None of them checks whether another step has run first, so any
     * required order between steps must be kept by the caller.
     */
    public void conversionProduct(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionProductMethod);
    }

    public void conversionPackContents(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionPackContentsMethod);
    }

    public void conversionModification(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionModificationMethod);
    }

    public void conversionEmployee(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionEmployeeMethod);
    }

    public void conversionDeliveryScheme(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDeliverySchemeMethod);
    }

    public void conversionFormLayout(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionFormLayoutMethod);
    }

    public void conversionResidualValueScheme(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionResidualValueSchemeMethod);
    }

    /**
     * An IllegalAccessException from the reflective call is reported through ExceptionHandler, and
     * this method then returns without throwing.
     */
    public void conversionFlag(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionFlagMethod);
    }

    public void conversionReasonCode(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionReasonCodeMethod);
    }

    public void conversionQualityGrade(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionQualityGradeMethod);
    }

    public void conversionStatus(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionStatusMethod);
    }

    public void conversionPackingNote(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionPackingNoteMethod);
    }

    public void conversionDeliveryVariations(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDeliveryVariationsMethod);
    }
    
    public void conversionDeliveryHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionDeliveryHistoryMethod);
    }
    
    public void conversionWeighingHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWeighingHistoryMethod);
    }
    
    public void conversionRoute(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRouteMethod);
    }
    
    public void conversionRouteStop(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRouteStopMethod);
    }
    
    /**
     * Nested retries are possible here: each retry the user chooses re-enters conversionGeneric,
     * which may show its own dialog before this call returns.
     */
    public void conversionWearer(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWearerMethod);
    }
    
    public void conversionLocker(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionLockerMethod);
    }
    
    public void conversionWorkOrder(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWorkOrderMethod);
    }
    
    public void conversionLabelLayout(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionLabelLayoutMethod);
    }
    
    public void conversionUniqueItem(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionUniqueItemMethod);
    }
    
    public void conversionScan(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionScanMethod);
    }
    
    public void conversionRagReason(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRagReasonMethod);
    }
    
    /**
     * A stale reference that is repaired on the direct repeat gives no dialog at all. The caller
     * just sees a normal return, as if the first call had succeeded.
     */
    public void conversionRag(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRagMethod);
    }
    
    public void conversionRepairType(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRepairTypeMethod);
    }
    
    public void conversionCustomerRepairPrice(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionCustomerRepairPriceMethod);
    }
    
    public void conversionStatusQuo(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionStatusQuoMethod);
    }
    
    public void conversionOutOfCircHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionOutOfCircHistoryMethod);
    }
    
    public void conversionIssueHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionIssueHistoryMethod);
    }
    
    public void conversionRepairHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionRepairHistoryMethod);
    }
    
    public void conversionSalesHistory(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionSalesHistoryMethod);
    }
    
    public void conversionInvoiceHeader(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionInvoiceHeaderMethod);
    }
    
    /**
     * Server exceptions other than NoSuchObjectException reach the caller unwrapped and without a
     * retry, so code calling this step must handle them itself.
     */
    public void conversionARTransaction(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionARTransactionMethod);
    }
    
    public void conversionTurnoverForecast(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionTurnoverForecastMethod);
    }
    
    public void conversionWeighingTicket(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionWeighingTicketMethod);
    }
    
    public void conversionStockRoom(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionStockRoomMethod);
    }
    
    public void conversionContainer(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionContainerMethod);
    }
    
    /**
     * conversionSetMethod is the last lookup in the static block. Like every step, it depends only
     * on its own cached Method and the shared conversionMgr field.
     */
    public void conversionSet(IProgressBarListener progressBar) throws Exception {
        conversionGeneric(progressBar, conversionSetMethod);
    }
    
    /**
     * Calls the manager directly, without reflection. On NoSuchObjectException it reconnects
     * through ProxyAppServer and repeats once. A failure of the reconnect or the repeat, and any
     * other exception from the first call, goes straight to the caller, with no dialog and no
     * ExceptionHandler call.
     */
    public void setConversionSettings(PersistentObject obj) throws RemoteException, ServerArchipelException {
        try{
            // Only NoSuchObjectException is caught. It is a subclass of RemoteException, so other
            // remote failures pass through untouched under the declared throws clause.
            conversionMgr.setConversionSettings(obj);
        }catch(NoSuchObjectException nsoe){
            // The field is replaced before the repeat, so later calls on this instance, including
            // the conversion steps, also use the reconnected manager.
            conversionMgr = ProxyAppServer.getInstance().getConversionManager();
            // The repeat sends the same obj to the new manager. If it throws again, nothing here
            // catches it, so at most one reconnect is made per call.
            conversionMgr.setConversionSettings(obj);
        }
    }
    
    /**
     * Unlike setConversionSettings, this method catches remote failures instead of passing them
     * on. A stale reference gets one reconnect and repeat, and any failure there is only reported.
     * Other RemoteExceptions from the first call are reported through ExceptionHandler and not
     * rethrown.
     */
    public void closeLogFile() throws ServerArchipelException{
        try{
            conversionMgr.closeLogFile();
        }catch(NoSuchObjectException nsoe){
            try{
                // The reconnect updates the shared field before the repeat, so later conversion
                // steps on this instance also use the new manager.
                conversionMgr = ProxyAppServer.getInstance().getConversionManager();
                conversionMgr.closeLogFile();
            }catch(Exception ex ){
                // Catching Exception here covers both the reconnect and the repeated close, so
                // neither failure leaves this method; each is only handed to ExceptionHandler.
                ExceptionHandler.handle(ex);
            }
        }catch(RemoteException e){
            // This clause has to follow the NoSuchObjectException one because that class extends
            // RemoteException; in the reverse order the compiler rejects the subclass clause as
            // already caught.
            ExceptionHandler.handle(e);
        }        
    }

    /**
     * Passes the process name to the manager with the same handling as closeLogFile. A stale
     * reference gets one reconnect and repeat, and remote failures are reported rather than thrown
     * to the caller.
     */
    public void setLogFileForProcessing(String processName) throws ServerArchipelException{
        try{
            conversionMgr.setLogFileForProcessing(processName);
        }catch(NoSuchObjectException nsoe){
            try{
                conversionMgr = ProxyAppServer.getInstance().getConversionManager();
                // The repeat forwards the same processName, so the new manager receives the same
                // request that failed on the old one.
                conversionMgr.setLogFileForProcessing(processName);
            }catch(Exception ex ){
                // Failures of the reconnect or the repeated call are reported and absorbed, so the
                // caller gets a normal return even when no log file was set.
                ExceptionHandler.handle(ex);
            }
        }catch(RemoteException e){
            // Listed after the NoSuchObjectException clause for the same subclass reason as in
            // closeLogFile. Remote failures other than a stale reference are reported here and not
            // retried.
            ExceptionHandler.handle(e);
        }        
    }    

}
