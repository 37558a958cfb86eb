package obvatia.dal.customer;

/**
 * The persistence of Currency.
 */
public interface IPDCurrency {
}
