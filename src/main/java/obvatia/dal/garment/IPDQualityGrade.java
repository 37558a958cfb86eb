package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.dal.Transaction;
import obvatia.util.SelectionCriteria;

/**
 * Persistence of quality grades.
 */
public interface IPDQualityGrade {
	/**
	 * The SelectionCriteria decides which grades the list holds.
	 */
	ArrayList getCollection(Transaction trans, SelectionCriteria sc) throws Exception;

	/**
	 * The ID of the quality grade for new (newGarment true) or used garments: the first such grade by
	 * priority; ExhaustedResultSetException when there is none.
	 */
	long getQualityGradeForConversion(Transaction trans, boolean newGarment) throws Exception;
}
