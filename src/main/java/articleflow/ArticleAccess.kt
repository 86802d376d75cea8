/*
 * Decides whether an article may be opened. isAvailable checks for the service's signed-in user,
 * and requestAccess answers with a Completable that depends only on whether the article is already
 * full.
 */
package articleflow

import app.article2.Article
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable

/**
 * Opening a feed article: whether the service can be asked for access, and the access answer.
 * No source grants access here: only an article the feed already delivers in full opens.
 */
object ArticleAccess {

    /** Access can be asked only for the signed-in user of the service. */
    fun isAvailable(service: Service): Boolean = service.isUserAuthorized()

    /**
     * Completes, after onAnswer, when the article is already full; otherwise fails, and the
     * article stays limited.
     */
    fun requestAccess(service: Service, article: Article, onAnswer: () -> Unit): Completable =
        Completable.defer {
            // Checked inside defer, so the test runs at each subscription rather than when
            // requestAccess is called. onAnswer runs before completion is signalled.
            if (article.isFullArticle()) {
                onAnswer()
                Completable.complete()
            } else {
                Completable.error(IllegalStateException("No access to the article"))
            }
        }
}
