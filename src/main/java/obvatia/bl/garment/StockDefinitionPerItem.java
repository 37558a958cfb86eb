package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;

/**
 * The stock definition of a product and size in a stockroom, for a customer (none for pool
 * stock). Customer ownership is kept as "Y" / "N", as the code's SQL compares it.
 */
public class StockDefinitionPerItem extends PersistentObject {

	private StockRoom stockRoom;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Null for pool stock, per the class contract.
	 */
	private Customer customer;
	/**
	 * Starts as "N", so a definition never marked reads as not customer-owned; setCustomerOwned
	 * writes only "Y" or "N".
	 */
	private String customerOwned = "N";
	/**
	 * The minimums are longs and the maximums ints, so a maximum can't go past Integer.MAX_VALUE.
	 */
	private long minQtyNew;
	private long minQtyUsed;
	private int maxQtyNew;
	private int maxQtyUsed;
	private Supplier defaultSupplier;

	public StockDefinitionPerItem() {
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setMinQtyNew(long minQtyNew) {
		this.minQtyNew = minQtyNew;
	}

	public void setMinQtyUsed(long minQtyUsed) {
		this.minQtyUsed = minQtyUsed;
	}

	public void setMaxQtyNew(int maxQtyNew) {
		this.maxQtyNew = maxQtyNew;
	}

	public void setMaxQtyUsed(int maxQtyUsed) {
		this.maxQtyUsed = maxQtyUsed;
	}

	public void setDefaultSupplier(Supplier defaultSupplier) {
		this.defaultSupplier = defaultSupplier;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned ? "Y" : "N";
	}
}
