/*
 * Wraps one LibraryItem in a read-only property and adds nothing else.
 */
package app.download

import app.library.LibraryItem

class IssueWrapper(val item: LibraryItem)
