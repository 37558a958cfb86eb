package obvatia.dal.customer;

/**
 * The persistence of StandardDeliveryLine.
 */
public interface IPDStandardDeliveryLine {
}
