/*
 * Shares the article's headline and the link, separated by a blank line, with the article's
 * section passed as the issue, then tracks the share.
 */
package app.share

import android.app.Activity
import app.article2.Article

class ShareLinkHandler(val hItem: Article, val shareHelper: ArticleSharer, val context: Activity) : (String) -> Unit {

    override operator fun invoke(link: String) {
        // A missing headline gives an empty title, so the message then starts with the blank line.
        val articleTitle = if (hItem.getHeadline(true) != null) hItem.getHeadline(true).text else ""
        val issue = hItem.section
        val message = String.format("%s\n\n%s", articleTitle, link)
        shareHelper.shareText(context, hItem, issue, message)
        shareHelper.trackShare(hItem, hItem.section)
    }
}
