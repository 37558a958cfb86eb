package obvatia.dal.customer;

/**
 * The persistence of CustomerWeightDiscount.
 */
public interface IPDCustomerWeightDiscount {
}
