package obvatia.dal.product;

/**
 * Persistence of a PackContents line.
 */
public interface IPDPackContents {
}
