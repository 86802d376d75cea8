/*
 * Runs calendarView.refresh() whenever executed, packaging a calendar refresh as a Runnable.
 */
package app.ui2

import com.evsanor.pressreader.android.view.CalendarView

class CalendarRefreshRunnable(private val calendarView: CalendarView) : Runnable {

    override fun run() {
        calendarView.refresh()
    }
}
