package dates

import org.joda.time.format.ISOPeriodFormat
import org.joda.time.format.PeriodFormat
import java.util.Locale

object DateParser {
    /** An ISO-8601 period ("P7D", "P1M") in words of the current locale, e.g. "7 days". */
    @JvmStatic
    fun getPeriodLength(isoPeriod: String): String =
        PeriodFormat.wordBased(Locale.getDefault()).print(ISOPeriodFormat.standard().parsePeriod(isoPeriod))
}
