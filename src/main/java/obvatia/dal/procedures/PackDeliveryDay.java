package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * PACK_DELIVERYDAY.
 */
public class PackDeliveryDay {

	/**
	 * Reorganizes the customer's delivery days: of the CUSTOMERDELIVERYDAY rows with the same day
	 * and type of merchandise only the first one stays.
	 */
	public static void CFbReorganize(Connection conn, Long customer) throws SQLException {
		// The row with the lowest _ROWID_ is kept. "is not distinct from" makes two null
		// merchandise types count as equal.
		ProcedureSupport.execute(conn, "delete from CUSTOMERDELIVERYDAY d where d.CUSTOMER_ID = ? and d._ROWID_ >"
				+ " (select min(x._ROWID_) from CUSTOMERDELIVERYDAY x where x.CUSTOMER_ID = d.CUSTOMER_ID"
				+ " and x.DAY_ID = d.DAY_ID and x.TYPEOFMERCHADISE is not distinct from d.TYPEOFMERCHADISE)",
				new Object[] { customer });
	}
}
