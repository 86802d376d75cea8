package app.articles

/** The feed of a saved collection, read from what is stored: the bookmarks feed under the name its callers use. */
typealias OfflineProvider = BookmarksFeed
