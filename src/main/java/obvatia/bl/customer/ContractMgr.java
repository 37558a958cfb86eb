/*
 * Saves contract-related rows for customers: weighing categories, weight prices and discounts,
 * discount lists, product groups, transport articles and product-list lines. Most add and update
 * methods hand the object to the inherited create or store, chosen by the delegate interface
 * passed in. Product-list lines go through the private save, which writes the line and its amounts
 * on one transaction: it commits, rolls back on failure, and always releases the transaction.
 */
package obvatia.bl.customer;

import java.util.Locale;

import obvatia.bl.BusinessManager;
import obvatia.bl.session.Session;
import obvatia.dal.PDProvider;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.TransactionManager;
import obvatia.dal.customer.IPDCustomerWeightDiscount;
import obvatia.dal.customer.IPDCustomerWeightPrice;
import obvatia.dal.customer.IPDDiscountListPerCustomer;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDTransportArticle;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The contract manager; each add or update runs in a transaction of its own.
 */
public class ContractMgr extends BusinessManager implements IContractMgr {

	/**
	 * The session is kept by BusinessManager and used by save, which reads it to get both the
	 * transaction and the persistence delegate.
	 */
	public ContractMgr(Session session) {
		super(session);
	}

	/**
	 * The interface class picks which persistence delegate does the work. The value returned is
	 * whatever long the inherited create returns for the new row.
	 */
	public long addWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategoryPerCustomer) throws ServerArchipelException {
		return create(IPDWeighingCategoryPerCustomer.class, weighingCategoryPerCustomer);
	}

	public void updateWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategoryPerCustomer) throws ServerArchipelException {
		store(IPDWeighingCategoryPerCustomer.class, weighingCategoryPerCustomer);
	}

	public long addCustomerWeightPrice(CustomerWeightPrice customerWeightPrice) throws ServerArchipelException {
		return create(IPDCustomerWeightPrice.class, customerWeightPrice);
	}

	public void updateCustomerWeightPrice(CustomerWeightPrice customerWeightPrice) throws ServerArchipelException {
		store(IPDCustomerWeightPrice.class, customerWeightPrice);
	}

	public long addCustomerWeightDiscount(CustomerWeightDiscount customerWeightDiscount) throws ServerArchipelException {
		return create(IPDCustomerWeightDiscount.class, customerWeightDiscount);
	}

	public void updateCustomerWeightDiscount(CustomerWeightDiscount customerWeightDiscount) throws ServerArchipelException {
		store(IPDCustomerWeightDiscount.class, customerWeightDiscount);
	}

	public long addDiscountListPerCustomer(DiscountListPerCustomer discountListPerCustomer) throws ServerArchipelException {
		return create(IPDDiscountListPerCustomer.class, discountListPerCustomer);
	}

	public void updateDiscountListPerCustomer(DiscountListPerCustomer discountListPerCustomer) throws ServerArchipelException {
		store(IPDDiscountListPerCustomer.class, discountListPerCustomer);
	}

	public long addProductGroupPerCustomer(ProductGroupPerCustomer productGroupPerCustomer) throws ServerArchipelException {
		return create(IPDProductGroupPerCustomer.class, productGroupPerCustomer);
	}

	/**
	 * Stores the row of the customer and product group (the caller's ID is not the row's).
	 */
	public void updateProductGroupPerCustomer(ProductGroupPerCustomer productGroupPerCustomer) throws ServerArchipelException {
		store(IPDProductGroupPerCustomer.class, productGroupPerCustomer);
	}

	public long addTransportArticle(TransportArticle transportArticle) throws ServerArchipelException {
		return create(IPDTransportArticle.class, transportArticle);
	}

	public void updateTransportArticle(TransportArticle transportArticle) throws ServerArchipelException {
		store(IPDTransportArticle.class, transportArticle);
	}

	/**
	 * Creates the product list line with its norm stock amounts, in one transaction.
	 */
	public long addProductListPerDistributionPoint(ProductListPerDistributionPoint plpdp) throws ServerArchipelException {
		// Passing true makes save create the row, so the returned value is the generated ID.
		return save(plpdp, true);
	}

	/**
	 * Stores the product list line and replaces its norm stock amounts, in one transaction.
	 */
	public void updateProductListPerDistributionPoint(ProductListPerDistributionPoint plpdp) throws ServerArchipelException {
		// The ID that save returns is ignored here, because on update it is simply the line's own
		// ID.
		save(plpdp, false);
	}

	/**
	 * Creates or stores a product-list line and then writes its amounts under that line's ID, all
	 * on one transaction. On success it returns the ID. If an error is handled without being
	 * rethrown, it returns 0.
	 */
	private long save(ProductListPerDistributionPoint plpdp, boolean create) throws ServerArchipelException {
		Transaction trans = null;
		try {
			// The transaction is tied to the session and must be released in finally on every
			// path.
			trans = TransactionManager.getInstance().getTransaction(session);
			// One delegate object serves two roles: as a PersistenceDelegate it creates or stores
			// the line, and as IPDProductListPerDistributionPoint it writes the amounts.
			Object pd = PDProvider.getInstance().getPersistenceDelegate(IPDProductListPerDistributionPoint.class, session);
			// Starting from the object's own ID makes the update path store the amounts under the
			// existing line. On create, the generated ID replaces it.
			long id = plpdp.getID();
			if (create) {
				id = ((PersistenceDelegate) pd).create(trans, plpdp);
			} else {
				((PersistenceDelegate) pd).store(trans, plpdp);
			}
			((IPDProductListPerDistributionPoint) pd).storeAmounts(trans, id, plpdp.getAllAmounts());
			trans.commit();
			return id;
		} catch (Exception e) {
			// A failed rollback is only logged, so that the original exception still reaches
			// handle below.
			try {
				if (trans != null) trans.rollback();
			} catch (Exception eRollback) {
				ExceptionHandlerServer.handleWithLogOnly(eRollback, "Rollback failed");
			}
			ExceptionHandlerServer.handle(e, Locale.getDefault());
			// This line is reached only if handle returns instead of throwing.
			return 0;
		} finally {
			// Runs on every path, including the one where getTransaction threw and trans is still
			// null.
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}
}
