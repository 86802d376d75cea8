/*
 * Wraps one LibraryItem, which SectionLoadTask reads through its item property.
 */
package app.sections

import app.library.LibraryItem

class ItemHolder(val item: LibraryItem) {

}
