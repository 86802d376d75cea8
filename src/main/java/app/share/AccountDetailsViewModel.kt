/*
 * Single-method contract: given the activity, the service and whichever of article, issue and page
 * set applies (each nullable), it returns a Single that emits the link as text.
 */
package app.share

import android.app.Activity
import app.article2.Article
import app.article2.Issue
import articles2.PageSet
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * Makes the direct (shareable) link of an article, a page set or an issue.
 */
interface AccountDetailsViewModel {
    fun createDirectLink(
        activity: Activity,
        service: Service,
        hItem: Article?,
        issueInfo: Issue?,
        pageSet: PageSet?,
        language: Set<Int>?
    ): Single<String>
}
