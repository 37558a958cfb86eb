/*
 * Holds a sales price on a general price list, keyed by product and size definition, with the
 * inherited price and start date. Unlike CustomerSalesPrice, its fields can only be set.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A sales price of a general price list, table GENERALSALESPRICE.
 */
public class GeneralSalesPrice extends GenericPrice {

	private GeneralPriceList generalPriceList;
	private Product product;
	private SizeDefinition sizeDefinition;

	public GeneralSalesPrice() {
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
}
