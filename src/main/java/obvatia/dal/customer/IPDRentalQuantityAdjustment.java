package obvatia.dal.customer;

/**
 * The persistence of RentalQuantityAdjustment.
 */
public interface IPDRentalQuantityAdjustment {
}
