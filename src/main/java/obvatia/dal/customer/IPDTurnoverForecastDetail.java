package obvatia.dal.customer;

/**
 * The persistence of TurnoverForecastDetail.
 */
public interface IPDTurnoverForecastDetail {
}
