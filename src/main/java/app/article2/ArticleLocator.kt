package app.article2

import java.util.UUID

/**
 * Type to locate a page article on the page
 */
class ArticleLocator(val layout: Article?, val articleUid: UUID) {

    var rect: PageRect? = null

    /**
     * Returns null when there is no layout, no edition, or no article under this UUID's string
     * form.
     */
    fun findSection(): Article? {
        val edition = if (layout != null) layout.edition else null
        return if (edition != null) {
            edition.articlesByUuid[articleUid.toString()]
        } else null
    }
}
