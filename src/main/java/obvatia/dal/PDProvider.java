package obvatia.dal;

import obvatia.bl.session.Session;

/**
 * Hands out the persistence delegate for an interface: obvatia.dal.x.IPDFoo is implemented by
 * obvatia.dal.x.PDFoo, created with the session.
 */
public class PDProvider {

	private static final PDProvider instance = new PDProvider();

	public static PDProvider getInstance() {
		return instance;
	}

	/**
	 * A missing or broken delegate class is an error of the program, thrown unchecked.
	 */
	public Object getPersistenceDelegate(Class pdInterface, Session session) {
		String name = pdInterface.getName();
		int dot = name.lastIndexOf('.');
		try {
			// dot + 2 drops the "I": obvatia.dal.order.IPDOrder gives obvatia.dal.order.PDOrder.
			// The class needs a public constructor taking a Session, and each call creates a new
			// instance.
			Class pdClass = Class.forName(name.substring(0, dot + 1) + name.substring(dot + 2));
			return pdClass.getConstructor(Session.class).newInstance(session);
		} catch (Exception e) {
			throw new IllegalStateException("No persistence delegate for " + name, e);
		}
	}
}
