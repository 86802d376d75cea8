/*
 * Holds two UI pieces: a consumer that passes each hotspot popup event's status to the controller,
 * and a PopupWindow that lists newspapers. The popup keeps a list of newspapers and a matching
 * adapter of titles. setNewspapers refills both together, because a click uses the row position to
 * index the newspaper list.
 */
package popups

import android.content.Context
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.callbacks2.HotZonePopupController
import app.config.DisplayUtils
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import events.HotzonePopupEvent
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale

/** Shows (or defers) the hotspot popup that an event asks for. */
class HotzonePopupEventConsumer(private val controller: HotZonePopupController) : Consumer<HotzonePopupEvent> {
    override fun accept(event: HotzonePopupEvent) {
        controller.showPopup(event.status)
    }
}

/**
 * The home's newspaper menu: the hub's newspapers by title; picking one opens its latest issue
 * in the router.
 */
class NewspaperPopup(
    context: Context,
    private val router: RouterFragment?,
    dismissListener: PopupWindow.OnDismissListener?
) : PopupWindow(context) {

    private val newspapers = ArrayList<HubItem.Newspaper>()
    private val titles = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)

    init {
        contentView = ListView(context).apply {
            adapter = titles
            // The position comes from the adapter row, so it relies on newspapers and titles
            // having the same order and size.
            setOnItemClickListener { _, _, position, _ -> open(newspapers[position]) }
        }
        width = DisplayUtils.dpToPx(240)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setOnDismissListener(dismissListener)
    }

    fun setNewspapers(items: List<HubItem.Newspaper>) {
        newspapers.clear()
        newspapers.addAll(items)
        titles.clear()
        // A missing title shows as an empty row and is not dropped, which keeps the positions
        // aligned.
        titles.addAll(items.map { it.newspaper.title.orEmpty() })
    }

    private fun open(item: HubItem.Newspaper) {
        // Dismissed first, so the popup is gone before the router changes screens.
        dismiss()
        // The date is eight digits with no separators, in yyyyMMdd order; with no issue date, null
        // is passed.
        val date = item.newspaper.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
        AppRoot.getInstance().report.openNewspaper(router, item.newspaper.cid, null, date, -1)
    }
}
