package pagesync

import android.sax.StartElementListener
import app.article2.IssueLayout
import app.article2.Page
import app.article2.PageRect
import app.article3.ArticleParseState
import org.xml.sax.Attributes

/**
 * Reads one page element into a Page of the section. The downloader collects the pages in its
 * ApiOptions; the layout parse collects them in its PageLayoutCache and also makes the page the
 * current page of the parse state.
 */
class PageStartListener private constructor(private val pages: () -> ArrayList<Page>,
                        private val section: IssueLayout,
                        private val state: ArticleParseState?) : StartElementListener {

    constructor(parser: ApiOptions, section: IssueLayout) :
            this({ parser.pages ?: ArrayList<Page>().also { parser.pages = it } }, section, null)

    constructor(parser: PageLayoutCache, section: IssueLayout, state: ArticleParseState) :
            this({ parser.pages ?: ArrayList<Page>().also { parser.pages = it } }, section, state)

    override fun start(attributes: Attributes) {

        // Creates the list lazily on the first page, which is what lets the end listener treat
        // null as nothing parsed.
        val pages = pages()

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

        pages.add(page)
        state?.issueInfo = page
    }
}
