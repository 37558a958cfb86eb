/*
 * Adds a list of per-language descriptions to a persistent object, and gives a copy made by
 * makeCopy a list of its own.
 */
package obvatia.bl;

import java.util.ArrayList;

/**
 * A persistent object with descriptions per language, stored in <TABLE>_DESC.
 */
public class PersistentObjectDesc extends PersistentObject {

	protected ArrayList descriptions = new ArrayList();

	public PersistentObjectDesc() {
	}

	public PersistentObjectDesc(long id) {
		super(id);
	}

	public void addDescription(DescriptionObject description) {
		descriptions.add(description);
	}

	public ArrayList getDescriptions() {
		return descriptions;
	}

	public PersistentObject makeCopy() {
		PersistentObjectDesc copy = (PersistentObjectDesc) super.makeCopy();
		// clone shares the list, so the copy gets a new one. The DescriptionObject entries in it
		// are still shared with the original.
		copy.descriptions = new ArrayList(descriptions);
		return copy;
	}
}
