/*
 * Turns add and update calls for garment reference data into calls on BusinessManager's create,
 * createUnique and store. Each call passes the persistence delegate interface of its type. Add
 * methods return the long that create or createUnique returns, and update methods return nothing.
 * Only quality grades go through createUnique. Finishing codes and wearer functions have an add
 * method here but no update.
 */
package obvatia.bl.garment;


import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;
import obvatia.dal.garment.IPDFinishingCode;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.garment.IPDLocker;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDWearerFunction;

/**
 * The garment manager: finishing codes, flags, lockers, quality grades, reason codes and wearer
 * functions.
 */
public class GarmentMgr extends BusinessManager implements IGarmentMgr {

	public GarmentMgr(Session session) {
		super(session);
	}

	public long addFinishingCode(FinishingCode finishingCode) throws ServerArchipelException {
		return create(IPDFinishingCode.class, finishingCode);
	}

	public long addFlag(Flag flag) throws ServerArchipelException {
		return create(IPDFlag.class, flag);
	}

	/**
	 * store receives the same delegate class as the matching add, so a type's add and update both
	 * go through one delegate.
	 */
	public void updateFlag(Flag flag) throws ServerArchipelException {
		store(IPDFlag.class, flag);
	}

	public long addLocker(Locker locker) throws ServerArchipelException {
		return create(IPDLocker.class, locker);
	}

	public void updateLocker(Locker locker) throws ServerArchipelException {
		store(IPDLocker.class, locker);
	}

	/**
	 * The only add that calls createUnique, and so the only one declaring
	 * UniqueConstrainedException.
	 */
	public long addQualityGrade(QualityGrade qualityGrade) throws ServerArchipelException, UniqueConstrainedException {
		return createUnique(IPDQualityGrade.class, qualityGrade);
	}

	public void updateQualityGrade(QualityGrade qualityGrade) throws ServerArchipelException {
		store(IPDQualityGrade.class, qualityGrade);
	}

	public long addReasonCode(ReasonCode reasonCode) throws ServerArchipelException {
		return create(IPDReasonCode.class, reasonCode);
	}

	public void updateReasonCode(ReasonCode reasonCode) throws ServerArchipelException {
		store(IPDReasonCode.class, reasonCode);
	}

	public long addWearerFunction(WearerFunction wearerFunction) throws ServerArchipelException {
		return create(IPDWearerFunction.class, wearerFunction);
	}
}
