/*
 * Holds an issue's page layout and its articles, built by the companion load from a layout.xml
 * inside the issue's zip or, failing that, from PagesTable rows. load wires android.sax listeners
 * that share an ArticleParseState, link holders and a PageLayoutCache while the XML streams. It
 * then fills article blocks from cached JSON or the zip, drops articles that are too short or lack
 * a headline, relabels single-section issues and attaches expunges to pages. After that,
 * buildArticles lazily flattens the pages into an article list and a list of unique display
 * titles, which the key and search methods depend on.
 */
package app.article2

import android.sax.RootElement
import android.text.TextUtils
import android.util.Xml
import app.article3.ArticleEndListener
import app.article3.ArticleParseState
import app.article3.ArticleStartListener
import app.article3.FileAttributeListener
import app.article3.PageNumberEndListener
import app.article3.PageNumberStartListener
import app.article3.PrimaryIdEndListener
import app.article3.PrimaryIdStartListener
import app.article3.SecondaryIdEndListener
import app.article3.SecondaryIdStartListener
import app.article3.TagEndListener
import app.article2.Article2.ArticleBuilder
import app.article2.PageElement.PageXmlParser
import app.logging.Logger2
import app.catalog2.PageSetMapper
import app.catalog3.CatalogRefresher as JsonCache
import app.config.AppConfig
import app.di5.AppRoot
import app.downloads.BooleanHolder
import app.library.LibraryItem
import app.publications.hub.ListToPairFunction
import articles2.PageSet
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeLoader
import com.evsanor.pressreader.android.core.net.RestRequest
import app.calrilor.handlers.PostInvalidateRunnable
import pagedb.PagesTable
import pagesync.PageEndListener
import pagesync.PageLayoutCache
import pagesync.PageStartListener
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import util.IoUtils

open class IssueLayout {

    /**
     * Pages in layout order; null until load assigns them, and getPage, getSections and toString
     * dereference them with !!.
     */
    var pages: ArrayList<Page>? = null
    /**
     * Set by load from issue.isAvailable; when true, getPages(true) reverses the pages and
     * getSections inserts at the front instead of appending.
     */
    var rightToLeft: Boolean = false
    val settings: AppConfig
    /**
     * Backs articleCount and hasArticles; this file only reads it, while load passes the layout to
     * listeners such as ArticleStartListener and ArticleEndListener.
     */
    val articlesByUuid: HashMap<String, Article>
    /**
     * Lazy caches filled together by buildArticles; once non-null they are never rebuilt, so later
     * changes to pages are not reflected in them.
     */
    var articleList: ArrayList<Article>? = null
    var articleKeyList: ArrayList<String>? = null
    @JvmField
    var issue: LibraryItem? = null
    /**
     * Searched in order by findPageSet; when null, every lookup returns null.
     */
    open var pageSets: List<PageSet>? = null
    /**
     * Supplies loadArticleJson for the JSON branch of load.
     */
    val jsonCache: JsonCache = AppRoot.getInstance().bookmarkProvider.get()

    open val articleCount: Int
        get() = articlesByUuid.size

    /**
     * Forces buildArticles on first access, so callers get the unique display titles rather than
     * null.
     */
    open val articleKeys: ArrayList<String>?
        get() {
            if (articleKeyList == null) {
                buildArticles()
            }
            return articleKeyList
        }

    open val articles: List<Article>
        get() = buildArticles()

    init {
        settings = AppRoot.getInstance().appConfiguration
        this.articlesByUuid = HashMap()
    }

    /**
     * Flattens each page's articles, in page order, into articleList and collects each distinct
     * display title once into articleKeyList; both are built only on the first call. Capacity
     * comes from articlesByUuid and is only a sizing hint. If pages are null, the lists stay empty
     * but are still cached, so pages loaded later are not picked up.
     */
    open fun buildArticles(): List<Article> {

        if (articleList == null) {

            articleList = ArrayList<Article>(articleCount)
            articleKeyList = ArrayList(articleCount)

            if (getPages(false) != null) {
                for (page in getPages(false)!!) {

                    if (page.articles != null) {

                        for (article in page.articles!!) {

                            articleList!!.add(article)

                            val key = article.getDisplayTitle()

                            // contains is a linear scan, and a repeated title keeps only its first
                            // position; for example, titles A, B, A give keys [A, B].
                            if (!articleKeyList!!.contains(key)) {
                                articleKeyList!!.add(key)
                            }
                        }
                    }
                }
            }
        }

        return articleList!!
    }

    /**
     * Returns a window of at most 40 keys starting at offset, as a subList view of the cached
     * list; for example, with 95 keys, offset 80 gives keys 80 to 94. An offset greater than the
     * key count makes subList throw.
     */
    open fun getArticleKeyPage(offset: Int): List<String> {

        if (articleKeyList == null) {
            buildArticles()
        }

        val len = 40
        var end = offset + len

        if (end > articleKeyList!!.size) {
            end = articleKeyList!!.size
        }

        return articleKeyList!!.subList(offset, end)
    }

    open fun getIssue(): LibraryItem? {
        return issue
    }

    /**
     * Page numbers are 1-based: 1 maps to index 0, while 0, negatives and numbers above the page
     * count give null.
     */
    fun getPage(pageNum: Int): Page? {
        return if (pageNum > pages!!.size || pageNum <= 0) {
            null
        } else pages!![pageNum - 1]

    }

    /**
     * Returns the first page set whose matches accepts the given page numbers, or null when none
     * are loaded or none match.
     */
    open fun findPageSet(pages: Set<Int>?): PageSet? {

        if (this.pageSets == null) {
            return null
        }

        for (pageSet in this.pageSets!!) {
            if (pageSet.matches(pages)) {
                return pageSet
            }
        }

        return null
    }

    /**
     * Only when includeExpunges is true, the layout is right to left and pages are non-empty does
     * this return a reversed copy; otherwise it returns pages itself, which may be null.
     */
    fun getPages(includeExpunges: Boolean): List<Page>? {
        return if (pages != null && !pages!!.isEmpty() && includeExpunges && isRightToLeft) {
            val reversedList = ArrayList<Page>()
            for (i in pages!!.indices.reversed()) {
                reversedList.add(pages!![i])
            }

            reversedList

        } else {
            pages

        }
    }

    /**
     * Picks the first page of each run of pages sharing a section, plus every page whose section
     * is empty; empty-section pages do not reset the run. For sections A, A, B, empty, B this
     * yields pages 1, 3 and 4, since page 5 still matches B. In right-to-left layouts each pick
     * goes to the front, so the result comes out reversed. Requires pages to be loaded.
     */
    fun getSections(): LinkedList<Page> {

        val sections = LinkedList<Page>()

        var currentSection: String? = ""

        for (page in getPages(false)!!) {

            if (TextUtils.isEmpty(page.section)) {

                if (isRightToLeft) {
                    sections.add(0, page)
                } else {
                    sections.add(page)
                }

            } else if (currentSection != page.section) {

                currentSection = page.section
                if (isRightToLeft) {
                    sections.add(0, page)
                } else {
                    sections.add(page)
                }
            }
        }

        return sections
    }

    open val isRightToLeft: Boolean
        get() = rightToLeft

    fun findArticles(title: String?): LinkedList<Article> {

        val result = LinkedList<Article>()

        if (!TextUtils.isEmpty(title)) {

            for (a in articles) {
                if (title == a.getTitle() || title == a.slug || title == a.copyright) {
                    result.add(a)
                }
            }
        }

        return result
    }

    /**
     * Uses the same match as findArticles but returns only the first hit in page order, or null.
     */
    fun findArticle(title: String?): Article? {

        if (TextUtils.isEmpty(title)) {
            return null
        }

        for (a in articles) {
            if (a.getTitle() == title || a.slug == title || title == a.copyright) {
                return a
            }
        }

        return null
    }

    /**
     * Looks at articlesByUuid rather than the lists built by buildArticles.
     */
    open fun hasArticles(): Boolean {
        return !articlesByUuid.isEmpty()
    }

    @Deprecated("")
    open fun hasArticlesCompat(): Boolean {
        return hasArticles()
    }

    constructor()

    constructor(issue: LibraryItem?) : super() {
        this.issue = issue
    }

    /**
     * Requests v1/issues/{issueId}/pagesets from the issue's service and maps the response through
     * PageSetMapper and then ListToPairFunction. It passes the result, with this layout and the
     * runnable, to SectionsLoadedCallback, and sends errors to LayoutErrorLogger. Requires issue
     * to be set.
     */
    fun loadPageSets(postInvalidateRunnable: PostInvalidateRunnable?) = run {

        val service = AppRoot.getInstance().serviceManager.getService(getIssue()!!.serviceName)

        val issueId = getIssue()!!.getIssueId()

        RestRequest(service, "v1/issues/$issueId/pagesets")
                .get()
                .map<IssuePageSets>(PageSetMapper())
                .map<Any>(ListToPairFunction(service))
                .subscribe(SectionsLoadedCallback(this, postInvalidateRunnable), LayoutErrorLogger())
    }

    /**
     * Requires pages to be non-null, since their size is read with !!.
     */
    override fun toString(): String {
        return "IssueLayout{" +
                "mPages=" + pages!!.size +
                ", mIsRightToLeft=" + rightToLeft +
                ", mArticlesUUIDMap=" + articlesByUuid.keys +
                ", mArticles=" + (articleList?.size ?: "null") +
                ", mArticleLongKeys=" + articleKeyList +
                ", mPageSets=" + (pageSets?.size ?: "null") +
                '}'
    }

    companion object {

        /**
         * Builds a layout for the issue. The XML stage runs only when bit value 8 of stateFlags is
         * set and isLayoutValid is true; otherwise pages come from PagesTable. Each stage logs and
         * swallows its own exceptions, so a failure leaves whatever was built up to that point.
         */
        @JvmStatic fun load(issue: LibraryItem): IssueLayout? {

            val publication = IssueLayout(issue)
            val iss = publication.issue
            publication.rightToLeft = issue.isAvailable

            if ((issue.stateFlags.get() and 8) != 0 && issue.isLayoutValid) {

                val rootElement = RootElement("issue")

                val imgDir = iss!!.getStorageDir(true)
                val mediaFolderFile = File(imgDir, "media_content")
                // Whether media_content exists decides whether a PageXmlParser is built here, and
                // the flag is also passed to PageEndListener and LayoutCacheSync.
                val mediaFolderExists = mediaFolderFile.exists()

                val pageElement = rootElement.getChild("page")

                val imgParser = PageLayoutCache()
                val linkElement = pageElement.getChild("link")
                val linkBuilder = Link.LinkBuilder(linkElement)

                val pageXmlParser = BooleanHolder<PageXmlParser>()
                // A PageXmlParser over the mediaRegion elements is created only when there is no
                // media folder; if its constructor throws, the error is logged and the holder
                // stays empty for PageEndListener.
                if (!mediaFolderExists) {

                    try {
                        pageXmlParser.value = PageXmlParser(iss.layoutFile,
                                pageElement.getChild("mediaRegions").getChild("mediaRegion"))
                    } catch (ex: Exception) {
                        Logger2.error(ex)
                    }

                }

                val articleElement = pageElement.getChild("article")
                // One ArticleParseState is shared by the article, text, rect and cross-link
                // listeners and by PageStartListener and PageEndListener, so they all work on the
                // same in-progress article.
                val articleParseState = ArticleParseState()

                // Each TextBlockParser is bound to one child of article and is handed, with
                // articleImage and the layout, to ArticleEndListener, which runs when an article
                // element closes.
                val articleTitle = TextBlock.TextBlockParser(
                        articleElement.getChild("title"))
                val articleSubtitle = TextBlock.TextBlockParser(
                        articleElement.getChild("subtitle"))
                val articleCopyright = TextBlock.TextBlockParser(
                        articleElement.getChild("copyright"))
                val articleByline = TextBlock.TextBlockParser(
                        articleElement.getChild("byline"))
                val articleSubsection = TextBlock.TextBlockParser(
                        articleElement.getChild("subsection"))
                val articleAnnotation = TextBlock.TextBlockParser(
                        articleElement.getChild("annotation"))
                val articleImage = ArticleBuilder(
                        articleElement.getChild("image"))

                articleElement
                        .setStartElementListener(ArticleStartListener(articleParseState,
                                publication, articleImage))
                articleElement
                        .getChild("text")
                        .setStartElementListener(FileAttributeListener(articleParseState))

                articleElement
                        .getChild("rect")
                        .setEndTextElementListener(TagEndListener(articleParseState))

                // Each of the three cross-link kinds gets a start listener on its element and an
                // end-text listener on its rect child, and all of them write into
                // articleParseState.
                val primaryLinkElement = articleElement
                        .getChild("toCrossLinkArticle")

                primaryLinkElement
                        .setStartElementListener(PrimaryIdStartListener(articleParseState))

                primaryLinkElement
                        .getChild("rect")
                        .setEndTextElementListener(PrimaryIdEndListener(articleParseState))

                val secondaryLinkElement = articleElement
                        .getChild("fromCrossLinkArticle")

                secondaryLinkElement
                        .setStartElementListener(SecondaryIdStartListener(articleParseState))
                secondaryLinkElement
                        .getChild("rect")
                        .setEndTextElementListener(SecondaryIdEndListener(articleParseState))

                val pageLinkElement = articleElement
                        .getChild("toCrossLinkPage")

                pageLinkElement
                        .setStartElementListener(PageNumberStartListener(articleParseState))

                pageLinkElement
                        .getChild("rect")
                        .setEndTextElementListener(PageNumberEndListener(articleParseState))

                articleElement.setEndElementListener(
                        ArticleEndListener(articleParseState,
                                articleTitle,
                                articleSubtitle,
                                articleCopyright,
                                articleByline,
                                articleSubsection,
                                articleAnnotation,
                                articleImage,
                                publication))

                // These holders and currentRects are shared between the link start, rect and end
                // listeners. The end listener turns them into a Link and clears the rects for the
                // next link.
                val currentType = Ref.ObjectRef<String>()
                currentType.element = ""

                val currentTarget = Ref.ObjectRef<String>()
                currentTarget.element = ""

                val currentRects = ArrayList<PageRect>()

                linkElement
                        .setStartElementListener(TypeTargetListener(currentType, currentTarget))

                linkElement
                        .getChild("rect")
                        .setEndTextElementListener(RectTextListener(currentRects))

                linkElement.setEndElementListener(LinkEndListener(linkBuilder, currentType, currentTarget, currentRects))

                // PageStartListener, PageEndListener and the root's LayoutCacheSync all share
                // imgParser; LayoutCacheSync also receives the media folder and its existence
                // flag.
                pageElement.setStartElementListener(PageStartListener(imgParser, publication, articleParseState))
                pageElement.setEndElementListener(PageEndListener(imgParser, linkBuilder, mediaFolderExists, pageXmlParser, articleParseState))

                rootElement.setStartElementListener(IssueAttributesListener(publication))
                rootElement.setEndElementListener(LayoutCacheSync(publication, imgParser, mediaFolderExists, mediaFolderFile))

                var stream: InputStream? = null
                var zf: ZipFile? = null

                // layout.xml is read as UTF-8 from the zip at layoutFile. If the entry is missing,
                // nothing is parsed, and any exception is logged so that load moves on to the
                // later stages.
                try {

                    val publicationFile = iss.layoutFile

                    zf = ZipFile(publicationFile)

                    val layoutEntry = zf.getEntry("layout.xml")

                    if (layoutEntry != null) {

                        stream = zf.getInputStream(layoutEntry)

                        Xml.parse(InputStreamReader(stream, StandardCharsets.UTF_8), rootElement.contentHandler)
                    }

                } catch (ex: Exception) {
                    Logger2.error(ex)
                } finally {

                    // The stream and the zip are closed in separate try blocks, so a failure
                    // closing one still lets the other close.
                    if (stream != null) {
                        try {
                            stream.close()
                        } catch (ex: IOException) {
                            Logger2.error(ex)
                        }
                    }

                    if (zf != null) {

                        try {
                            zf.close()
                        } catch (ex: IOException) {
                            Logger2.error(ex)
                        }
                    }
                }

                val settings = publication.settings
                // Article bodies are filled only if parsing produced pages; the zip is opened
                // again here because the first handle was already closed.
                if (publication.getPages(false) != null) {

                    var archiveFile: ZipFile? = null

                    try {

                        val file = iss.layoutFile
                        archiveFile = ZipFile(file)

                        // With useIssueJsonApi, each article first looks up JSON keyed by its
                        // display title and falls back to the zip only when none is found;
                        // otherwise every article reads from the zip. A Throwable anywhere stops
                        // the remaining articles from loading, and the archive is still closed
                        // quietly afterwards.
                        if (settings.oemBuildParams.useIssueJsonApi) {

                            val jsons = publication.jsonCache.loadArticleJson(iss)

                            for (page in publication.getPages(false)!!) {

                                val articles = page.articles ?: continue

                                for (article in articles) {

                                    val content = jsons.get(article.getDisplayTitle())

                                    if (content != null) {
                                        article.parseBlocksJson(content)
                                    } else {
                                        article.loadBlocksFromZip(archiveFile)
                                    }
                                }
                            }

                        } else {

                            for (page in publication.getPages(false)!!) {

                                val articles = page.articles ?: continue

                                for (article in articles) {
                                    article.loadBlocksFromZip(archiveFile)
                                }
                            }
                        }
                    } catch (ex: Throwable) {
                        Logger2.error(ex)
                    }

                    IoUtils.closeQuietly(archiveFile)

                    // An article is kept only if its running total of non-empty line lengths
                    // exceeds minArticleWidth; the check runs after each line and stops at the
                    // first line that crosses it. For example, with a minimum of 100 and lines of
                    // 60 and 50 characters, the total reaches 110 on the second line and the
                    // article is kept.
                    for (page in publication.getPages(false)!!) {

                        val list = page.articles

                        val validArticles = ArrayList<Article>()

                        if (list != null && !list.isEmpty()) {

                            for (article in list) {

                                var length = 0

                                for (line in article.getTextLines(true, true, false)) {

                                    if (!TextUtils.isEmpty(line)) {
                                        length += line.length
                                    }

                                    if (length > settings.readingSettings.minArticleWidth) {
                                        validArticles.add(article)
                                        break
                                    }
                                }
                            }

                            // The page's list is replaced only when something was dropped, and the
                            // old list is cleared first.
                            if (validArticles.size != list.size) {

                                list.clear()
                                page.articles = validArticles
                            }
                        }
                    }
                }

                // Second filter: articles whose getHeadline(true) returns null are removed the
                // same way.
                if (publication.getPages(false) != null) {

                    for (page in publication.getPages(false)!!) {

                        val list = page.articles

                        val validArticles = ArrayList<Article>()

                        if (list != null && !list.isEmpty()) {

                            for (article in list) {
                                if (article.getHeadline(true) != null) {
                                    validArticles.add(article)
                                }
                            }

                            if (validArticles.size != list.size) {

                                list.clear()
                                page.articles = validArticles
                            }
                        }
                    }
                }
            }

            // Falls back to PagesTable rows when the XML stage was skipped or produced no pages;
            // with a null cursor, the layout still gets an empty list.
            if (publication.pages == null) {

                val pages = ArrayList<Page>()
                val cursor = PagesTable.queryPagesFor(iss)

                if (cursor != null) {

                    cursor.use {

                        val pageNumberCol = it.getColumnIndex("page_number")
                        val pageLabelCol = it.getColumnIndex("page_name")
                        val pageSectionCol = it.getColumnIndex("section_name")
                        val pageWidthCol = it.getColumnIndex("width")
                        val pageHeightCol = it.getColumnIndex("height")
                        val pageZoomScalesCol = it.getColumnIndex("zoom_scales")

                        while (it.moveToNext()) {

                            val page = Page()

                            page.issueLayout = publication
                            page.pageIndex = it.getInt(pageNumberCol)
                            page.pageLabel = it.getString(pageLabelCol)
                            page.section = (it.getString(pageSectionCol))

                            // Pages from the table get a rect at the origin sized by their width
                            // and height; for example, 800 by 1200 gives "0 0 800 1200".
                            val rect = PageRect
                                    .parseRect("0 0 "
                                            + it.getInt(pageWidthCol)
                                            + " "
                                            + it.getInt(pageHeightCol))

                            page.rect = rect

                            val scalesStr = it.getString(pageZoomScalesCol)
                            // zoom_scales holds comma-separated integers, so "1,2,4" becomes [1,
                            // 2, 4]; an entry that is not an integer throws from toInt.
                            page.sizes = scalesStr.split(",").map { it.toInt() }.toIntArray()

                            pages.add(page)
                        }
                    }
                }

                publication.pages = pages
            }

            // If all pages fall into one section but there are several pages, each page's label
            // becomes its section. For example, three pages all in News labelled A1, A2 and A3
            // then give getSections three entries.
            if (publication.getSections().size == 1 && publication.getPages(false)!!.size > 1) {

                for (page in publication.pages!!) {
                    page.section = (page.pageLabel)
                }
            }

            // Each expunge's pageNumber is 1-based and indexes pages directly; a page's expunge
            // list is created on first use.
            val expunges = ExpungeLoader.loadExpunges(publication)

            if (expunges != null && !expunges.isEmpty()) {

                for (expunge in expunges) {

                    val pageNum = expunge.pageNumber

                    val page = publication.pages!![pageNum - 1]

                    if (page.expunges == null) {
                        page.expunges = ArrayList()
                    }

                    page.expunges!!.add(expunge)
                }
            }

            return if (publication.pages != null) publication else null
        }
    }
}
