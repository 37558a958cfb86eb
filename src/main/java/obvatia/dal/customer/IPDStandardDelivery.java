package obvatia.dal.customer;

/**
 * The persistence of StandardDelivery.
 */
public interface IPDStandardDelivery {
}
