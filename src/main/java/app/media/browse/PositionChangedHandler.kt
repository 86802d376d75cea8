/*
 * Stores each reported position on the tracker and, when a track is current, refreshes that
 * track's metadata after the store.
 */
package app.media.browse

class PositionChangedHandler(
    @JvmField
    val tracker: RadioPlaybackController
) : Function1<Long, Unit> {
    override fun invoke(value: Long) {
        tracker.playbackPosition = value
        val current = tracker.currentTrack
        if (current != null) {
            tracker.updateMetadata(current)
        }
    }
}
