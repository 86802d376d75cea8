/*
 * Wraps a LibraryItem in a cloneable holder. If cloning is refused, clone logs the exception and
 * returns null instead of throwing.
 */
package app.bookflow;

import app.library.LibraryItem;

public final class ClonableItem implements Cloneable {
    public final LibraryItem item;

    public ClonableItem(LibraryItem item) {
        this.item = item;
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
