/*
 * Orders library items by orderNumber from highest to lowest, casting both arguments to
 * LibraryItem.
 */
package app.mylibrary.ui;

import app.library.LibraryItem;

import java.util.Comparator;

public final class ItemOrderComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(((LibraryItem) second).orderNumber, ((LibraryItem) first).orderNumber);
    }
}
