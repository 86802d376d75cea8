package app.media.browse

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Placeholders published before any real session data arrives.
 */
object MediaDefaults {
    val EMPTY_PLAYBACK_STATE: PlaybackStateCompat
    val EMPTY_METADATA: MediaMetadataCompat

    init {
        val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Empty state uses state 0 and no actions; its update time is taken when this object is
        // first initialized.
        EMPTY_PLAYBACK_STATE = PlaybackStateCompat(
            0, 0L, 0L, 0.0f, 0L, 0, null, elapsedRealtime, customActions, -1L,
            null
        )
        val emptyMetadataBuilder = MediaMetadataCompat.b_2()
        // Empty metadata does carry a media id, but it is an empty string, so emptiness is not
        // simply a null id.
        emptyMetadataBuilder.d("android.media.metadata.MEDIA_ID", "")
        emptyMetadataBuilder.c(0L, "android.media.metadata.DURATION")
        EMPTY_METADATA = emptyMetadataBuilder.a()
    }
}
