package obvatia.dal.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * PACK_CUSTOMER.
 */
public class PackCustomer {

	/**
	 * The last distribution point (highest number) of the customer's last department (highest
	 * number) that has one: OUT 2 its id, OUT 3 its number. Without one it raises an SQLException.
	 */
	public static ResultSet CFbGetLastDipOfLastDep(Connection conn, Long customer, Long distributionPoint,
			Long distributionPointNumber) throws SQLException {
		if (ProcedureSupport.columnList(conn))
			return ProcedureSupport.columns(3);
		// The join leaves out departments without distribution points. The id as last sort key
		// fixes the chosen row when numbers tie.
		PreparedStatement ps = conn.prepareStatement("select p.DISTRIBUTIONPOINT_ID, p.DISTRIBUTIONPOINTNUMBER"
				+ " from DISTRIBUTIONPOINT p, DEPARTMENT d where p.DEPARTMENT_ID = d.DEPARTMENT_ID and d.CUSTOMER_ID = ?"
				+ " order by d.DEPARTMENTNUMBER desc, p.DISTRIBUTIONPOINTNUMBER desc, p.DISTRIBUTIONPOINT_ID desc");
		try {
			ps.setObject(1, customer);
			ResultSet rs = ps.executeQuery();
			// SQLState 02000 is the standard "no data" state.
			if (!rs.next())
				throw new SQLException("No distribution point for customer " + customer, "02000");
			// out(3, 2, …) fills OUT 2 and OUT 3. The values are copied out before the finally
			// closes the statement, and with it rs.
			return ProcedureSupport.out(3, 2,
					new Object[] { Long.valueOf(rs.getLong(1)), Long.valueOf(rs.getLong(2)) });
		} finally {
			ps.close();
		}
	}
}
