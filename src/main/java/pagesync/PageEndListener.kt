/*
 * Moves what the SAX parse gathered for one page out of shared holders and onto the page in
 * state.issueInfo, when a page element ends. Articles come from state.articles, links from the
 * link builder and media rects from the page XML parser. Each holder is emptied afterwards, so the
 * next page starts clean. Media rects also go into the cache's element list, which is shared by
 * every page of the parse.
 */
package pagesync

import android.sax.EndElementListener
import app.article2.Link
import app.article2.PageElement
import app.article3.ArticleParseState
import app.downloads.BooleanHolder
import java.util.LinkedList

/**
 * Closes the page being parsed: it takes the articles and links read inside it and, when the media
 * regions come from the layout (no media_content folder), the media elements, which are also kept
 * for the layout cache.
 */
class PageEndListener(
    private val cache: PageLayoutCache,
    private val linkBuilder: Link.LinkBuilder,
    private val mediaFolderExists: Boolean,
    private val pageXmlParser: BooleanHolder<PageElement.PageXmlParser>,
    private val state: ArticleParseState
) : EndElementListener {

    override fun end() {
        val page = state.issueInfo ?: return

        @Suppress("UNCHECKED_CAST")
        page.articles = state.articles as MutableList<app.article2.Article>?
        state.articles = null

        // The list is copied before the clear because the builder's list is reused for the next
        // page.
        page.links = ArrayList(linkBuilder.links)
        linkBuilder.links.clear()

        val parser = pageXmlParser.value
        if (!mediaFolderExists && parser?.rects != null) {
            val layouts = page.layouts ?: ArrayList<PageElement>().also { page.layouts = it }
            // This list grows over all pages, while page.layouts belongs to this page alone.
            val elements = cache.elements ?: LinkedList<PageElement>().also { cache.elements = it }
            for (element in parser.rects) {
                element as PageElement
                element.pageNumber = page.pageIndex
                layouts.add(element)
                elements.add(element)
            }
            // Clearing the rects keeps the next page from taking the same elements again.
            parser.rects = null
        }
    }
}
