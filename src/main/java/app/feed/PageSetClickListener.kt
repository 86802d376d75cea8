/*
 * Opens the newspaper for the first page of a page set. It builds a NewspaperInfo from that page's
 * title, version and parsed date text.
 */
package app.feed

import android.view.View
import app.logging.Logger2 as LogUtil
import articles2.PageItem
import articles2.CardData as PageSetItem
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import listeners.ArticleListener

internal class PageSetClickListener(private val pageSet: PageSetItem, private val listener: ArticleListener) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // An empty page list or date text that does not parse throws here. The exception is
        // reported and nothing is opened.
        try {
            val page = pageSet.pages[0]
            val ni = NewspaperInfo()
            ni.title = page.title
            ni.date = PageItem.DATE_FORMAT.parse(page.dateText)
            ni.version = page.version
            listener.openNewspaper(ni)
        } catch (e: Exception) {
            LogUtil.report(e)
        }

    }
}
