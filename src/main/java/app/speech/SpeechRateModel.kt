/*
 * Holds twelve duration totals and sample counts for one language and pace. modelKey combines the
 * language with the pace value, and rate is the pace value divided by 100. computeAverages divides
 * each total by its count and keeps zero-count slots as stored.
 */
package app.speech

import android.content.SharedPreferences

class SpeechRateModel(language: String,
                             val pace: SpeechPace,
                             val prefs: SharedPreferences) {

    val modelKey = "model_${language}_${pace.value}"
    val durations = Array(12) { 0.0 }
    val counts = Array(12) { 0 }
    val rate = lazy { pace.value.toDouble() / 100.0 }

    fun computeAverages() =
            (0 until durations.size).map { if (counts[it] == 0) durations[it] else durations[it] / counts[it] }.toTypedArray()
}
