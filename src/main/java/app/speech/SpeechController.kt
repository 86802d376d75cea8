/*
 * Speaks a queue of strings one at a time through the Google TTS engine. The constructor builds a
 * rate model and metrics, then creates the engine. TtsInitListener later releases initLatch, and
 * UtteranceProgressHandler advances queueIndex and calls speakNext after each utterance. speakNext
 * does nothing until the latch is released, while stopped is set, or once queueIndex passes the
 * end. So calling resume before init only clears stopped, and init resumes playback afterwards.
 */
package app.speech

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import java.util.Locale
import java.util.concurrent.CountDownLatch

class SpeechController(internal val context: Context,
                              language: String,
                              internal val speechRate: Int,
                              internal val ignoreLanguage: Boolean,
                              callback: Callback?) {

    internal var queueIndex = 0
    internal var utteranceId: String? = null
    internal var stopped = false
    internal var speaking = false
    internal val listener: Callback? = callback
    internal var currentSpeechRate = speechRate
    internal val initLatch = CountDownLatch(1)
    internal val queue = ArrayList<String>()
    internal val params = Bundle()
    /**
     * Falls back to English when the language is ignored or empty; for example, "fr" gives
     * Locale("fr").
     */
    internal var locale: Locale? =
            if (!ignoreLanguage && !TextUtils.isEmpty(language)) Locale(language) else Locale.ENGLISH
    /**
     * The system default TTS rate divided by 100: the fallback 100 gives 1.0, and 150 gives 1.5.
     */
    internal val rateFactor =
            Settings.Secure.getInt(context.contentResolver, "tts_default_rate", 100) / 100.0f
    internal val metrics: SpeechMetrics?
    lateinit var _textToSpeechObject: TextToSpeech

    init {
        val modelLanguage = locale?.language ?: Locale.ENGLISH.language
        // A speechRate that matches no SpeechPace value uses REGULAR.
        val pace = SpeechPace.values().firstOrNull { it.value == speechRate } ?: SpeechPace.REGULAR
        val prefs = context.getSharedPreferences("model_image", Context.MODE_PRIVATE)
        val model = SpeechRateModel(modelLanguage, pace, prefs)
        metrics = SpeechMetrics().apply { attachRateModel(model) }
        _textToSpeechObject = TextToSpeech(context, TtsInitListener(this), "com.google.android.tts").apply {
            setOnUtteranceProgressListener(UtteranceProgressHandler(this@SpeechController))
        }
    }

    fun resume() {
        stopped = false
        val metrics = metrics
        // Turn the stored pause start time into the length of the pause
        if (metrics != null && metrics.pauseOffset != 0L) {
            metrics.pauseOffset = System.currentTimeMillis() - metrics.pauseOffset
        }
        if (initLatch.count == 0L) {
            speakNext()
        }
    }

    fun speakNext() {
        if (queue.isNotEmpty() && !stopped && initLatch.count == 0L && queueIndex < queue.size) {
            val text = queue[queueIndex]
            val metrics = metrics
            if (metrics != null) {
                metrics.totalMs = 0L
            }
            metrics?.startUtterance(queueIndex)
            listener?.onNext()
            // Pause markers in the queue are played as silence
            if (text == "<paragraph_pause>") {
                // QUEUE_FLUSH makes each item replace whatever the engine still has queued. A
                // paragraph pause lasts 250 ms and an article pause 2000 ms.
                _textToSpeechObject.playSilentUtterance(250L, TextToSpeech.QUEUE_FLUSH, utteranceId)
            } else if (text == "<article_pause>") {
                _textToSpeechObject.playSilentUtterance(2000L, TextToSpeech.QUEUE_FLUSH, utteranceId)
            } else {
                _textToSpeechObject.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId)
            }
            // onDone only advances queueIndex while this is true.
            speaking = true
        }
    }

    fun shutdown() {
        _textToSpeechObject.shutdown()
    }

    fun stop() {
        // With speaking cleared, a later onDone leaves queueIndex where it is, so speakNext would
        // play the same item again.
        speaking = false
        _textToSpeechObject.stop()
    }

    interface Callback {
        fun onNext()

        fun error()

        fun languageMismatch()

        fun finish()
    }
}
