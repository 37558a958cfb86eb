package obvatia.dal.billing;

/**
 * The delegate of TurnoverForecastDetail; its manager uses only the generic create.
 */
public interface IPDTurnoverForecastDetail {
}
