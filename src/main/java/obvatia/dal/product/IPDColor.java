package obvatia.dal.product;

/**
 * Persistence of a Color.
 */
public interface IPDColor {
}
