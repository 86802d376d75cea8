/*
 * Loads, caches and changes the user's collections, both online and offline. Online, the
 * collection list comes from CollectionRequests and is saved to the "collections_cache" file.
 * Offline, that file is read back instead, and collection changes for an article become offline
 * actions. updateCollectionsCache finds one entry of the cached array, applies a consumer to it
 * and rewrites the file. Each instance subscribes on creation to ServicePairEvent, filtered by
 * ActionFilter and handled on the io scheduler by ActionCallback.
 */
package app.social

import actions.ArticleCollectionAction
import actions.OfflineAction
import android.content.Context
import android.text.TextUtils
import app.auth.ActionCallback
import app.cache4.ServiceLocator
import app.catalog.load.FileCacheWriter
import app.catalog2.CollectionRequests
import app.events2.ServicePairEvent
import app.article2.Article
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.di5.AppContainer
import streams.IoUtils
import json.JsonUtils
import app.downloads.NetworkUtils
import yr.OfflineActionValues
import java.io.IOException
import java.util.Date
import java.util.HashSet

class CollectionRepository {

    init {
        // The returned Disposable is not kept, and every new instance adds its own subscription.
        val events = ServiceLocator.instance.toObservable(ServicePairEvent::class.java)
        events.filter(ActionFilter())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(ActionCallback(this))
    }

    fun loadCollections(service: Service): io.reactivex.Single<JsonElement> {
        // On success, online results are passed to FileCacheWriter (with 3 and this repository);
        // offline falls back to the cache file.
        return if (NetworkUtils.isOnline()) {
            (CollectionRequests.getCollections(service) as io.reactivex.Single<JsonElement>).doOnSuccess(FileCacheWriter(3, this))
        } else {
            // A duration of 0 never expires the cache, so any existing file is used however old.
            if (isCacheFresh(0L, "collections_cache")) {
                io.reactivex.Single.fromCallable(CachedFeed("collections_cache"))
            } else {
                // no cache yet: start from an empty array
                val emptyList = ArrayList<Any>()
                val array = JsonArray()
                array.addAll(JsonUtils.toJsonArray(emptyList))
                io.reactivex.Single.just<JsonElement>(array)
            }
        }
    }

    companion object {
        @JvmStatic
        fun fetchArticleCollections(service: Service, articleId: String): io.reactivex.Single<JsonElement> {
            // Returns the raw JSON of the collections that hold one article, with no caching or
            // offline fallback.
            return RestRequest(service, "v1/articles/$articleId/collections/").get()
        }

        /**
         * Deletes the file when it is older than the given duration (0 keeps it);
         * returns whether a usable file is left.
         */
        fun isCacheFresh(duration: Long, filename: String): Boolean {
            // Example: with a duration of 60000 and a file modified 2 minutes ago, lastModified +
            // 60000 <= now, so the file is deleted and the result is false; for a file modified 30
            // s ago the result is true.
            AppContainer.getInstance().context.getFileStreamPath(filename).run {
                if (exists()) {
                    if (duration != 0L && lastModified() + duration <= Date().time) {
                        delete()
                    } else {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Reads the id of an already stored matching action, if any, and defers the work to ActionIdCall.
         * @param service service associated with the action
         * @param action action to be stored
         */
        fun fetchActionId(service: Service, action: OfflineAction): io.reactivex.Single<Long?> {
            var fetched: Long? = null
            // The query runs eagerly at call time and only ActionIdCall is deferred. Only the
            // first row is read; a null cursor, no rows or no "action_id" column leave the id
            // null.
            val cursor = OfflineActionValues.queryAction(service, action)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex("action_id")
                    if (index >= 0) {
                        fetched = cursor.getLong(index)
                    }
                }
                cursor.close()
            }
            return io.reactivex.Single.fromCallable(ActionIdCall(fetched, service, action))
        }

        @JvmStatic
        fun updateArticleCollections(
            service: Service,
            article: Article,
            collections: HashSet<Collection>
        ): io.reactivex.Completable {
            return if (NetworkUtils.isOnline()) {
                val articleId = article.baseLongArticleId
                val collectionIds = Collection.toIdSet(collections)

                // An empty id set means the article belongs to no collection, so a delete request
                // is sent instead of a PUT.
                if (collectionIds.isEmpty()) {
                    CollectionRequests.deleteArticleCollections(service, articleId)
                } else {
                    RestRequest(service, "v1/articles/$articleId/collections/").run {
                        body = CollectionRequests.buildCollectionsJson(collectionIds).toString()
                        // Only the success or failure of the PUT reaches the caller; its body is
                        // discarded.
                        io.reactivex.Completable.fromSingle(put())
                    }
                }
            } else {
                val articleId = article.baseLongArticleId
                val action = ArticleCollectionAction()
                action.actionOnItem = articleId
                val collectionIds = hashSetOf<String>()
                val offlineCollectionIds = hashSetOf<String>()

                collections.forEach { collection ->
                    val offlineId = collection.offlineId
                    // An offline id of -1 marks a collection with a server id, and its
                    // collectionId is used. Any other offline id, or none, goes into
                    // offline_collections.
                    if (offlineId == null || offlineId != -1L) {
                        offlineCollectionIds.add(collection.offlineId.toString())
                    } else {
                        collectionIds.add(collection.collectionId)
                    }
                }

                action.data = JsonObject().apply {
                    addProperty("article_id", articleId)
                    // Ids are comma-joined in HashSet order; for example, ids "a" and "b" give
                    // "a,b" or "b,a".
                    addProperty("collections", TextUtils.join(",", collectionIds))
                    addProperty("offline_collections", TextUtils.join(",", offlineCollectionIds))
                }
                // Completes when fetchActionId's Single succeeds, which is where ActionIdCall runs
                // with the built action.
                io.reactivex.Completable.fromSingle(fetchActionId(service, action))
            }
        }

        /**
         * Applies the consumer to the cached entry matching the collection
         * (by offline id when the collection has no id) and saves the cache.
         */
        @Throws(IOException::class)
        fun updateCollectionsCache(
            collection: Collection,
            consumer: io.reactivex.functions.BiConsumer<JsonArray, JsonElement>
        ): JsonArray {

            // Fails if "collections_cache" is missing (FileNotFoundException) or does not hold a
            // JSON array (asJsonArray throws).
            val jsonArray = JsonParser()
                .parse(IoUtils.readStream(AppContainer.getInstance().context.openFileInput("collections_cache")).toString())
                .asJsonArray

            // Collections with an empty collectionId are matched by offline_id, and their
            // offlineId must then be non-null.
            val byOfflineId = TextUtils.isEmpty(collection.collectionId)
            var found: JsonElement? = null
            for (i in 0 until jsonArray.size()) {
                val element = jsonArray.get(i)
                val matches = if (byOfflineId) {
                    // Entries without offline_id read as 0.
                    collection.offlineId!! == JsonUtils.getLong(element.asJsonObject, "offline_id", 0L)
                } else {
                    collection.collectionId == JsonUtils.getString(element.asJsonObject, "id", "")
                }
                // Only the first matching entry is handed to the consumer.
                if (matches) {
                    found = element
                    break
                }
            }

            // With no match, the file is left as it was and the parsed array is still returned.
            if (found != null) {
                consumer.accept(jsonArray, found)

                AppContainer.getInstance().context.run {
                    // MODE_PRIVATE overwrites the whole file with the updated array.
                    openFileOutput("collections_cache", Context.MODE_PRIVATE).run {
                        write(jsonArray.toString().toByteArray())
                        close()
                    }
                }
            }
            return jsonArray
        }
    }
}
