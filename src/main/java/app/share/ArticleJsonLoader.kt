/*
 * Maps a JSON element to a pending direct link for the held page set, requested with an empty
 * language set, then pairs the link with the JSON's issue value.
 */
package app.share

import android.app.Activity
import articles2.PageSet
import com.google.gson.JsonElement

class ArticleJsonLoader(val shareHelper: ArticleSharer, val context: Activity, val pageSet: PageSet) : (JsonElement) -> Any {

    override operator fun invoke(json: JsonElement): Any {
        val service = pageSet.service
        val language = emptySet<Int>()
        return shareHelper.linkCreator.createDirectLink(context, service, null, null, pageSet, language)
            .map(PageViewEventHandler(0, IssueLinkBuilder(json)))
    }
}
