package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/**
 * A transport article (container, cart ...), table TRANSPORTARTICLE.
 */
public class TransportArticle extends PersistentObjectDesc {

	private String code;
	/**
	 * Holds "Y" or "N" once setDefault has run, and null before that.
	 */
	private String defaultTransportArticle;

	public TransportArticle() {
	}

	public TransportArticle(long id) {
		super(id);
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Stored as "Y" or "N" in DEFAULTTRANSPORTARTICLE, as the conversion looks it up.
	 */
	public void setDefault(boolean isDefault) {
		defaultTransportArticle = isDefault ? "Y" : "N";
	}

	public void setAllDescriptions(ArrayList descriptions) {
		// Sets the descriptions field inherited from PersistentObjectDesc, keeping the given list
		// itself.
		this.descriptions = descriptions;
	}
}
