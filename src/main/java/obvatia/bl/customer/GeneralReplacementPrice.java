/*
 * Holds a replacement price on a general price list, keyed by product and size definition, with
 * the inherited price and start date. Unlike CustomerReplacementPrice, it has no getters.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A replacement price of a general price list, table GENERALREPLACEMENTPRICE.
 */
public class GeneralReplacementPrice extends GenericPrice {

	private GeneralPriceList generalPriceList;
	private Product product;
	private SizeDefinition sizeDefinition;

	public GeneralReplacementPrice() {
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
