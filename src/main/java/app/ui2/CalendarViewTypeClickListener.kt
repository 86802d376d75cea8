/*
 * Moves the picker to the next view type. Year state is synchronised first, then the page
 * switches.
 */
package app.ui2

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

class CalendarViewTypeClickListener(val viewType :CalendarView.ViewType, val calendarView: CalendarView, val holder: CalendarView.PickerView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // From the day view, browsing restarts at the selected year. From the year view, the
        // browsed year becomes the selected one.
        if (viewType == CalendarView.ViewType.DAY) {
            calendarView.state.displayedYear = calendarView.state.year
        }

        if (viewType == CalendarView.ViewType.YEAR) {
            calendarView.state.year = calendarView.state.displayedYear
        }

        calendarView.switchPage()
        // Filled after switchPage, so the current view is the newly shown page.
        calendarView.fillTable(holder.viewSwitcher.currentView as TableLayout, viewType.nextViewType)
    }
}
