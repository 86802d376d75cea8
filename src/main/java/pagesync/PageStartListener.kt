package pagesync

import android.sax.StartElementListener
import app.article2.IssueLayout
import app.article2.Page
import app.article2.PageRect
import app.article3.ArticleParseState
import org.xml.sax.Attributes

class PageStartListener(private val parser: PageLayoutCache,
                        private val section: IssueLayout,
                        private val state: ArticleParseState) : StartElementListener {

    override fun start(attributes: Attributes) {

        // Creates the list lazily on the first page, which is what lets the end listener treat
        // null as nothing parsed.
        if (parser.pages == null) {
            parser.pages = ArrayList()
        }

        val page = Page()

        page.issueLayout = section
        // A missing or non-numeric PageNumber throws here and the page is not added.
        page.pageIndex = attributes.getValue("PageNumber").toInt()
        page.pageLabel = attributes.getValue("PageName")
        page.section = attributes.getValue("Section")
        // Builds a rect string with a zero origin, e.g. W=800, H=1200 gives "0 0 800 1200".
        page.rect = PageRect.parseRect("0 0 " + attributes.getValue("W") + " " + attributes.getValue("H"))

        val zoomScales = attributes.getValue("ZoomScales")
        // For "1,2,4" this gives three sizes; an empty or non-numeric entry throws
        // NumberFormatException.
        val ids = zoomScales.split(",").toTypedArray()

        page.sizes = IntArray(ids.size)
        for (i in ids.indices) {
            page.sizes[i] = Integer.parseInt(ids[i])
        }

        parser.pages?.add(page)
        state.issueInfo = page
    }
}
