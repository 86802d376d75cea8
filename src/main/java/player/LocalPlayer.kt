/*
 * Implements Player with text to speech. load turns an article into a queue of strings, and the
 * SpeechController plays that queue from queueIndex, calling back onNext, finish, error or
 * languageMismatch. loadUrl must run first to create the engine. Without it, load, start and the
 * position methods do nothing. The playing flag is this class's own record of state. It is cleared
 * by pause, by reset and by each terminal callback.
 */
package player

import android.content.Context
import android.os.Handler
import app.radio.model.ArticleData
import app.speech.SpeechController

/**
 * Reads an article aloud with the app's speech engine ([SpeechController]), one paragraph a
 * queue entry. Positions are estimates from the text length at the current speed. Tells its
 * handler what happens with the MSG_* codes; a track with its own audio file is handed to the
 * remote player.
 */
class LocalPlayer(private val handler: Handler) : Player, SpeechController.Callback {

    private var speech: SpeechController? = null
    private var playing = false
    /** Speed in percent of the normal rate. */
    private var speed = 100

    /** Starts the speech engine for [language]; [forceEnglish] reads in English whatever the data. */
    override fun loadUrl(context: Context, language: String, forceEnglish: Boolean) {
        // The old engine is shut down so it is not left running. The new engine takes the current
        // speed, so a speed set before loading is kept.
        speech?.shutdown()
        speech = SpeechController(context.applicationContext, language, speed, forceEnglish, this)
    }

    override fun load(context: Context, article: ArticleData) {
        reset()
        // The queue was just emptied by reset, so nothing is spoken for such a track.
        if (article.localPath != null) {
            handler.sendEmptyMessage(MSG_PLAYER_SWITCH_TO_REMOTE)
            return
        }
        // Without loadUrl there is no engine, and the article is dropped without a message.
        val engine = speech ?: return
        engine.queue.addAll(entriesOf(article))
        // Metrics, when present, are pointed at the new queue and restarted at zero elapsed time.
        engine.metrics?.texts = engine.queue
        engine.metrics?.elapsedMs = 0
        // A loaded track plays at once, so the radio goes on from one article to the next.
        start()
    }

    override fun pause() {
        val engine = speech ?: return
        // Set before the playing check, so the engine is flagged as stopped even when it was
        // already idle.
        engine.stopped = true
        if (!playing) return
        playing = false
        engine.stop()
        // The pause moment is kept as wall-clock milliseconds in the metrics.
        engine.metrics?.pauseOffset = System.currentTimeMillis()
        handler.sendEmptyMessage(MSG_PLAYER_PAUSED)
    }

    override fun start() {
        val engine = speech ?: return
        // Nothing plays when the queue is empty or has been spoken to its end, for example index 5
        // in a 5-entry queue; playing then stays false.
        if (engine.queueIndex >= engine.queue.size) return
        playing = true
        engine.resume()
    }

    override fun reset() {
        playing = false
        // The index goes back to 0, so the next load starts at the first entry.
        speech?.let {
            it.stopped = true
            it.stop()
            it.queue.clear()
            it.queueIndex = 0
        }
    }

    override fun release() {
        reset()
        speech?.shutdown()
        speech = null
    }

    override fun isPlaying(): Boolean = playing

    override fun getState(): Int = speed

    /**
     * Finds the entry that would still be playing at millis and restarts there, so speech always
     * resumes at the start of an entry. At speed 100, entries of 10, 0 (a pause) and 20 characters
     * last 650, 0 and 1300 ms. For millis 700 the loop passes the first two entries and stops at
     * index 2. A time past the end gives queue.size, so a later start plays nothing.
     */
    override fun setPosition(millis: Long) {
        val engine = speech ?: return
        var index = 0
        var passed = 0L
        while (index < engine.queue.size && passed + durationOf(engine.queue[index]) <= millis) {
            passed += durationOf(engine.queue[index])
            index++
        }
        engine.stop()
        engine.queueIndex = index
        // A paused player only moves its index and stays silent.
        if (playing) engine.resume()
    }

    /** The position reached, in milliseconds. */
    override fun getDuration(): Long {
        val engine = speech ?: return 0L
        // Sums the estimated lengths of the entries already passed, so the value jumps entry by
        // entry rather than growing during speech.
        return engine.queue.take(engine.queueIndex).sumOf { durationOf(it) }
    }

    /** The length of the whole text, in milliseconds. */
    override fun getElapsed(): Long = speech?.queue?.sumOf { durationOf(it) } ?: 0L

    /** Sets the speed, in percent of the normal rate. */
    override fun seekTo(millis: Int) {
        // Zero or negative speeds are ignored, which also keeps durationOf from dividing by zero.
        if (millis <= 0) return
        speed = millis
        val engine = speech ?: return
        // The engine rate is rateFactor times the percentage over 100; the new speed also changes
        // every later durationOf estimate.
        engine.currentSpeechRate = millis
        engine._textToSpeechObject.setSpeechRate(engine.rateFactor * millis / 100)
    }

    /** Hands the length of the text to [callback]. */
    fun obtainDuration(callback: (Long) -> Unit) {
        // Reads getElapsed, so the callback gets the whole text's estimated length at once, on the
        // calling thread.
        callback(elapsed)
    }

    override fun onNext() {
        // Sent on every onNext call, so the handler may receive PLAYING many times for one
        // article.
        handler.sendEmptyMessage(MSG_PLAYER_PLAYING)
    }

    override fun error() {
        // playing is cleared, so start has to be called again once the speech engine is fixed.
        playing = false
        handler.sendEmptyMessage(MSG_PLAYER_CHECK_TTS_INSTALLED)
    }

    override fun languageMismatch() {
        playing = false
        handler.sendEmptyMessage(MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED)
    }

    override fun finish() {
        playing = false
        handler.sendEmptyMessage(MSG_PLAYER_COMPLETED)
    }

    /**
     * Pause markers count as 0 ms. Other entries take 65 ms per character at speed 100 and scale
     * inversely with speed: 100 characters at speed 200 take 100*65*100/200 = 3250 ms.
     */
    private fun durationOf(entry: String): Long =
        if (entry.startsWith("<")) 0L else entry.length * MS_PER_CHAR * 100L / speed

    companion object {
        /**
         * Values for the handler message's what field, also sent by RemotePlayer.
         */
        const val MSG_PLAYER_UNKNOWN_ERROR = 101
        const val MSG_PLAYER_COMPLETED = 102
        const val MSG_PLAYER_CHECK_TTS_INSTALLED = 103
        const val MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED = 104
        const val MSG_PLAYER_PLAYING = 105
        const val MSG_PLAYER_PAUSED = 106
        const val MSG_PLAYER_SWITCH_TO_REMOTE = 107

        /** About how long one character takes to say at the normal rate. */
        private const val MS_PER_CHAR = 65L

        /** The title, the byline and the body's text blocks, with a pause between paragraphs. */
        fun entriesOf(article: ArticleData): List<String> {
            // Blank or null parts are skipped, and the marker goes only between kept parts. Title
            // "A", an empty byline and one block "B" give ["A", "<paragraph_pause>", "B"].
            val parts = ArrayList<String?>()
            parts.add(article.title)
            parts.add(article.artist)
            article.article?.blocks?.forEach { parts.add(it.text) }
            val entries = ArrayList<String>()
            for (part in parts) {
                if (part.isNullOrBlank()) continue
                if (entries.isNotEmpty()) entries.add("<paragraph_pause>")
                entries.add(part)
            }
            return entries
        }
    }
}
