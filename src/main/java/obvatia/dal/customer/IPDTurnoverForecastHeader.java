package obvatia.dal.customer;

/**
 * The persistence of TurnoverForecastHeader.
 */
public interface IPDTurnoverForecastHeader {
}
