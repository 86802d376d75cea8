package app.reading2

/**
 * Posted after a page-set refresh, once the set events are out, so that the page selection is
 * cleared.
 */
class PageSelectionCleared
