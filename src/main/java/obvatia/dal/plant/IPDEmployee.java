package obvatia.dal.plant;

/**
 * Persistence of an Employee.
 */
public interface IPDEmployee {
}
