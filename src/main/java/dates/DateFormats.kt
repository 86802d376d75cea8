/*
 * Shared date helpers: one US-locale yyyy-MM-dd formatter, and a day-count parser that falls back
 * to the given default through NumberUtils.
 */
package dates

import java.text.SimpleDateFormat
import java.util.Locale
import util.NumberUtils

object DateFormats {
    /** Server dates, such as "2024-03-01". */
    @JvmField
    val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The number of days in the text (how far back something started), or the default. */
    @JvmStatic
    fun parseDaysAgo(default: Int, text: String?): Int = NumberUtils.toIntOrDefault(default, text)
}
