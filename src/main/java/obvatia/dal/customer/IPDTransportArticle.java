package obvatia.dal.customer;

/**
 * The persistence of TransportArticle.
 */
public interface IPDTransportArticle {
}
