/*
 * Implements Player with a MediaPlayer that is rebuilt on every load. load releases the old
 * player, creates a new one and prepares it asynchronously. The prepared flag guards each
 * MediaPlayer call that is invalid before preparation. startWhenPrepared carries a start request
 * across the gap until onPrepared runs. Speed is kept as a percentage and applied once the player
 * is prepared.
 */
package player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import app.radio.model.ArticleData
import player.LocalPlayer.Companion.MSG_PLAYER_COMPLETED
import player.LocalPlayer.Companion.MSG_PLAYER_PAUSED
import player.LocalPlayer.Companion.MSG_PLAYER_PLAYING
import player.LocalPlayer.Companion.MSG_PLAYER_UNKNOWN_ERROR

/**
 * Plays a track's own audio file (its local path, else its uri) with a media player, and tells
 * its handler what happens with the same codes as [LocalPlayer].
 */
class RemotePlayer(private val handler: Handler) : Player {

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var startWhenPrepared = false
    /** Speed in percent of the normal rate. */
    private var speed = 100

    /**
     * A file-based track needs no engine set up ahead of time, so this does nothing.
     */
    override fun loadUrl(context: Context, url: String, flag: Boolean) {}

    override fun load(context: Context, article: ArticleData) {
        reset()
        // The local path wins over the uri. With neither, no player exists after reset, so later
        // calls do nothing.
        val source = article.localPath ?: article.uri ?: return
        val player = MediaPlayer()
        mediaPlayer = player
        // A loaded track plays as soon as it is prepared, so the radio goes on from one article to the next.
        startWhenPrepared = true
        player.setAudioAttributes(AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build())
        // A speed chosen before preparation is applied here, before the first start.
        player.setOnPreparedListener {
            prepared = true
            applySpeed()
            if (startWhenPrepared) start()
        }
        player.setOnCompletionListener { handler.sendEmptyMessage(MSG_PLAYER_COMPLETED) }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener { _, _, _ ->
            prepared = false
            handler.sendEmptyMessage(MSG_PLAYER_UNKNOWN_ERROR)
            true
        }
        try {
            player.setDataSource(source)
            player.prepareAsync()
        } catch (e: Exception) {
            handler.sendEmptyMessage(MSG_PLAYER_UNKNOWN_ERROR)
        }
    }

    override fun pause() {
        // Cleared first, so a pause before preparation cancels the pending start.
        startWhenPrepared = false
        val player = mediaPlayer ?: return
        if (prepared && player.isPlaying) {
            player.pause()
            handler.sendEmptyMessage(MSG_PLAYER_PAUSED)
        }
    }

    override fun start() {
        val player = mediaPlayer ?: return
        // Before preparation the start is only remembered, and onPrepared calls start again.
        if (!prepared) {
            startWhenPrepared = true
            return
        }
        player.start()
        handler.sendEmptyMessage(MSG_PLAYER_PLAYING)
    }

    override fun reset() {
        prepared = false
        startWhenPrepared = false
        // A released MediaPlayer cannot be used again, so the reference is dropped right after.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun release() = reset()

    override fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true

    override fun getState(): Int = speed

    override fun setPosition(millis: Long) {
        // The position is in milliseconds, cut to an int; it is ignored before preparation.
        if (prepared) mediaPlayer?.seekTo(millis.toInt())
    }

    /** The position reached, in milliseconds. */
    override fun getDuration(): Long = if (prepared) (mediaPlayer?.currentPosition ?: 0).toLong() else 0L

    /** The length of the track, in milliseconds. */
    override fun getElapsed(): Long = if (prepared) (mediaPlayer?.duration ?: 0).toLong() else 0L

    /** Sets the speed, in percent of the normal rate. */
    override fun seekTo(millis: Int) {
        if (millis <= 0) return
        speed = millis
        applySpeed()
    }

    private fun applySpeed() {
        val player = mediaPlayer ?: return
        if (!prepared) return
        val wasPlaying = player.isPlaying
        // The percentage becomes a factor, so 150 gives 1.5f.
        player.playbackParams = player.playbackParams.setSpeed(speed / 100f)
        // Setting a speed starts a paused player.
        if (!wasPlaying) player.pause()
    }
}
