package obvatia.dal.customer;

/**
 * The persistence of ProductGroupPerCustomer (used by ContractMgr).
 */
public interface IPDProductGroupPerCustomer {
}
