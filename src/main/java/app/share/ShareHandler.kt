/*
 * Shares a received link with the held article and issue, then tracks the share through the same
 * ArticleSharer.
 */
package app.share

import android.app.Activity
import app.article2.Article
import app.article2.Issue

class ShareHandler(val shareHelper: ArticleSharer, val context: Activity, val hItem: Article, val issueInfo: Issue) : (String) -> Unit {

    override operator fun invoke(link: String) {
        shareHelper.shareText(context, hItem, issueInfo, link)
        shareHelper.trackShare(hItem, issueInfo)
    }
}
