/*
 * Compares two timestamps by calendar day in the device's default time zone and locale calendar.
 */
package app.storage2;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils2 {


    public static final boolean isSameDay(Date date, Date date2) {
        // A null on either side counts as not the same day, rather than throwing.
        if (date == null || date2 == null) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.setTime(date);
        calendar2.setTime(date2);

        // Both the year and the day-of-year must match, so the same day-of-year in different years
        // does not count.
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
