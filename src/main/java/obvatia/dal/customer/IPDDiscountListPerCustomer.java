package obvatia.dal.customer;

/**
 * The persistence of DiscountListPerCustomer.
 */
public interface IPDDiscountListPerCustomer {
}
