package app.reading2

import articles2.PageSet

/**
 * A page set was saved with a selection: the set, and the ids of the collections it is now in.
 */
class PageSetSelected(val page: PageSet, val collections: Set<String>)
