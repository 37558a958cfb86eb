package obvatia.dal.product;

/**
 * Persistence of a WashingProcess.
 */
public interface IPDWashingProcess {
}
