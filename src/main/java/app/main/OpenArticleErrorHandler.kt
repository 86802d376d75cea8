/*
 * Error callback that logs any failure to open an article under the tag "openArticle".
 */
package app.main

import app.logging.Logger2

internal object OpenArticleErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Logger2.e(it, "openArticle")
    }
}
