/*
 * Percent values: FAST at 150 speaks at one and a half times the normal rate.
 */
package app.speech

/** The speech speeds the reader offers, in percent of the normal rate. */
enum class SpeechPace(val value: Int) {
    SLOW(50),
    REGULAR(100),
    FAST(150),
    FASTEST(200)
}
