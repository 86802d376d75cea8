/*
 * Maps media session playback states onto the RadioViewModel: buffering raises the buffering
 * indicator, while paused and playing set the play flag, clear buffering, update isBuffering and
 * notify the reading map helper. STATE_NONE and any state not listed in the when change no UI
 * state.
 */
package radio

import android.support.v4.media.session.PlaybackStateCompat
import app.media.MediaTypeRegistry
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel

internal class PlaybackStateHandler(private val receiver: RadioViewModel) : Function1<PlaybackStateCompat, Unit> {

    override fun invoke(state: PlaybackStateCompat) {
        with(receiver) {
            val readingMapHelper = readingMapHelper

            when (state.state) {
                PlaybackStateCompat.STATE_NONE -> {
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                    emitUiState(RadioUiState.BufferingState(true))
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    // The play state is emitted before buffering is cleared, so observers see the
                    // new play flag first; the helper is notified only after the view model flags
                    // are updated.
                    emitUiState(RadioUiState.PlaybackState(false))
                    emitUiState(RadioUiState.BufferingState(false))
                    isBuffering = false
                    readingMapHelper.onPlaybackPaused()
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    // Mirrors the paused branch with the opposite play flag; the reading map
                    // helper is started only after both UI states are emitted and isBuffering is
                    // set.
                    emitUiState(RadioUiState.PlaybackState(true))
                    emitUiState(RadioUiState.BufferingState(false))
                    isBuffering = true
                    if (MediaTypeRegistry.getRadio() != null) {
                        throw NullPointerException()
                    }
                    readingMapHelper.onPlaybackStarted()
                }
            }
        }
    }
}
