/*
 * Sends analytics events for articles, issues and page previews to each custom profile tracker an
 * article or issue yields. Each track method builds an Observable of CustomProfileTracker through
 * getProfileTrackers or getIssueProfileTrackers, subscribes, and calls trackEvent on each tracker
 * with an event name, the issue and one extra tag. Errors are only logged through Timber.
 * trackIssue returns its stream instead, so its events go out only once a caller subscribes.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.content.Context
import functions.IssueProfileFlattener
import io.reactivex.Observable
import timber.log.Timber
import app.article2.Article
import app.article2.Issue

class ArticleAnalyticsTracker(context: Context) {

    /**
     * Every stream below uses this as its source of issue profiles and passes it to ProfileLoader
     * and DispatchCallback.
     */
    val trackerProvider = AnalyticProfileRepository(context)

    fun trackArticleDetailed(article: Article) {
        getProfileTrackers(article)
                .subscribe({
                    // The {articleId} tag takes the article's title, and the issue passed is the
                    // article's section.
                    it.trackEvent(
                            eventName = "article.detailed",
                            issue = article.section,
                            extra = "{articleId}" to article.title
                    )
                }, { Timber.e(it) }, {})
    }

    fun trackArticlePreview(article: Article) {
        getProfileTrackers(article)
                .subscribe({
                    it.trackEvent(
                            eventName = "article.preview",
                            issue = article.section,
                            extra = "{articleId}" to article.title
                    )
                }, { Timber.e(it) }, {})
    }

    fun getProfileTrackers(article: Article): Observable<CustomProfileTracker> {
        val issue = article.section
        return when {
            // Attachments take precedence over issue info when both are present. With no
            // attachments and a null section or issue info, the stream is empty and nothing is
            // tracked.
            article.attachments != null -> Observable.fromIterable(article.attachments!!).flatMap(ProfileLoader(trackerProvider))
            issue?.issueInfo != null -> getIssueProfileTrackers(issue)
            else -> Observable.empty()
        }
    }

    fun getIssueProfileTrackers(issue: Issue): Observable<CustomProfileTracker> = trackerProvider.fetchIssueProfiles(issue)
            .toObservable()
            .flatMapIterable(IssueProfileFlattener())
            .flatMap(DispatchCallback(0, trackerProvider))

    /**
     * Reports the download of an ordered issue to the issue's profiles; the trackers are handed on
     * once each has sent it.
     */
    fun trackIssue(issue: Issue): Observable<CustomProfileTracker> = getIssueProfileTrackers(issue)
            .doOnNext { it.trackEvent("issue.download", issue, null) }

    fun trackPageviewPreview(page: Int, issue: Issue) {
        getIssueProfileTrackers(issue)
                .subscribe({
                    it.trackEvent(
                            eventName = "pageview.preview",
                            issue = issue,
                            extra = "{page}" to page.toString()
                    )
                }, { Timber.e(it) }, {})
    }

}
