package obvatia.dal.customer;

/**
 * The persistence of CustomerActivities.
 */
public interface IPDCustomerActivities {
}
