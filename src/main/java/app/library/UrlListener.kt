/*
 * Handles the closing text of a URL element during activation parsing. With holder 0 the target is
 * a downloader: the URL's JSON is fetched on an IO thread while the parsing thread blocks, and
 * each page's Articles array is stored for the item. Any other holder treats the target as a list
 * of strings and adds the URL to it.
 */
package app.library

import timber.log.Timber

import io.reactivex.schedulers.Schedulers

import android.net.Uri
import android.sax.EndTextElementListener
import app.di5.AppRoot
import app.db2.IssueArticleDao
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.RestRequest

/**
 * Handles the text of URL elements in an activation response
 */
class UrlListener(val holder: Int, val target: Any) : EndTextElementListener {
    override fun end(body: String?) {
        when (holder) {
            HOLDER_DOWNLOADER -> {
                (target as MyLibraryItemDownloader).let { downloader ->
                    val item = downloader.item
                    val repository = downloader.repository
                    try {
                        // A null body does nothing.
                        body?.run {
                            // The request skips basic auth and is not cached, and blockingGet
                            // holds this parsing thread until the JSON arrives.
                            val response = RestRequest(
                                    AppRoot.getInstance()
                                            .serviceManager
                                            .activeService,
                                    Uri.parse(body).toString(), ""
                            ).apply {
                                skipBasicAuth = true
                                cacheable = false
                            }
                                    .get()
                                    .subscribeOn(Schedulers.io())
                                    .blockingGet() as JsonElement?
                            if (response != null
                                    && response.asJsonObject.has("Pages")
                                    && !response.asJsonObject.get("Pages").isJsonNull) {

                                val pages = response.asJsonObject.get("Pages").asJsonArray

                                pages.forEach {
                                    val page = it.asJsonObject

                                    // Pages without an Articles value are skipped; a missing or
                                    // null Pages value adds nothing at all.
                                    if (page.has("Articles")
                                            && !page.get("Articles").isJsonNull) {

                                        val articles = page.asJsonObject.get("Articles").asJsonArray
                                        IssueArticleDao(AppRoot.getInstance().dataStorage).insertArticles(item, articles)
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Any failure, from the request or from JSON of another shape, is logged
                        // and swallowed, so the parse goes on.
                        Timber.e(e)
                    }
                }
            }
            else -> {
                val files = target as MutableList<String>
                // Empty text and duplicates are skipped: the bodies a, a and an empty string leave
                // the list as [a].
                if (!body.isNullOrEmpty() && !files.contains(body)) {
                    files.add(body)
                }
            }
        }
    }

    companion object {
        /** Kind that loads the layout JSON of the downloader's item */
        private const val HOLDER_DOWNLOADER = 0
    }
}
