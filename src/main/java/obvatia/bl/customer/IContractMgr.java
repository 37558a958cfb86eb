/*
 * Declares the contract operations as add/update pairs for seven kinds of objects, plus access to
 * the session. Every add returns a long and every update returns nothing, and every method can
 * throw ServerArchipelException.
 */
package obvatia.bl.customer;

import obvatia.bl.session.Session;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * The contract manager: what a customer has in its contract and the prices it pays.
 */
public interface IContractMgr {

	/**
	 * The session that the manager's other operations work under.
	 */
	Session getSession();

	/**
	 * Returns a long; the interface does not say what it holds. In CustomerMgr, the long returned
	 * by an add is the one that create passes back.
	 */
	long addWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategoryPerCustomer) throws ServerArchipelException;

	void updateWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategoryPerCustomer) throws ServerArchipelException;

	/**
	 * A CustomerWeightPrice refers to its category only through a WeighingCategoryPerCustomer
	 * object set on it before the call.
	 */
	long addCustomerWeightPrice(CustomerWeightPrice customerWeightPrice) throws ServerArchipelException;

	void updateCustomerWeightPrice(CustomerWeightPrice customerWeightPrice) throws ServerArchipelException;

	/**
	 * The discount carries its soil flag as "Y" or "N", its start date and the discount, all under
	 * one weighing category.
	 */
	long addCustomerWeightDiscount(CustomerWeightDiscount customerWeightDiscount) throws ServerArchipelException;

	void updateCustomerWeightDiscount(CustomerWeightDiscount customerWeightDiscount) throws ServerArchipelException;

	/**
	 * The object carries a price type, a priority, active and inactive dates and a general
	 * discount list typed as PersistentObject.
	 */
	long addDiscountListPerCustomer(DiscountListPerCustomer discountListPerCustomer) throws ServerArchipelException;

	void updateDiscountListPerCustomer(DiscountListPerCustomer discountListPerCustomer) throws ServerArchipelException;

	/**
	 * The object links a customer to a product group with an active flag, an invoice grouping code
	 * and custom code and description.
	 */
	long addProductGroupPerCustomer(ProductGroupPerCustomer productGroupPerCustomer) throws ServerArchipelException;

	void updateProductGroupPerCustomer(ProductGroupPerCustomer productGroupPerCustomer) throws ServerArchipelException;

	/**
	 * The object carries its per-day amounts in a raw list held beside its own fields.
	 */
	long addProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) throws ServerArchipelException;

	void updateProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) throws ServerArchipelException;

	/**
	 * Like every other add here, it returns a long and has a matching update.
	 */
	long addTransportArticle(TransportArticle transportArticle) throws ServerArchipelException;

	void updateTransportArticle(TransportArticle transportArticle) throws ServerArchipelException;
}
