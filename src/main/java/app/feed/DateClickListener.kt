/*
 * On a date click, passes the header article, the holder's date view, the item's label and its
 * date to the listener's onDateClick. The model must be a DatedHeaderItem and the listener a
 * BaseArticleListener, or the casts throw ClassCastException.
 */
package app.feed

import android.view.View
import listeners.ArticleListener
import listeners.BaseArticleListener
import sections.DatedHeaderItem
import sections.HeaderItem

class DateClickListener(
    val listener: ArticleListener,
    val model: HeaderItem,
    val viewHolder: ArticleViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val article = model.header
        val container = viewHolder.dateView
        var date = (model as DatedHeaderItem).date
        (listener as BaseArticleListener).onDateClick(article, container, (model).label, date)
    }
}
