package obvatia.dal.product;

import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a WeighingCategory in table WEIGHINGCATEGORY and its descriptions in WEIGHINGCATEGORY_DESC. Its tax groups and special
 * charges are written by the callers (WEIGHINGCATEGORYTAX, WEIGHINGCATEGORYCHARGE).
 */
public class PDWeighingCategory extends PersistenceDelegate implements IPDWeighingCategory {

	public PDWeighingCategory(Session session) {
		super(session);
	}

	/**
	 * Routes any failure of the inherited create through ExceptionHandlerServer. 0 comes back only
	 * if handle returns.
	 */
	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return 0;
		}
	}

	/**
	 * Routes any failure of the inherited store through ExceptionHandlerServer.
	 */
	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.storeInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
