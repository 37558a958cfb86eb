/*
 * Persists suppliers through the inherited delegate, wrapping create, load and store so that any
 * exception goes to ExceptionHandlerServer.handle instead of leaving the method directly.
 */
package obvatia.dal.product;

import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a Supplier in table SUPPLIER. Its address and contact persons are written by the caller.
 */
public class PDSupplier extends PersistenceDelegate implements IPDSupplier {

	public PDSupplier(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.createInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Only reached when the handler returns normally; the caller then receives 0 instead
			// of an ID.
			return 0;
		}
	}

	public PersistentObject loadInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return super.loadInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Likewise, a handled load failure hands back the object as it was passed in, possibly
			// not filled.
			return obj;
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			super.storeInfo(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
