package obvatia.dal.product;

import java.util.Locale;

import obvatia.bl.product.SupplierProduct;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ExceptionHandlerServer;
import obvatia.dal.exceptions.ServerArchipelException;
import obvatia.dal.exceptions.UniqueConstrainedException;

/**
 * Stores a SupplierProduct in table SUPPLIERPRODUCT, unique on supplier, product code and size code.
 * Its sizes and prices are stored by PDProductSizePerSupProduct and PDSupplierProductPrice.
 */
public class PDSupplierProduct extends PersistenceDelegate implements IPDSupplierProduct {

	public PDSupplierProduct(Session session) {
		super(session);
	}

	/**
	 * Creates the supplier product and returns its ID. A failure goes through
	 * ExceptionHandlerServer.handle(e, handleException, ...); with false an existing supplier
	 * product reaches the caller as UniqueConstrainedException.
	 */
	public long create(Transaction trans, SupplierProduct supplierProduct, boolean handleException) throws ServerArchipelException, UniqueConstrainedException {
		// Calls the inherited two-argument create.
		try {
			return create(trans, supplierProduct);
		} catch (Exception e) {
			try {
				// UniqueConstrainedException and ServerArchipelException thrown by the handler are
				// passed on as they are. Anything else it throws goes through the one-argument
				// handler.
				ExceptionHandlerServer.handle(e, handleException, Locale.getDefault());
			} catch (UniqueConstrainedException uce) {
				throw uce;
			} catch (ServerArchipelException sae) {
				throw sae;
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, Locale.getDefault());
			}
			// Reached only when the handlers return without throwing.
			return 0;
		}
	}
}
