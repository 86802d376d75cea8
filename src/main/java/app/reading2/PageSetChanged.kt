package app.reading2

import articles2.PageSet

/**
 * A page set was saved without a selection; [set] is null when the source holds none.
 */
class PageSetChanged(val set: PageSet?)
