/*
 * Both lists start as null and are created by whoever first adds to them, as PageEndListener does
 * for elements.
 */
package pagesync

import app.article2.Page
import app.article2.PageElement
import java.util.LinkedList

/**
 * What one parse of an issue's layout collects: the pages as they are read and the media elements
 * found on them, kept to be written to the layout cache.
 */
class PageLayoutCache {
    @JvmField
    var pages: ArrayList<Page>? = null

    @JvmField
    var elements: LinkedList<PageElement>? = null
}
