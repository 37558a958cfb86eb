package obvatia.dal.customer;

/**
 * The persistence of WeighingCategoryPerCustomer.
 */
public interface IPDWeighingCategoryPerCustomer {
}
