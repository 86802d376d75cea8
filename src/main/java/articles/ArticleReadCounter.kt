/*
 * Runs as an Rx Action: each run adds one read to a counter in the state preferences, fires at
 * most one milestone event and then marks the article view model initialized.
 */
package articles

import android.content.SharedPreferences
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.articles.ArticleViewModel
import io.reactivex.functions.Action

// Counts article reads and reports the 10 and 30 read milestones once each.
class ArticleReadCounter(articleModel: ArticleViewModel): Action {
    private val articleModel: ArticleViewModel = articleModel
    override fun run()
    {
        val userSettings = AppRoot.getInstance().userSettings
        val prefs: SharedPreferences = userSettings.statePrefs

        var readCount = prefs.getInt("article_reads_count", 0)
        prefs.edit().putInt("article_reads_count", ++readCount).apply()

        // The else-if lets only one milestone fire per run. On the 10th read the 10 flag is set;
        // on the 30th read the 30 check comes first and wins. Each saved flag stops its event from
        // firing again.
        if (readCount >= 30 && !prefs.getBoolean("article_30_reads", false)) {
            articleModel.getAnalyticsService().trackArticle30Reads()
            prefs.edit().putBoolean("article_30_reads", true).apply()
        } else if (readCount >= 10 && !prefs.getBoolean("article_10_reads", false)) {
            articleModel.getAnalyticsService().trackArticle10Reads()
            prefs.edit().putBoolean("article_10_reads", true).apply()
        }
        articleModel.initialized = true
    }
}
