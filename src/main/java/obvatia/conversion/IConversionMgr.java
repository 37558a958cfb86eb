/*
 * Declares the remote contract for a data conversion service: one void operation per conversion
 * step, plus three calls that configure the run and manage its log. Every conversion takes an
 * IProgressBarListener as its only argument and returns nothing, so a caller sees results only
 * through that listener and through the implementation's side effects. All methods declare both
 * ServerArchipelException and java.rmi.RemoteException, so callers must handle an application
 * failure and a failed remote call as separate cases. The interface itself states no required
 * order between the conversions or the setup calls.
 */
package obvatia.conversion;

import obvatia.bl.IGenericManager;
import obvatia.bl.PersistentObject;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.util.IProgressBarListener;

import java.rmi.RemoteException;

/**
 * Because every method declares the checked RemoteException, the contract suits use through Java
 * RMI, where a network or marshalling failure reaches the caller as that exception rather than as
 * a return value.
 */
public interface IConversionMgr extends IGenericManager
{
	
	//PerCustomer
	void conversionWeighingCategoryPerCustomer(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	/**
	 * The per-customer conversions have the same shape as every other one, so nothing beyond name
	 * and grouping sets them apart; adding a step means declaring another void method taking the
	 * listener and throwing both exceptions, then implementing it.
	 */
	void conversionProductListPerCustomer(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionStandardDelivery(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRentalQtyAdjustment(IProgressBarListener lis) throws ServerArchipelException, RemoteException;

	//GENERAL
	void conversionGeneralSalesAndReplacementPrice(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	/**
	 * Neither general price conversion takes a customer, key or filter, so whatever scope it
	 * applies is decided by the implementation and cannot be chosen by the caller.
	 */
	void conversionGeneralWashPrice(IProgressBarListener lis) throws ServerArchipelException, RemoteException;

	//Base tables
	void conversionActivity(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	/**
	 * No base-table conversion takes a key, range or filter; each is invoked as a whole, so a
	 * caller that needs only part of a table cannot express that through this contract.
	 */
	void conversionTaxGroup(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionLedgerAccount(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionTurnoverGroup(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionProductGroup(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionFinishingMethod(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionSizeDefinition(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionSupplier(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionWashingProcess(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionFabric(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionColor(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionPackContents(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionProduct(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionModification(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionEmployee(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDeliveryScheme(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionFormLayout(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionResidualValueScheme(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionFlag(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionReasonCode(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionQualityGrade(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionCountry(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionMarketSegment(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionCluster(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionCommunicationMethod(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionContactPersonFunction(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionCustomer(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionContactPerson(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDeliveryPoint(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDepartment(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionNonBusinessDay(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDistributionPoint(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionTransportArticle(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionStatus(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDeliveryVariations(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionPackingNote(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionDeliveryHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionWeighingHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionNormStockLevel(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionStockCountSchedule(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRoute(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRouteStop(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionWearer(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionLocker(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionWorkOrder(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionLabelLayout(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionUniqueItem(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionScan(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRagReason(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRag(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRepairType(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionCustomerRepairPrice(IProgressBarListener lis) throws ServerArchipelException, RemoteException;

	//Transactions
	void conversionStatusQuo(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	/**
	 * As in the other groups, a transaction conversion signals failure only by throwing, with no
	 * status code returned, so a caller running several in sequence must catch around each call to
	 * carry on after one fails.
	 */
	void conversionOutOfCircHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionIssueHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionRepairHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionSalesHistory(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionInvoiceHeader(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionARTransaction(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionTurnoverForecast(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionWeighingTicket(IProgressBarListener lis) throws ServerArchipelException, RemoteException;

	/**
	 * These three conversions follow the transaction group without a heading of their own and
	 * share the same listener-and-two-exceptions signature as the rest.
	 */
	void conversionStockRoom(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionContainer(IProgressBarListener lis) throws ServerArchipelException, RemoteException;
	void conversionSet(IProgressBarListener lis) throws ServerArchipelException, RemoteException;

	/**
	 * The settings arrive as a generic PersistentObject, so the compiler does not check which
	 * concrete type is passed; an implementation that needs a particular subclass can only detect
	 * a mismatch at run time.
	 */
	void setConversionSettings(PersistentObject obj) throws ServerArchipelException, RemoteException;
	
	/**
	 * Like every method here this can fail with RemoteException, so a caller that closes the log
	 * in cleanup code still has to catch that exception there.
	 */
	void closeLogFile() throws ServerArchipelException, RemoteException;
	
	/**
	 * The name is a plain String, so the type gives no guarantee that it is non-null or names an
	 * existing file; any such check is up to the implementation.
	 */
	void setLogFileForProcessing(String inPutFileName) throws ServerArchipelException, RemoteException;
	
}
