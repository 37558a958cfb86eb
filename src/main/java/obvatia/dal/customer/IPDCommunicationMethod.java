package obvatia.dal.customer;

/**
 * The persistence of CommunicationMethod.
 */
public interface IPDCommunicationMethod {
}
