/*
 * Handles a tap on a calendar day cell. It moves the selected state and style from the previous
 * cell to the tapped one, optionally shows the date, closes the picker popup and reports the
 * chosen date.
 */
package app.ui2

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.theborneopost.android.R
import java.util.Date

class CalendarDateClickListener(val calendarView: CalendarView) :View.OnClickListener {
    override fun onClick(v: View) {
        // Each day cell must be a TextView whose tag holds its Date, or these casts throw.
        val tv = v as TextView
        val selected = calendarView.selectedDayView
        if (selected != null) {
            selected.isSelected = false
            // The previously selected cell goes back to the current-day style if it is today, and
            // to the enabled style otherwise.
            if (DateUtils.isToday((selected.tag as Date).time)) selected
                .setTextAppearance(R.style.CalendarTD_Current) else selected
                .setTextAppearance(R.style.CalendarTD_Enabled)
        }
        calendarView.selectedDayView = tv
        tv.isSelected = true
        tv.setTextAppearance(R.style.CalendarTD_Enabled)
        if (calendarView.showSelectedDate) {
            calendarView.dateView?.text =
                calendarView.dateFormat.format(tv.tag as Date)
        }
        if (calendarView.popup?.isShowing == true) {
            calendarView.popup?.dismiss()
        }
        // The listener receives the Date from the tapped cell's tag.
        calendarView.onDateSelectedListener?.onDateSelected(tv.tag as Date)
    }
}
