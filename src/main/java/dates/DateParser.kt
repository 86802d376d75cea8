/*
 * Turns ISO-8601 period strings into words or a day count with Joda-Time's standard ISO period
 * parser, which throws IllegalArgumentException on malformed input.
 */
package dates

import org.joda.time.format.ISOPeriodFormat
import org.joda.time.format.PeriodFormat
import java.util.Locale

object DateParser {
    /** An ISO-8601 period ("P7D", "P1M") in words of the current locale, e.g. "7 days". */
    @JvmStatic
    fun getPeriodLength(isoPeriod: String): String =
        PeriodFormat.wordBased(Locale.getDefault()).print(ISOPeriodFormat.standard().parsePeriod(isoPeriod))

    /** An ISO-8601 period ("P1W", "P1M") in days, counting a month as 30 days and a year as 365. */
    @JvmStatic
    fun parsePeriod(isoPeriod: String): Int {
        val period = ISOPeriodFormat.standard().parsePeriod(isoPeriod)
        // Example: P1Y2M1W3D gives 365 + 60 + 7 + 3 = 435 days; hours and smaller fields are
        // dropped.
        return period.years * 365 + period.months * 30 + period.weeks * 7 + period.days
    }
}
