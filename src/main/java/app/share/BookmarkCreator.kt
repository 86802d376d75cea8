/*
 * Obtains a direct-link string for an article, a page set or an issue, and wraps the request with
 * ActivityRequestBuilder and the creating-bookmark string. createDirectLink uses the first usable
 * source in that order. For an issue, it reuses the page set that matches the languages, or
 * creates one and then reads its link. The result is observed on the main thread, and any error
 * opens an alert dialog.
 */
package app.share

import android.app.Activity
import app.article2.Article
import app.article2.Issue
import app.catalog.load.ValueAdapter
import app.catalog2.PageSetRequests
import app.catalog2.UrlExtractor
import app.di5.AppRoot
import app.requests.ServiceMapper
import articles2.PageSet
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.theborneopost.android.R
import requests.ActivityRequestBuilder

class BookmarkCreator : AccountDetailsViewModel {
    override fun createDirectLink(
        activity: Activity,
        service: Service,
        hItem: Article?,
        issueInfo: Issue?,
        pageSet: PageSet?,
        language: Set<Int>?
    ): Single<String> {
        // An article wins over a page set, which wins over an issue. With none of them, or an
        // issue whose issueInfo is null, the result is an empty string.
        val single: Single<String> = if (hItem != null) {
            RestRequest(
                service,
                "v1/articles/${hItem.displayTitle}/directlink/"
            ).get().map(UrlExtractor())

        } else if (pageSet != null) {
            (PageSetRequests.fetchDirectLink(service, pageSet.id) as Single<JsonElement>).map(UrlExtractor())

        } else if (issueInfo != null && issueInfo.issueInfo != null) {
            val newspaperItem = issueInfo.issueInfo
            // When articleIndex is null, findPageSet is skipped and pageSet stays null, so the
            // create branch runs.
            var pageSet: PageSet? = newspaperItem.articleIndex?.findPageSet(language)

            if (pageSet == null) {
                // No page set for these languages yet: create one, then read its link
                (PageSetRequests.createPageSet(service, issueInfo.id, language) as Single<Any>)
                    .flatMap(ServiceMapper(1, service))
                    .map(UrlExtractor())
                    .map { ValueAdapter(2, newspaperItem).apply(it) as String }

            } else {
                (PageSetRequests.fetchDirectLink(service, pageSet.id) as Single<JsonElement>).map(UrlExtractor())
            }

        } else Single.just("")

        // doOnError does not consume the error. After the dialog is built and shown, the error
        // still reaches the subscriber.
        return single
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ActivityRequestBuilder(activity, R.string.creating_bookmark))
            .doOnError { throwable ->
                val message = activity.getString(ShareErrorMessages.getMessageRes(throwable.message))
                val dialogHandler = AppRoot.getInstance().settings
                val title = activity.getString(R.string.error_dialog_title)
                dialogHandler.createDefaultAlertDialog(activity, title, message).show()
            }
    }
}
