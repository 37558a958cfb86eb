/*
 * Writes a STANDARDDELIVERY row for a distribution point through ProcedureSupport.storeOrCreate
 * and returns its id as OUT 1. A column-list call gets the one-column shape instead.
 */
package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * PACK_STANDARDDELIVERY.
 */
public class PackStandardDelivery {

	/**
	 * Stores or creates the STANDARDDELIVERY of this distribution point and sequence number;
	 * OUT 1 is its id.
	 */
	public static ResultSet CFbStoreOrCreate(Connection conn, Long id, Integer sequenceNumber,
			String deliverSterile, String exportType, String cleanReturn, Long transportArticle,
			String generatingZeroLines, Integer numberOfTransportArticles, Long distributionPoint,
			Date lastPackingDate, String correctShortages, String correctOverDeliveries, String truckLoadPosition,
			Long user, Timestamp now) throws SQLException {
		// This has to run first, so that a column-list call never reaches the check or the write.
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(1);
		// Only the distribution point is required; sequenceNumber, the second key column, is not
		// checked here.
		ProcedureSupport.notNull(distributionPoint, "DISTRIBUTIONPOINT_ID");
		// The 2 matches DISTRIBUTIONPOINT_ID and SEQUENCENUMBER at the head of the list. The five
		// yes/no inputs pass through ProcedureSupport.yes, while exportType and truckLoadPosition
		// are stored as given. Names and values pair by position.
		return ProcedureSupport.outID(ProcedureSupport.storeOrCreate(conn, "STANDARDDELIVERY", 2,
				new String[] { "DISTRIBUTIONPOINT_ID", "SEQUENCENUMBER", "DELIVERSTERILE", "EXPORTTYPE",
						"CLEANRETURN", "TRANSPORTARTICLE_ID", "GENERATINGZEROLINES", "NUMBEROFTRANSPORTARTICLES",
						"LASTPACKINGDATE", "CORRECTSHORTAGES", "CORRECTOVERDELIVERIES", "TRUCKLOADPOSITION",
						"SYSTEMUSER_ID", "TIMESTAMP" },
				new Object[] { distributionPoint, sequenceNumber, ProcedureSupport.yes(deliverSterile), exportType,
						ProcedureSupport.yes(cleanReturn), transportArticle,
						ProcedureSupport.yes(generatingZeroLines), numberOfTransportArticles, lastPackingDate,
						ProcedureSupport.yes(correctShortages), ProcedureSupport.yes(correctOverDeliveries),
						truckLoadPosition, user, now }));
	}
}
