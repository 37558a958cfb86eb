package obvatia.dal.garment;

/**
 * Persistence of wearer functions (used through GarmentMgr).
 */
public interface IPDWearerFunction {
}
