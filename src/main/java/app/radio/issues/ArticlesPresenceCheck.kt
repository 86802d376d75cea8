/*
 * Counts articles across all sections of an issue and throws NoArticlesForRadioException when the
 * total is zero.
 */
package app.radio.issues

import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException
import app.radio.model.IssueData

internal object ArticlesPresenceCheck : Function1<IssueData, Unit> {

    override fun invoke(issue: IssueData) {
        val count = issue.sections.sumOf { it.articles.size }
        if (count == 0) {
            throw NoArticlesForRadioException()
        }
    }
}
