/*
 * A single-method callback; the result is non-null text.
 */
package services

/** Takes the text a finished task produced (e.g. a push token). */
interface ResultService {
    fun onResult(result: String)
}
