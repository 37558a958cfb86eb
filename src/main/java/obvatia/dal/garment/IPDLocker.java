package obvatia.dal.garment;

/**
 * Persistence of lockers (used through GarmentMgr).
 */
public interface IPDLocker {
}
