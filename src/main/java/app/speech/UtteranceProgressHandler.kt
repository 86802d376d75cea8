/*
 * Turns engine callbacks into queue progress and word timing. onDone advances the queue only if an
 * item was being spoken, then either reports finish at the end or speaks the next item.
 * onRangeStart measures the time since the previous word, less any pause, and stores it under that
 * previous word.
 */
package app.speech

import android.speech.tts.UtteranceProgressListener
import kotlin.math.max

class UtteranceProgressHandler(private val owner: SpeechController) : UtteranceProgressListener() {
    override fun onStart(utteranceId: String) {}
    override fun onDone(utteranceId: String) {
        // If speaking is false, the index stays put and the same item is spoken again below.
        if (owner.speaking) owner.queueIndex++
        owner.metrics?.currentIndex = owner.queueIndex
        if (!owner.stopped)
            if (owner.queueIndex == owner.queue.size && owner.speaking) {
                owner.listener?.finish()
            } else owner.speakNext()
    }

    override fun onError(utteranceId: String) {}
    override fun onRangeStart(utteranceId: String, start: Int, end: Int, frame: Int) {
        super.onRangeStart(utteranceId, start, end, frame)
        val metrics = owner.metrics ?: return
        val now = System.currentTimeMillis()
        val diff = now - (metrics.lastTimestamp + metrics.pauseOffset)
        metrics.pauseOffset = 0
        // Gaps after punctuation lose 300 ms and are floored at zero: 500 ms gives 200, and 200 ms
        // gives 0.
        val adjust = max(diff - if (metrics.afterPunctuation) 300L else 0L, 0L)
        val rate = metrics.rateModel?.rate?.value ?: 1.0
        // The elapsed time is scaled by the model rate; for example, a rate of 1.5 and a 400 ms
        // gap add 600.
        metrics.elapsedMs += (diff * rate).toInt()
        metrics.totalMs += adjust
        metrics.lastTimestamp = now
        val durations = metrics.durationsByKey
        val timings = metrics.timingsByKey
        // This key is still the word from the previous range, so the measured gap is credited to
        // it before currentWord is replaced below.
        val key = metrics.currentWord
        if (key !in durations) {
            durations[key] = mutableListOf(adjust.toDouble())
            timings[key] = mutableListOf(adjust.toDouble())
        } else {
            durations[key]?.add(adjust.toDouble())
            timings[key]?.add(adjust.toDouble())
        }
        val text = metrics.texts[metrics.currentIndex]
        // Keep the end index inside the text so the following character can be read
        val correctEnd = if (end >= text.length) text.length - 1 else end
        val word = text.substring(start, minOf(end, text.length))
        metrics.currentWord = word
        // The character at the end index, just after the word, decides whether the next gap gets
        // the punctuation allowance.
        metrics.afterPunctuation = text[correctEnd] in metrics.punctuation
    }
}
