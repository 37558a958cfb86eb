package obvatia.dal.product;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.product.SupplierProduct;
import obvatia.bl.product.SupplierProductPrice;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a SupplierProductPrice in table SUPPLIERPRODUCTPRICE.
 */
public class PDSupplierProductPrice extends PersistenceDelegate implements IPDSupplierProductPrice {

	public PDSupplierProductPrice(Session session) {
		super(session);
	}

	/**
	 * Stores the prices of the supplier product: those flagged 'U' are updated, the others created.
	 * A null list stores nothing.
	 */
	public void storeAll(Transaction trans, long supplierProductID, ArrayList prices) throws ServerArchipelException {
		if (prices == null) {
			return;
		}
		try {
			for (int i = 0; i < prices.size(); i++) {
				SupplierProductPrice price = (SupplierProductPrice) prices.get(i);
				// A new SupplierProduct holding only the ID points the price to the given supplier
				// product, whatever it held before.
				price.setSupplierProduct(new SupplierProduct(supplierProductID));
				// Only flag 'U' updates a row. Any other flag inserts a new one.
				if (price.getDbFlag() == 'U') {
					store(trans, price);
				} else {
					create(trans, price);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
