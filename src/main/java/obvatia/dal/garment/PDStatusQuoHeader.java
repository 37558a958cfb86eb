package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;

/**
 * Status quo headers in STATUSQUOHEADER.
 */
public class PDStatusQuoHeader extends PersistenceDelegate implements IPDStatusQuoHeader {

	public PDStatusQuoHeader(Session session) {
		super(session);
	}

	/**
	 * Same as create(trans, obj); every caller passes false.
	 */
	public long create(Transaction trans, PersistentObject obj, boolean flag) throws Exception {
		// The flag has no effect here.
		return create(trans, obj);
	}
}
