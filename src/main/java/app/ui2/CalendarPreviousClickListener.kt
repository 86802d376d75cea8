/*
 * Records the tapped cell's position as the selected index, then refills the table with the
 * previous view type.
 */
package app.ui2

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

class CalendarPreviousClickListener(val calendarView: CalendarView, val position :Int, val table :TableLayout, val viewType: CalendarView.ViewType) : View.OnClickListener {

    override fun onClick(v: View?) {
        calendarView.state.selectedIndex = position
        calendarView.fillTable(table, viewType.previousViewType)
    }
}
