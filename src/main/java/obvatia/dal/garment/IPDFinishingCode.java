package obvatia.dal.garment;

/**
 * Persistence of finishing codes (used through GarmentMgr).
 */
public interface IPDFinishingCode {
}
