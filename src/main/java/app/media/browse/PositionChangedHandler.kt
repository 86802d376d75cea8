package app.media.browse

/**
 * Stores the new position before redrawing, so the article is re-shown with the updated value.
 */
class PositionChangedHandler(
    @JvmField
    val tracker: MediaPositionTracker
) : Function1<Long, Unit> {
    override fun invoke(value: Long) {
        tracker.position = value
        val current = tracker.article
        // With no current article only the position is stored.
        if (current != null) {
            tracker.showArticle(current)
        }
    }
}
