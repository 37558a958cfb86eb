/*
 * Holds a count of units that one per-grade stock reservation has at one stockroom location,
 * linking the two beans by reference. Identity and storage come from PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The quantity of a stock reservation per grade at a stockroom location.
 */
public class StockQuantity extends PersistentObject {

	private StockReservationPerGrade stockReservationPerGrade;
	private StockRoomLocation stockRoomLocation;
	/**
	 * An int, while the quantities of the StockReservationPerGrade it points to are longs; it is 0
	 * until set.
	 */
	private int qtyUnique;

	public StockQuantity() {
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public int getQtyUnique() {
		return qtyUnique;
	}

	public void setQtyUnique(int qtyUnique) {
		this.qtyUnique = qtyUnique;
	}
}
