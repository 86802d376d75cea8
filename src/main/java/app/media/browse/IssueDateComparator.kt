/*
 * Sorts library items by issue date descending; compareValues places items with null dates last.
 */
package app.media.browse

import app.library.LibraryItem

// Newest first.
class IssueDateComparator : Comparator<LibraryItem> {
    override fun compare(o1: LibraryItem, o2: LibraryItem): Int {
        return compareValues(o2.issueDate, o1.issueDate)
    }
}
