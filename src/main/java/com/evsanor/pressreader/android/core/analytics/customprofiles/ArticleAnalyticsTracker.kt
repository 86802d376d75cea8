package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.content.Context
import functions.IssueProfileFlattener
import app.article2.Article
import model.Issue

class ArticleAnalyticsTracker(context: Context) {

    val trackerProvider = AnalyticProfileRepository(context)

    fun trackArticleDetailed(article: Article) {
        getProfileTrackers(article)
                .d(jx.k_2<CustomProfileTracker>({
                    it.trackEvent(
                            eventName = "article.detailed",
                            issue = article.section,
                            extra = "{articleId}" to article.title
                    )
                }, r30.a_2.a::d, hx.a_2.c))
    }

    fun trackArticlePreview(article: Article) {
        getProfileTrackers(article)
                .d(jx.k_2<CustomProfileTracker>({
                    it.trackEvent(
                            eventName = "article.preview",
                            issue = article.section,
                            extra = "{articleId}" to article.title
                    )
                }, r30.a_2.a::d, hx.a_2.c))
    }

    fun getProfileTrackers(article: Article): ax.p_2<CustomProfileTracker> {
        val issue = article.section
        return when {
            // When an article has attachments, they decide the profiles and the issue's profiles
            // are not consulted.
            article.attachments != null -> ax.p_2.j(article.attachments!!).i(ProfileLoader(trackerProvider))
            // Issue profiles are used only when the issue carries issue info.
            issue?.issueInfo != null -> getIssueProfileTrackers(issue)
            else -> @Suppress("UNCHECKED_CAST") (ox.l_2.b as ax.p_2<CustomProfileTracker>)
        }
    }

    /**
     * Fetched issue profiles are flattened and each becomes one tracker.
     */
    fun getIssueProfileTrackers(issue: Issue): ax.p_2<CustomProfileTracker> = trackerProvider.fetchIssueProfiles(issue)
            .u()
            .i(IssueProfileFlattener())
            .i(ProfileTrackerMapper(0, trackerProvider))

    fun trackPageviewPreview(page: Int, issue: Issue) {
        // Only issue profiles are used here; the page number fills the {page} tag as text.
        getIssueProfileTrackers(issue)
                .d(jx.k_2<CustomProfileTracker>({
                    it.trackEvent(
                            eventName = "pageview.preview",
                            issue = issue,
                            extra = "{page}" to page.toString()
                    )
                }, r30.a_2.a::d, hx.a_2.c))
    }

}
