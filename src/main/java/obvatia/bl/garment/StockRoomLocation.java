/*
 * Places a location inside one stockroom by row code and location code, with a volume and a
 * picking sequence. StockQuantity refers to it to say where reserved units lie. All its values are
 * set only.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A location (row and location code) in a stockroom.
 */
public class StockRoomLocation extends PersistentObject {

	private StockRoom stockRoom;
	private String rowCode;
	private String locationCode;
	private int volume;
	/**
	 * An int ordering value, 0 until set.
	 */
	private int pickingSequence;

	public StockRoomLocation() {
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setPickingSequence(int pickingSequence) {
		this.pickingSequence = pickingSequence;
	}
}
