package obvatia.dal.product;

/**
 * Persistence of a Fabric.
 */
public interface IPDFabric {
}
