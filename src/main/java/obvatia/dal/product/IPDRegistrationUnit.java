package obvatia.dal.product;

/**
 * Persistence of a RegistrationUnit.
 */
public interface IPDRegistrationUnit {
}
