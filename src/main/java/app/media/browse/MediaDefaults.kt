/*
 * Holds shared placeholder playback state and metadata, used when a media session reports nothing.
 */
package app.media.browse

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

object MediaDefaults {
    val EMPTY_PLAYBACK_STATE: PlaybackStateCompat
    val EMPTY_METADATA: MediaMetadataCompat

    init {
        val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
        // The timestamp is read once, when the object is initialised, so every use of
        // EMPTY_PLAYBACK_STATE carries that same update time.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // State 0 (STATE_NONE), no allowed actions and queue item -1 (the library's unknown id)
        // describe a session with nothing playing.
        EMPTY_PLAYBACK_STATE = PlaybackStateCompat.Builder()
            .setState(0, 0L, 0.0f, elapsedRealtime).setBufferedPosition(0L).setActions(0L)
            .setActiveQueueItemId(-1L)
            .build()
        val emptyMetadataBuilder = MediaMetadataCompat.Builder()
        emptyMetadataBuilder.putString("android.media.metadata.MEDIA_ID", "")
        emptyMetadataBuilder.putLong("android.media.metadata.DURATION", 0L)
        EMPTY_METADATA = emptyMetadataBuilder.build()
    }
}
