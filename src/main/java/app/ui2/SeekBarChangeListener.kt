/*
 * Ties a SeekBar to a MediaPlayer: only dragging moves playback, and the touch start and stop
 * callbacks do nothing.
 */
package app.ui2

import android.media.MediaPlayer
import android.widget.SeekBar

/**
 * Seeks the player when the user drags the progress bar; the bar's progress is in ms.
 */
class SeekBarChangeListener(private val player: MediaPlayer) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Programmatic setProgress calls pass fromUser false, so progress updates driven by
        // playback never seek back.
        if (fromUser) {
            player.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
