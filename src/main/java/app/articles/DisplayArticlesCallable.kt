/*
 * Supplies the issue layout's own article list, the source IssueArticleProvider uses when it does
 * not fetch translated articles.
 */
package app.articles

import java.util.concurrent.Callable

class DisplayArticlesCallable(private val owner: IssueArticleProvider) : Callable<Any> {
    override fun call(): Any {
        return owner.issueLayout.articles
    }
}
