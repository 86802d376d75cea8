/*
 * Shares a message made of the held header text, a blank line and the received link, then tracks
 * the share for the held article and issue.
 */
package app.share

import android.app.Activity
import app.article2.Article
import app.article2.Issue

class ShareMessageHandler(val shareHelper: ArticleSharer, val context: Activity, val hItem: Article, val issueInfo: Issue, val sheaderItem: String) : (String) -> Unit {

    override operator fun invoke(link: String) {
        val message = String.format("%s\n\n%s", sheaderItem, link)
        shareHelper.shareText(context, hItem, issueInfo, message)
        shareHelper.trackShare(hItem, issueInfo)
    }
}
