package bookmarks

/** The same PDF page source; Java callers import app.bookmarks.Bookmarks. */
typealias Bookmarks = app.bookmarks.Bookmarks
