package app.selection

import app.library.LibraryItem

/** Posted when a library item is selected or deselected. */
class SelectionEvent(val issue: LibraryItem, val selected: Boolean)
