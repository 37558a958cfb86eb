/*
 * Declares the garment manager's operations, which GarmentMgr implements. Add methods return a
 * long and update methods return nothing; getSession is declared as well.
 */
package obvatia.bl.garment;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Finishing codes, flags, lockers, quality grades, reason codes and wearer functions.
 */
public interface IGarmentMgr {

	Session getSession();

	/**
	 * In GarmentMgr each add returns the long from its create call, and every method here may
	 * throw ServerArchipelException.
	 */
	long addFinishingCode(FinishingCode finishingCode) throws ServerArchipelException;

	long addFlag(Flag flag) throws ServerArchipelException;

	void updateFlag(Flag flag) throws ServerArchipelException;

	long addLocker(Locker locker) throws ServerArchipelException;

	void updateLocker(Locker locker) throws ServerArchipelException;

	/**
	 * Adds the quality grade; UniqueConstrainedException when its code exists already.
	 */
	long addQualityGrade(QualityGrade qualityGrade) throws ServerArchipelException, UniqueConstrainedException;

	/**
	 * Unlike addQualityGrade, the update declares only ServerArchipelException.
	 */
	void updateQualityGrade(QualityGrade qualityGrade) throws ServerArchipelException;

	long addReasonCode(ReasonCode reasonCode) throws ServerArchipelException;

	void updateReasonCode(ReasonCode reasonCode) throws ServerArchipelException;

	long addWearerFunction(WearerFunction wearerFunction) throws ServerArchipelException;
}
