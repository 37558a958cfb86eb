/*
 * Label layout engine delegate: storeAll links each engine in a list to a layout ID and creates
 * it, and removeAll deletes every engine of a layout; failures in either are logged and rethrown
 * as ServerArchipelException.
 */
package obvatia.dal.garment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.LabelLayoutEngine;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Engines of label layouts in LABELLAYOUTENGINE (column LABELLAYOUT_ID).
 */
public class PDLabelLayoutEngine extends PersistenceDelegate implements IPDLabelLayoutEngine {

	public PDLabelLayoutEngine(Session session) {
		super(session);
	}

	public void storeAll(Transaction trans, long labelLayoutID, ArrayList engines) throws ServerArchipelException {
		// A bare layout holding only the ID serves as the link, and this one instance is shared by
		// all the engines.
		LabelLayout labelLayout = new LabelLayout();
		labelLayout.setID(labelLayoutID);
		try {
			for (Iterator it = engines.iterator(); it.hasNext();) {
				LabelLayoutEngine engine = (LabelLayoutEngine) it.next();
				engine.setLabelLayout(labelLayout);
				// storeAll only adds rows, so existing engines of the layout stay; engines before
				// a failing one have already been passed to create.
				create(trans, engine);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}

	public void removeAll(Transaction trans, long labelLayoutID) throws ServerArchipelException {
		try {
			execute(trans.getConnection(), "delete from LABELLAYOUTENGINE where LABELLAYOUT_ID = ?", labelLayoutID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
