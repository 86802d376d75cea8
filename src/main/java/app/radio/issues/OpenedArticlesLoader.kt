/*
 * Restores reading progress for an issue from the radio issue table, querying by the issue's
 * service id and the issue. Each row sets the current article and section and adds opened article
 * ids. An issue without a service is left unchanged.
 */
package app.radio.issues

import android.text.TextUtils
import app.radio.model.IssueData
import xq.RadioIssueTable

internal object OpenedArticlesLoader : Function1<IssueData, Unit> {

    override fun invoke(issue: IssueData) {
        val service = issue.service
        if (service != null) {
            val serviceId = service.id
            val cursor = RadioIssueTable.query(serviceId, issue)
            cursor?.use {
                val articleIndex = cursor.getColumnIndex("current_article")
                val sectionIndex = cursor.getColumnIndex("current_section")
                val openedArticlesIndex = cursor.getColumnIndex("opened_articles")

                while (cursor.moveToNext()) {
                    // When several rows match, the values from the last row remain.
                    issue.currentArticle = cursor.getInt(articleIndex)
                    issue.currentSection = cursor.getInt(sectionIndex)
                    val openedArticles = cursor.getString(openedArticlesIndex)
                    // Values of two characters or fewer, such as [], hold no ids, while [a,b]
                    // yields a and b. Pieces are not trimmed, so [a, b] gives " b".
                    if (!TextUtils.isEmpty(openedArticles) && openedArticles.length > 2) {
                        // remove [ and ]
                        val split = openedArticles.substring(1, openedArticles.length - 1).split(",")
                        issue.openedArticles.addAll(split.map { it }.distinct())
                    }
                }
            }
        }
    }
}
