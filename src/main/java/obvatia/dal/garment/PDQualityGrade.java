/*
 * Quality grade delegate with one added lookup: the grade the conversion uses for new or used
 * garments, chosen by priority.
 */
package obvatia.dal.garment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExhaustedResultSetException;

/**
 * Quality grades in QUALITYGRADE (CODE is unique).
 */
public class PDQualityGrade extends PersistenceDelegate implements IPDQualityGrade {

	public PDQualityGrade(Session session) {
		super(session);
	}

	public long getQualityGradeForConversion(Transaction trans, boolean newGarment) throws Exception {
		PreparedStatement stmt = trans.getConnection().prepareStatement(
			"select QUALITYGRADE_ID from QUALITYGRADE where NEWGARMENT = ? order by PRIORITY, QUALITYGRADE_ID");
		try {
			stmt.setInt(1, newGarment ? 1 : 0);
			ResultSet rs = stmt.executeQuery();
			// Rows are ordered by PRIORITY and then ID, so ties go to the lowest ID; when there is
			// no row, the exception still passes through finally, which closes the statement.
			if (!rs.next()) {
				throw new ExhaustedResultSetException("No quality grade with NEWGARMENT " + newGarment);
			}
			return rs.getLong(1);
		} finally {
			stmt.close();
		}
	}
}
