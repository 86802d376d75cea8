/*
 * The URL names are fixed lowercase strings; for example, ORDER gives order.
 */
package app.ui2

/** The app pages that can show partner web content; value is the page's name in its URL. */
enum class PageContent(val value: String) {
    HOME("home"),
    EXPLORE("explore"),
    LIBRARY("library"),
    ORDER("order"),
}
