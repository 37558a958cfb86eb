package obvatia.dal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.bl.DescriptionObject;
import obvatia.bl.session.Session;

/**
 * Stores the descriptions of one object in a description table <TABLE>_DESC, one row per
 * language: <TABLE>_ID, LANGUAGE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP.
 */
public class PDDescriptionObject {

	private final String table;
	private final String idColumn;

	public PDDescriptionObject(String table, Session session) {
		this.table = table;
		// The table name must end in "_DESC": "ARTICLE_DESC" gives "ARTICLE_ID".
		this.idColumn = table.substring(0, table.length() - "_DESC".length()) + "_ID";
	}

	public void storeDescriptions(Connection con, long id, long sysUserID, ArrayList descriptions) throws SQLException {
		storeDescriptions(con, id, sysUserID, null, descriptions);
	}

	/**
	 * Inserts or replaces the description (and code, where codes are given) of each language.
	 */
	public void storeDescriptions(Connection con, long id, long sysUserID, ArrayList codes, ArrayList descriptions) throws SQLException {
		// Keyed by ID and LANGUAGE_ID, so storing a language again replaces its row. Languages not
		// in the list keep their rows.
		PreparedStatement stmt = con.prepareStatement("merge into " + table + " (" + idColumn
			+ ", LANGUAGE_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) key (" + idColumn + ", LANGUAGE_ID) values (?, ?, ?, ?, ?, sysdate)");
		try {
			for (int i = 0; i < descriptions.size(); i++) {
				DescriptionObject descr = (DescriptionObject) descriptions.get(i);
				stmt.setLong(1, id);
				stmt.setLong(2, descr.getLanguage().getID());
				// codes runs parallel to descriptions: the i-th code's text goes with the i-th
				// description and must exist.
				stmt.setString(3, codes == null ? null : ((DescriptionObject) codes.get(i)).getDescription());
				stmt.setString(4, descr.getDescription());
				stmt.setLong(5, sysUserID);
				stmt.executeUpdate();
			}
		} finally {
			stmt.close();
		}
	}
}
