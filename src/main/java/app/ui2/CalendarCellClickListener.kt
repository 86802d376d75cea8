/*
 * Each listener captures one cell's position, the table it refills and the view type in force when
 * it was created, so a click always acts on those captured values.
 */
package app.ui2

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

// Selects the clicked cell and switches the table back to the previous view type.
class CalendarCellClickListener (
        private val calendarView: CalendarView,
        private val position: Int,
        private val table: TableLayout,
        private val viewType: CalendarView.ViewType,
) : View.OnClickListener {

    /**
     * Setting the selection comes before repopulating, which switches to the view type before this
     * one.
     */
    override fun onClick(v: View?) {
        calendarView.selection.value = position
        calendarView.populateTable(table, viewType.getPreviousViewType())
    }
}
