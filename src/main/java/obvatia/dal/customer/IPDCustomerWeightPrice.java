package obvatia.dal.customer;

/**
 * The persistence of CustomerWeightPrice.
 */
public interface IPDCustomerWeightPrice {
}
