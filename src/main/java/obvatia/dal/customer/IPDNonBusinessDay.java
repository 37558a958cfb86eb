package obvatia.dal.customer;

/**
 * The persistence of NonBusinessDay.
 */
public interface IPDNonBusinessDay {
}
