package app.reading2

/**
 * Posted on the event bus when the user's bookmarks have changed; open bookmark lists refresh.
 */
class BookmarkEvent
