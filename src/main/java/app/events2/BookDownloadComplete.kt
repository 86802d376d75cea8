/*
 * Data class event carrying one LibraryItem, compared by value with it.
 */
package app.events2

import app.library.LibraryItem

data class BookDownloadComplete(val myLibraryItem: LibraryItem)
