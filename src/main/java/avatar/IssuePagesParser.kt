/*
 * Turns an issue's JSON into thumbnail pages and shows them. It reads the page count and fetches
 * the thumbnail URL format for the current service, blocking the calling thread. It builds one URL
 * per page through presenter.issueData, then posts the list and the right-to-left flag to the
 * PagesView's UI thread. Nothing is shown when there is no service or the format is empty.
 */
package avatar

import android.text.TextUtils
import app.catalog2.ServiceUrls
import app.config.DisplayUtils
import app.downloads.PageUrlBuilder
import app.imageloader.SizeSnapper
import app.issues.IssuePagesView
import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.PagesView

class IssuePagesParser(val presenter: IssuePagesPresenter, val issueCode: String) : Function1<JsonElement?, Unit> {

    override fun invoke(it: JsonElement?) {
        // Null input throws here.
        val root = it!!.asJsonObject
        val pagesNumber = (root.get("Pages") as JsonElement).asInt
        val pageUrlFormat = NewspaperUtils.getService()?.let {
            ServiceUrls.thumbnailUrls(it).blockingGet()
        }
        if (!TextUtils.isEmpty(pageUrlFormat)) {
            val pageList: MutableList<String> = ArrayList()
            // Pages are numbered from 1. A count of 0 gives an empty list that is still shown.
            for (i in 1..pagesNumber) {
                // issueCode needs at least 12 characters: for "XXXX12345678", edition is "XXXX"
                // and issue is "12345678".
                val edition = issueCode.substring(0, 4)
                val tab = i
                val issue = issueCode.substring(4, 12)

                val layoutVersion = root.get("Layout").asJsonObject.get("LayoutVersion").asInt
                val pageSize = SizeSnapper.snapToScaleStep(DisplayUtils.dpToPx(140))
                val pageInfo = PageUrlBuilder.Params(edition, tab, null, issue, layoutVersion, null, pageSize, null, null)
                pageList.add(presenter.issueData.build(pageUrlFormat!!, pageInfo))
            }
            val isRightToLeft =
                    root.get("Newspaper").asJsonObject.get("IsRightToLeft").asBoolean
            val pages = IssuePagesView.Pages(pageList, isRightToLeft)
            // Requires the presenter's view to be a PagesView, or the cast throws.
            val pagesView = presenter.issuePagesView as PagesView
            pagesView.post { pagesView.showPages(pages) }
        }
    }
}
