/*
 * A mutable holder of speech-progress counters that the speech engine reads and writes; it
 * computes nothing itself. attachRateModel sets the pace model. startUtterance must be called as
 * each queue entry begins, so that the per-entry word state starts clean and the timestamp is
 * fresh.
 */
package app.speech

/**
 * What the speech engine measures while it speaks: the queue entry and word being said, the time
 * spoken, and the gap after each word (kept per word for the pace model).
 */
class SpeechMetrics {
    var rateModel: SpeechRateModel? = null
    /** The texts of the queue being spoken, by queue index. */
    var texts: List<String> = emptyList()
    var currentIndex = 0
    var currentWord = ""
    var afterPunctuation = false
    val punctuation = setOf('.', ',', ';', ':', '!', '?')
    /** Time spoken since the queue began, scaled by the pace rate (ms). */
    var elapsedMs = 0
    /** Time spoken in the current entry, natural pauses after punctuation left out (ms). */
    var totalMs = 0L
    var lastTimestamp = 0L
    /** While paused, when the pause began; after resume, how long it lasted (ms). */
    var pauseOffset = 0L
    val durationsByKey = HashMap<String, MutableList<Double>>()
    val timingsByKey = HashMap<String, MutableList<Double>>()

    fun attachRateModel(model: SpeechRateModel) {
        rateModel = model
    }

    /**
     * Resets only the per-entry word state and the timestamp; elapsedMs, totalMs, pauseOffset and
     * both per-key maps carry over.
     */
    fun startUtterance(index: Int) {
        currentIndex = index
        currentWord = ""
        afterPunctuation = false
        lastTimestamp = System.currentTimeMillis()
    }
}
