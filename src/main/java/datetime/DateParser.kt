/*
 * Each pattern is tried in order, and the first that parses wins.
 */
package datetime

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the dates that the servers send: ISO 8601 with or without milliseconds and zone (a
 * trailing Z or no zone is UTC), a plain yyyy-MM-dd, and the Date.toString() form that
 * GsonDateAdapter writes.
 */
object DateParser {
    /**
     * The order matters: parse accepts a matching prefix, so longer forms come first, or
     * yyyy-MM-dd would read a full timestamp and drop its time.
     */
    private val utcPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd",
    )

    /** Throws ParseException when no form fits. */
    @JvmStatic
    fun parse(text: String): Date {
        for (pattern in utcPatterns) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.isLenient = false
            try {
                return format.parse(text) ?: continue
            } catch (ignored: ParseException) {
                // try the next form
            }
        }
        // This last form is lenient and uses the zone named in the text; its ParseException
        // reaches the caller.
        return SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text)
            ?: throw ParseException(text, 0)
    }
}
