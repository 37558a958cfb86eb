package obvatia.dal.billing;

/**
 * The delegate of SalesJournalGroup; BillingMgr uses only the generic create.
 */
public interface IPDSalesJournalGroup {
}
