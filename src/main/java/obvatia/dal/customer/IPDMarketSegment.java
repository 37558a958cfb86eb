package obvatia.dal.customer;

/**
 * The persistence of MarketSegment.
 */
public interface IPDMarketSegment {
}
