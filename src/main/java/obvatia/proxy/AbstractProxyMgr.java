package obvatia.proxy;

import obvatia.bl.IGenericManager;

/**
 * Base of the client-side manager proxies: holds the remote generic manager the proxy works with.
 */
public abstract class AbstractProxyMgr {

	/** The remote manager */
	protected IGenericManager genericMgr = null;

	/**
	 * Sets the remote manager, e.g. a fresh one from ProxyAppServer after the old reference went stale.
	 */
	public void setGenericMgr(IGenericManager genericMgr) {
		// Nothing is checked; the next call through the proxy uses whatever is set here.
		this.genericMgr = genericMgr;
	}
}
