package obvatia.dal.product;

/**
 * Persistence of an Activity.
 */
public interface IPDActivity {
}
