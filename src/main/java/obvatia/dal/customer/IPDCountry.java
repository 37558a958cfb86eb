package obvatia.dal.customer;

/**
 * The persistence of Country.
 */
public interface IPDCountry {
}
