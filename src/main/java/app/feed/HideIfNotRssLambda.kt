package app.feed

import android.view.View
import app.config.AppConfig
import app.di5.AppRoot

/**
 * In app mode, hides the holder's status row unless the news feed source is the publications
 * RSS feed.
 */
object HideIfNotRssLambda : (ArticlePreviewViewHolder) -> Unit {
    override fun invoke(p1: ArticlePreviewViewHolder) {
        val config = AppRoot.instance().getAppConfiguration()

        if (config.appMode.isSmartEdition) {
            when (config.oemBuildParams.newsFeedApi) {
                AppConfig.NewsFeedApi.PublicationsRSSFeed -> { }
                else -> p1.statusFrame?.visibility = View.GONE
            }
        }
    }
}
