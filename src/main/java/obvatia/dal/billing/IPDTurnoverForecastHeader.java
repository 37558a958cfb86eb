package obvatia.dal.billing;

/**
 * The delegate of TurnoverForecastHeader; its manager uses only the generic create.
 */
public interface IPDTurnoverForecastHeader {
}
