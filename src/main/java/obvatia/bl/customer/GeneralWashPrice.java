/*
 * Holds a wash price on a general price list, keyed by product, size definition and finishing
 * method, with the inherited price and start date. CustomerWashPrice is tied to a
 * ProductListPerCustomer, whereas this price names the product directly.
 */
package obvatia.bl.customer;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A wash price of a general price list, table GENERALWASHPRICE.
 */
public class GeneralWashPrice extends GenericPrice {

	private GeneralPriceList generalPriceList;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * The one key field that the general sales and replacement prices do not have.
	 */
	private FinishingMethod finishingMethod;

	public GeneralWashPrice() {
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}
}
