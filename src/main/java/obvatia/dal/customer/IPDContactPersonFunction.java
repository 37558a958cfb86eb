package obvatia.dal.customer;

/**
 * The persistence of ContactPersonFunction.
 */
public interface IPDContactPersonFunction {
}
