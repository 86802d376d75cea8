/*
 * Success path of the bookmarked page-set fetch. It reads the Newspaper object from the JSON
 * result for its title, reading direction and masthead ids, then builds a masthead URL. It passes
 * all of these to the holder's setPageSet.
 */
package app.feed

import json.JsonUtils
import articles2.CardData as ArticleNamedPageSet
import app.theme.ThemeUtils
import articles2.ConfigLoader as AppConfig
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import listeners.ArticleListener
import com.google.gson.JsonElement
import com.evsanor.theborneopost.android.R

class MastheadUrlLambda(val holder: BookmarksPageSetViewHolder, val pageSet: ArticleNamedPageSet, val listener: ArticleListener, val layoutManager: ArticlePreviewLayoutManager) : (Any) -> Unit {
    override fun invoke(p0: Any) {
        // A missing Newspaper, IsRightToLeft or Name key throws here; nothing in this method
        // catches it.
        val IssueJson = (p0 as JsonElement).asJsonObject["Newspaper"].asJsonObject
        val isRightToLeft = IssueJson["IsRightToLeft"].asBoolean
        val title = IssueJson["Name"].asString
        val masthadeHeight = holder.statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)

        val imageUrl = holder.statusView.context.let {
            val isDarkTheme = ThemeUtils.isDarkTheme(it)
            // Mastheads is accepted under either key spelling; without it there is no image.
            val masthead = JsonUtils.getObject(IssueJson, "Mastheads", "mastheads")
            if (masthead != null) {

                val colorImageId = JsonUtils.getString(masthead, null, "ColorImageId", "colorImageId")
                // Either id may be null. Each theme falls back to the other id, so the dark theme
                // with only a ColorImageId still gets a URL, and two null ids give no image.
                val whiteImageId = JsonUtils.getString(masthead, null, "WhiteImageId", "whiteImageId")

                // The dark theme prefers the white masthead, the light theme the colored one
                if (isDarkTheme) {
                    (whiteImageId ?: colorImageId)?.let { imageId ->
                        (AppConfig.get().value as AppConfig).name + imageId + "?encoding=png" + "&height=" + masthadeHeight
                    }
                } else {
                    (colorImageId ?: whiteImageId)?.let { imageId ->
                        (AppConfig.get().value as AppConfig).name + imageId + "?encoding=png" + "&height=" + masthadeHeight
                    }
                }
            } else null
        }


        // This runs on the main thread because the fetch is observed there.
        holder.setPageSet(pageSet, title, imageUrl, isRightToLeft, listener, layoutManager)
    }
}
