/*
 * Wraps another feed so its articles can be shown offline. While connected, pages come from the
 * wrapped feed, and each batch that feed reports through its progress listener is written to the
 * articles table under cacheFileName. While offline, the stored rows are read back through
 * CacheReader and parsed into article items. The first successful offline read sets cached, which
 * makes hasMore report true. Service changes and reset are passed on to the wrapped feed so the
 * two stay in step.
 */
package app.articles

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.di5.AppRoot as ServiceLocator
import cache.CollectionArticlesStore
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.Observable
import io.reactivex.Single
import app.catalog.items.ArticleItem
import com.google.gson.JsonElement
import app.catalog.items.ListItem
import json.JsonUtils
import app.logging.Logger2 as Logger
import app.article3.ArticleParser as ArticleJsonParser
import app.downloads.NetworkUtils as NetworkStatus
import java.io.IOException

class CachedProvider<T: BaseFeed>(val provider: T, val cacheFileName: String) : BaseFeed(provider.service) {
    /**
     * Set only by MarkLoadedAction after an offline read succeeds; hasMore reads it when there is
     * no connection.
     */
    var cached: Boolean = false
    val articleStore: CollectionArticlesStore = CollectionArticlesStore(ServiceLocator.getInstance().databaseHelper)

    init {
        // Routes the wrapped feed's progress reports into this wrapper, so articles are saved as
        // the wrapped feed loads them and no separate request is needed.
        provider.progressListener = Function3 { data, code, done -> notifyProgress(data, code, done) }
    }

    public override fun fetchPage(): Observable<List<ListItem>> {
        return when {
            NetworkStatus.isConnected() -> provider.fetchPage()
            else -> {
                val resultSource: Single<JsonArray> = Single.fromCallable(CacheReader(this))

                // Each stored element holds its article under "Data" or "data"; any read or parse
                // error produces an empty page instead of an error.
                resultSource
                    .map { array -> array.map<JsonElement, ListItem> { ArticleItem(ArticleJsonParser.parseArticle(JsonUtils.getObject(it, "Data", "data"))) } }
                    .doOnSuccess(Consumer(MarkLoadedAction(this as CachedProvider<BaseFeed>)))
                    .onErrorReturn { emptyList() }
                    .toObservable()
            }
        }
    }


    override fun getSourceName(): String {
        return provider.getSourceName()
    }

    override fun hasMore(): Boolean {
        return when {
            // Offline, paging continues once a cached read has succeeded; in every other case the
            // wrapped feed decides.
            !NetworkStatus.isConnected() && cached -> true
            else -> provider.hasMore()
        }
    }

    override fun prepareItems(list: List<ListItem>): Observable<List<ListItem>> {
        return provider.prepareItems(list)
    }

    /**
     * code and done are ignored; only the data batch is stored.
     */
    override fun notifyProgress(data: JsonArray, code: Int, done: Int) {
        try {
            saveArticles(data)
        } catch (e: IOException) {
            Logger.instance.log(e)
        }
    }

    override fun reset() {
        provider.reset()
    }

    override var service: Service?
        get() = super.service
        set(value) {
            // Both feeds get the new service, so the wrapped feed's requests use the same one.
            super.service = value
            provider.service = value
        }

    fun saveArticles(articles: JsonArray?) {
        if (articles == null) {
            return
        }

        val db: SQLiteDatabase = articleStore.databaseHelper.database
        // All inserts of a batch share one transaction, which is committed after the loop and
        // ended in finally even when something throws.
        db.beginTransaction()
        try {
            for (json in articles) {
                try {
                    val article = ArticleJsonParser.parseArticle(JsonUtils.getObject(json, "Data", "data"))
                    // The loop stops at the first article with no blocks, so later articles in the
                    // batch are not saved, while the rows already inserted are still committed.
                    if (article.blocks.isNotEmpty()) {
                        val cv = ContentValues().apply {
                            put("article_id", article.baseLongArticleId)
                            put("collection_id", cacheFileName)
                            put("article_json", json.toString())
                        }
                        // insertOrThrow throws when an insert fails, for example on a constraint
                        // violation; only that article is skipped.
                        db.insertOrThrow("articles", null, cv)
                    } else {
                        break
                    }


                } catch (t: Throwable) {
                    //skip saving article
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {

        } finally {
            db.endTransaction()
        }
    }
}
