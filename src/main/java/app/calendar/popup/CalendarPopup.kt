/*
 * Shows a month calendar in a popup and turns a picked date into either a caller callback or a
 * navigation. Create it, then call bind with the loader, then show it. bind fills the calendar
 * from the loader's subject of issue dates and installs the pick listener. Dismissing clears the
 * subscription made in bind, so a popup shown again after dismissal needs bind again to receive
 * date updates.
 */
package app.calendar.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.config.DisplayUtils
import app.di5.AppRoot
import app.downloads.Resource
import app.tortenex.TorteNexLoader
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.router.Navigator
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import io.reactivex.internal.observers.LambdaObserver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalendarPopup(context: Context, private val router: RouterFragment?, private val onDateSelected: ((Date?) -> Unit)?) : PopupWindow(context) {

    private val subscriptions = io.reactivex.disposables.CompositeDisposable()
    private val calendarView = CalendarView(context, null)

    init {
        contentView = calendarView
        // Tablets get a fixed 400 dp width; elsewhere the popup wraps the calendar.
        width =
            if (DisplayUtils.isTablet()) DisplayUtils.dpToPx(400)
            else ViewGroup.LayoutParams.WRAP_CONTENT

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun bind(model: TorteNexLoader) {
        // Empty means no dates yet, so a fetch is requested when the loader has a service; Success
        // fills the calendar along with the loader's last date; other states are ignored.
        val observer = LambdaObserver<Resource<List<IssueDateInfo>>>(
            { resource ->
                when (resource) {
                    is Resource.Empty -> model.service?.let { model.requestDates(it) }
                    is Resource.Success -> {
                        val dates = resource.data
                        calendarView.setData(model.lastDate, dates, "", false)
                        calendarView.refresh()
                    }
                    else -> Unit
                }
            },
            io.reactivex.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.internal.functions.Functions.EMPTY_ACTION,
            io.reactivex.internal.functions.Functions.emptyConsumer()
        )
        // Results are delivered on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers.mainThread() before touching the calendar
        // view.
        model.torteNexSubject
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Kept so dismiss disposes it.
        subscriptions.add(observer)

        calendarView.setListener(object : CalendarView.Listener {
            override fun onPicked(pickedDate: Date?) {
                dismiss()
                model.lastDate = pickedDate
                // A caller callback wins; the router is used only without one, and with neither
                // the pick is just stored in the loader.
                if (onDateSelected != null) {
                    onDateSelected!!(pickedDate)
                } else if (router != null) {
                    val navigator: Navigator = AppRoot.getInstance().report
                    // Eight-digit year, month, day string in the US locale; a null pick yields a
                    // null date.
                    val date = pickedDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }

                    navigator.openNewOrderDefault(router, model.cid, null, date, -1)
                }
            }

            override fun hasIssues(): Boolean = model.service?.let { model.requestDates(it) } ?: false
        })
    }

    override fun dismiss() {
        super.dismiss()
        subscriptions.clear()
    }

    /**
     * Phones centre the popup; tablets place it starting at the anchor's top-left on screen.
     */
    override fun showAsDropDown(anchor: View) {
        if (!DisplayUtils.isTablet()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        } else {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            showAtLocation(anchor, Gravity.TOP or Gravity.START, location[0], location[1])
        }
    }
}
