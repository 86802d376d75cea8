/*
 * Pairs a fixed index with a Collection that may be set later.
 */
package app.reading2;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class IndexedCollection {

	public final int index;

	/**
	 * Stays null after the one-argument constructor until a caller assigns it.
	 */
	public Collection collection;

	public IndexedCollection(final int index) {
		this.index = index;
	}

	public IndexedCollection(final int index,
	                         final Collection collection) {
		this.index = index;
		this.collection = collection;
	}

}
