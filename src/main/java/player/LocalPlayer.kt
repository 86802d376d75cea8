package player

import android.content.Context
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.radio.model.ArticleData
import java.util.Locale

/**
 * Reads an article aloud with the device's text-to-speech engine, one sentence per utterance.
 * Positions are estimates from the text length at the current speed. Tells its handler what
 * happens with the MSG_* codes; a track with its own audio file is handed to the remote player.
 */
class LocalPlayer(private val handler: Handler) : Player {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var sentences: List<String> = emptyList()
    private var current = 0
    private var playing = false
    private var startWhenReady = false
    /** Speed in percent of the normal rate. */
    private var speed = 100

    override fun loadUrl(context: Context, language: String, forceEnglish: Boolean) {
        tts?.shutdown()
        ready = false
        tts = TextToSpeech(context.applicationContext) { status ->
            if (status != TextToSpeech.SUCCESS) {
                handler.sendEmptyMessage(MSG_PLAYER_CHECK_TTS_INSTALLED)
                return@TextToSpeech
            }
            val engine = tts ?: return@TextToSpeech
            val locale = if (forceEnglish || language.isEmpty()) Locale.ENGLISH else Locale(language)
            val result = engine.setLanguage(locale)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                handler.sendEmptyMessage(MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED)
                return@TextToSpeech
            }
            engine.setSpeechRate(speed / 100f)
            engine.setOnUtteranceProgressListener(ProgressListener())
            ready = true
            if (startWhenReady) start()
        }
    }

    override fun load(context: Context, article: ArticleData) {
        reset()
        if (article.localPath != null) {
            handler.sendEmptyMessage(MSG_PLAYER_SWITCH_TO_REMOTE)
            return
        }
        sentences = textOf(article).split(SENTENCE_END).map { it.trim() }.filter { it.isNotEmpty() }
    }

    override fun pause() {
        startWhenReady = false
        if (!playing) return
        playing = false
        tts?.stop()
        handler.sendEmptyMessage(MSG_PLAYER_PAUSED)
    }

    override fun start() {
        if (!ready) {
            startWhenReady = true
            return
        }
        if (current >= sentences.size) return
        playing = true
        speakFrom(current)
    }

    override fun reset() {
        playing = false
        startWhenReady = false
        tts?.stop()
        sentences = emptyList()
        current = 0
    }

    override fun release() {
        reset()
        tts?.shutdown()
        tts = null
        ready = false
    }

    override fun isPlaying(): Boolean = playing

    override fun getState(): Int = speed

    override fun setPosition(millis: Long) {
        var index = 0
        var passed = 0L
        while (index < sentences.size && passed + durationOf(sentences[index]) <= millis) {
            passed += durationOf(sentences[index])
            index++
        }
        current = index.coerceAtMost(sentences.size)
        if (playing) speakFrom(current)
    }

    /** The position reached, in milliseconds. */
    override fun getDuration(): Long = sentences.take(current).sumOf { durationOf(it) }

    /** The length of the whole text, in milliseconds. */
    override fun getElapsed(): Long = sentences.sumOf { durationOf(it) }

    /** Sets the speed, in percent of the normal rate. */
    override fun seekTo(millis: Int) {
        if (millis <= 0) return
        speed = millis
        tts?.setSpeechRate(speed / 100f)
        if (playing) speakFrom(current)
    }

    /** Hands the length of the text to [callback]. */
    fun obtainDuration(callback: (Long) -> Unit) {
        callback(elapsed)
    }

    private fun speakFrom(index: Int) {
        val engine = tts ?: return
        engine.stop()
        for (i in index until sentences.size) {
            engine.speak(sentences[i], if (i == index) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, i.toString())
        }
    }

    private fun durationOf(sentence: String): Long = sentence.length * MS_PER_CHAR * 100L / speed

    private inner class ProgressListener : UtteranceProgressListener() {
        override fun onStart(utteranceId: String) {
            current = utteranceId.toIntOrNull() ?: current
            handler.sendEmptyMessage(MSG_PLAYER_PLAYING)
        }

        override fun onDone(utteranceId: String) {
            val index = utteranceId.toIntOrNull() ?: return
            current = index + 1
            if (current >= sentences.size && playing) {
                playing = false
                handler.sendEmptyMessage(MSG_PLAYER_COMPLETED)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String) {
            playing = false
            handler.sendEmptyMessage(MSG_PLAYER_UNKNOWN_ERROR)
        }
    }

    companion object {
        const val MSG_PLAYER_UNKNOWN_ERROR = 101
        const val MSG_PLAYER_COMPLETED = 102
        const val MSG_PLAYER_CHECK_TTS_INSTALLED = 103
        const val MSG_PLAYER_ON_LANGUAGE_INSTALLATION_REQUESTED = 104
        const val MSG_PLAYER_PLAYING = 105
        const val MSG_PLAYER_PAUSED = 106
        const val MSG_PLAYER_SWITCH_TO_REMOTE = 107

        /** About how long one character takes to say at the normal rate. */
        private const val MS_PER_CHAR = 65L
        private val SENTENCE_END = Regex("(?<=[.!?])\\s+|\\n+")

        /** The title, the byline and the body's text blocks, one paragraph each. */
        fun textOf(article: ArticleData): String {
            val layout = article.article
            val parts = ArrayList<String?>()
            parts.add(article.title)
            parts.add(article.artist)
            layout?.blocks?.forEach { parts.add(it.text) }
            return parts.filterNot { it.isNullOrBlank() }.joinToString("\n")
        }
    }
}
