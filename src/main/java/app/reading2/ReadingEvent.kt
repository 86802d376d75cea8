package app.reading2

/**
 * The vote counts of an article changed: the user's vote, the like count and the hate count.
 */
class ReadingEvent(val articleId: String, val votes: IntArray)
