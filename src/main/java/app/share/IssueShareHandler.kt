/*
 * Takes an (issue date, url) pair and looks up a newspaper from the date's first four characters.
 * It shares the url with an Issue built from the date and the newspaper's title, then tracks an
 * issue share.
 */
package app.share

import android.app.Activity
import android.text.TextUtils
import app.article2.Issue
import app.browse.AnalyticsEvent
import app.di5.AppRoot

class IssueShareHandler(val shareHelper: ArticleSharer, val context: Activity) : (Any) -> Unit {

    override operator fun invoke(dateAndUrl: Any) {
        val pair = dateAndUrl as Pair<*, *>
        val date = pair.first as String?
        val url = pair.second as String
        // Only the first four characters of a non-empty date are used. A null or empty date gives
        // null.
        val info = if (!TextUtils.isEmpty(date)) date!!.substring(0, 4) else null
        val newspaper = AppRoot.getInstance().booksProvider.getNewspaper(null, info)
        // When no newspaper is found, the Issue gets an empty title.
        val issue = Issue(date, if (newspaper != null) newspaper.title else "")
        shareHelper.shareText(context, null, issue, url)
        val analyticsTracker = shareHelper.analyticsTracker
        analyticsTracker.trackShared(AnalyticsEvent.ShareTarget.Issue, "")
    }
}
