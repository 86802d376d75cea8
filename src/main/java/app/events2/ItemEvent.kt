/*
 * Plain event wrapper for one LibraryItem, compared by identity.
 */
package app.events2

import app.library.LibraryItem

class ItemEvent(val item: LibraryItem)
