/*
 * Label layout delegate that wraps the inherited create and store so any exception reaches the
 * caller as ServerArchipelException, logged through ExceptionHandlerServer with the JVM's default
 * locale.
 */
package obvatia.dal.garment;

import java.util.Locale;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Label layouts in LABELLAYOUT; failures reach the caller as ServerArchipelException.
 */
public class PDLabelLayout extends PersistenceDelegate implements IPDLabelLayout {

	public PDLabelLayout(Session session) {
		super(session);
	}

	public long createInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			return create(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// Never reached, since handle always throws; Java still needs a return value on this
			// path.
			return 0;
		}
	}

	public void storeInfo(Transaction trans, PersistentObject obj) throws ServerArchipelException {
		try {
			store(trans, obj);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
