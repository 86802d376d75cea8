/*
 * Opens the calendar date picker in a popup, but only when date picking is enabled. It sizes the
 * popup from the date view and builds the picker view once, keeping it on the calendar view for
 * reuse. On tablets it anchors the popup to the date view, and on phones it centres it on screen.
 * The popup is stored on the calendar view so the day-cell listener can dismiss it, and a refresh
 * runnable is posted afterwards.
 */
package app.ui2

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.router.ContextLookup

class CalendarPopupClickListener(val isDatePickerEnabled: Boolean, val calendarView: CalendarView) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (isDatePickerEnabled) {
                val popupWindow = SafePopupWindow(calendarView.context)
                val rect = Rect()

                // The padding of the window's initial background is read before that background is
                // replaced. It widens the popup and shifts it left so the content lines up with
                // the date view.
                popupWindow.background.getPadding(rect)

                // The width is the larger of eight 44 dp cells and the date view width plus
                // padding, capped at half the screen width on tablets. For example, if 44 dp is
                // 132 px, the default is 1056 px. A 600 px date view with 20 px of padding gives
                // 620, so 1056 is used.
                val DEFAULT_WIDTH = DisplayUtils.dpToPx(44) * 8
                var tempWidth =
                    calendarView.dateView?.width ?: 0
                tempWidth += rect.left + rect.right
                val width = if (DEFAULT_WIDTH < tempWidth) tempWidth else DEFAULT_WIDTH
                val maxWidth = (DisplayUtils.getScreenSize(calendarView.context).x * 0.5).toInt()
                popupWindow.width =
                    if (DisplayUtils.isTablet() && width > maxWidth) maxWidth else width

                popupWindow.setBackgroundDrawable(
                    androidx.core.content.ContextCompat.getDrawable(
                        calendarView.context,
                        R.drawable.drawable_pop_up_bg
                    )
                )
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // The picker is created and filled with the day table only on the first open.
                // Later opens reuse it and detach it from its old parent first, because a view can
                // have only one parent.
                if (calendarView.pickerView == null) {
                    val pickerView = CalendarView.PickerView(calendarView.context)
                    calendarView.pickerView = pickerView
                    calendarView.fillTable(
                        pickerView.viewSwitcher.currentView as TableLayout,
                        CalendarView.ViewType.DAY
                    )
                } else if (calendarView.pickerView?.parent != null) {
                    (calendarView.pickerView?.parent as? ViewGroup)?.removeView(calendarView.pickerView)
                }
                popupWindow.contentView = calendarView.pickerView
                popupWindow.isOutsideTouchable = true
                popupWindow.isTouchable = true
                popupWindow.isFocusable = true
                // Measuring with unspecified specs gives the picker's natural height, which the
                // tablet placement below uses.
                calendarView.pickerView?.measure(0, 0)
                // Without an activity nothing is shown, yet the popup is still stored and the
                // refresh still posted.
                val activity = ContextLookup.findActivity(calendarView.context)
                if (activity != null) {
                    if (DisplayUtils.isTablet()) {
                        val anchorRect = Rect()
                        ViewBounds.computeViewRect(
                            calendarView.dateView,
                            anchorRect,
                            Rect(
                                0,
                                0,
                                activity.window.decorView.width,
                                activity.window.decorView.height
                            )
                        )
                        // If the anchor's bottom is at least the picker height, the popup is
                        // shifted up by that height. Otherwise it is shifted up by the date view
                        // height plus the top padding. For example, a bottom of 900 and a height
                        // of 500 give 400, so the offset is -500.
                        if (anchorRect.bottom - (calendarView.pickerView?.measuredHeight ?: 0) >= 0
                        )
                            popupWindow.showAsDropDown(
                                calendarView.dateView, -rect.left,
                                -(calendarView.pickerView?.measuredHeight ?: 0)
                            )
                        else
                            popupWindow.showAsDropDown(
                                calendarView.dateView, -rect.left,
                                -(calendarView.dateView!!.measuredHeight + rect.top)
                            )
                    } else {
                        popupWindow.showAtLocation(
                            activity.window.decorView, Gravity.CENTER,
                            0, 0
                        )
                    }
                }
                // Stored so the day-cell listener can dismiss it after a date is picked.
                calendarView.popup = popupWindow
                calendarView.post(CalendarRefreshRunnable(calendarView))
            }
        }
}
