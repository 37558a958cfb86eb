package obvatia.dal.product;

import java.util.ArrayList;
import java.util.Locale;

import obvatia.bl.product.ProductSizePerSupProduct;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Stores a ProductSizePerSupProduct in table PRODUCTSIZEPERSUPPRODUCT.
 */
public class PDProductSizePerSupProduct extends PersistenceDelegate implements IPDProductSizePerSupProduct {

	public PDProductSizePerSupProduct(Session session) {
		super(session);
	}

	/**
	 * Stores the product sizes of the supplier product: those flagged 'U' are updated, the others
	 * created. A null list stores nothing.
	 */
	public void storeAll(Transaction trans, long supplierProductID, ArrayList productSizes) throws ServerArchipelException {
		if (productSizes == null) {
			return;
		}
		try {
			for (int i = 0; i < productSizes.size(); i++) {
				ProductSizePerSupProduct productSize = (ProductSizePerSupProduct) productSizes.get(i);
				// Each size is tied to the given supplier product before it is written, whatever
				// ID it held.
				productSize.setSupplierProductID(supplierProductID);
				// Only flag 'U' updates a row. Any other flag inserts a new one.
				if (productSize.getDbFlag() == 'U') {
					store(trans, productSize);
				} else {
					create(trans, productSize);
				}
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e, Locale.getDefault());
		}
	}
}
