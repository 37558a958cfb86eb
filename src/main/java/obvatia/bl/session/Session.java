/*
 * Builds the per-user server context: the constructor looks up the user's SYSTEMUSER row by name,
 * and the session then hands out configuration, the selected business unit and managers. Each
 * manager is created by reflection on first request, given this session, and cached by its Class;
 * the cache is transient, so after deserialization it starts empty and managers are created again.
 */
package obvatia.bl.session;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Locale;

import obvatia.bl.IHelperMgr;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.customer.IContractMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.delivery.IStockCountingMgr;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.product.IProductMgr;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The server's work on behalf of one system user: the user's profile, the configuration, the
 * current business unit and the managers, each created once and then kept.
 */
public class Session implements Serializable {

	/**
	 * Null until the constructor finds the user; stays null if the lookup fails and the error
	 * handler returns.
	 */
	private SysUserProfile sysUserProfile;
	private ConfigurationManager configurationManager = new ConfigurationManager();
	private BusinessUnit currentBusinessUnit;
	/** The managers by their class; not sent to clients */
	private transient HashMap managers;

	/**
	 * A session for the system user with this NAME in table SYSTEMUSER.
	 */
	public Session(String userName) throws ServerArchipelException {
		Transaction trans = null;
		try {
			// The transaction is handed back in the outer finally, after the statement is closed
			// in the inner one.
			trans = TransactionManager.getInstance().getTransaction(0);
			PreparedStatement stmt = trans.getConnection().prepareStatement(
				"select SYSTEMUSER_ID, NAME from SYSTEMUSER where NAME = ?");
			try {
				stmt.setString(1, userName);
				ResultSet rs = stmt.executeQuery();
				// Only the first row is used; with no ORDER BY, which row that is among several
				// with the same NAME is up to the database.
				if (!rs.next()) {
					throw new ServerArchipelException("System user " + userName + " not found.", "");
				}
				sysUserProfile = new SysUserProfile(rs.getLong(1), rs.getString(2));
			} finally {
				stmt.close();
			}
		} catch (Exception e) {
			// Also receives the not-found exception thrown above, since it is caught here like any
			// other.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		} finally {
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	public SysUserProfile getSysUserProfile() {
		return sysUserProfile;
	}

	public ConfigurationManager getConfigurationManager() {
		return configurationManager;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		currentBusinessUnit = businessUnit;
	}

	public BusinessUnit getCurrentBusinessUnit() {
		return currentBusinessUnit;
	}

	/**
	 * The manager of this class that the session keeps, or null.
	 */
	public Object getMgrObject(Class mgrClass) {
		// Only looks up: it never creates a manager and does not take the lock getManager holds,
		// so it returns null for any class not yet requested through a typed getter.
		return getManagers().get(mgrClass);
	}

	public IHelperMgr getHelperManager() throws ServerArchipelException {
		return (IHelperMgr) getManager("obvatia.bl.HelperMgr");
	}

	public ICustomerMgr getCustomerManager() throws ServerArchipelException {
		return (ICustomerMgr) getManager("obvatia.bl.customer.CustomerMgr");
	}

	public IContractMgr getContractManager() throws ServerArchipelException {
		return (IContractMgr) getManager("obvatia.bl.customer.ContractMgr");
	}

	public IBillingMgr getBillingManager() throws ServerArchipelException {
		return (IBillingMgr) getManager("obvatia.bl.billing.BillingMgr");
	}

	public IProductMgr getProductManager() throws ServerArchipelException {
		return (IProductMgr) getManager("obvatia.bl.product.ProductMgr");
	}

	public IPlantMgr getPlantManager() throws ServerArchipelException {
		return (IPlantMgr) getManager("obvatia.bl.plant.PlantMgr");
	}

	public IDeliveryMgr getDeliveryManager() throws ServerArchipelException {
		return (IDeliveryMgr) getManager("obvatia.bl.delivery.DeliveryMgr");
	}

	public IStockCountingMgr getStockCountingManager() throws ServerArchipelException {
		return (IStockCountingMgr) getManager("obvatia.bl.delivery.StockCountingMgr");
	}

	public IGarmentMgr getGarmentManager() throws ServerArchipelException {
		return (IGarmentMgr) getManager("obvatia.bl.garment.GarmentMgr");
	}

	private HashMap getManagers() {
		if (managers == null) {
			managers = new HashMap();
		}
		return managers;
	}

	/**
	 * The kept manager of the class, created with this session the first time.
	 */
	private synchronized Object getManager(String className) throws ServerArchipelException {
		try {
			Class mgrClass = Class.forName(className);
			Object mgr = getManagers().get(mgrClass);
			if (mgr == null) {
				// Needs a public constructor taking a Session; the synchronized method keeps two
				// threads from creating two instances for one class.
				mgr = mgrClass.getConstructor(Session.class).newInstance(this);
				getManagers().put(mgrClass, mgr);
			}
			return mgr;
		} catch (Exception e) {
			// A missing class or a failing constructor ends here; if the handler returns, null is
			// returned and the typed getter's cast passes it on as null.
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			return null;
		}
	}
}
