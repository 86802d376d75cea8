/*
 * Decides whether read-later is offered and toggles an article's read-later state. toggleReadLater
 * first flips the article's local ids and refreshes the view, then fetches the article's
 * collections from the server. The reply resets the ids and decides what to send back: an empty
 * set if the article already belongs to a collection, otherwise only read-later. If the request
 * fails, onError flips the local state again.
 */
package articles2

import app.article2.Article
import app.catalog2.MultiFunctionAdapter
import app.di5.AppRoot
import app.events2.ArticleEvent
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.Completable
import app.cache4.EventBus
import io.reactivex.internal.observers.BlockingMultiObserver as BlockingObserver
import app.social.CollectionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * True when collections are on for the service or either bookmarks flag is set.
 */
fun isReadLaterAvailable(service: Service): Boolean {
    return service.isCollectionsEnabled() ||
            AppRoot.getInstance().appConfiguration.featureFlags.isBookmarksDialogEnabled ||
            AppRoot.getInstance().appConfiguration.featureFlags.isBookmarksEnabled
}

fun toggleReadLater(service: Service, article: Article, updateViewAction: () -> Unit): Completable {
    val compo = CollectionRepository
    // Built locally; only its collectionId reaches the article's ids.
    val readLaterCollection = Collection().apply {
        collectionId = "readlater"
        name = "Read later"
        type = 1
    }
    val body = article.legacyBody
    val ids = article.ids
    // An article counts as saved when it has a non-empty legacyBody or any id. A saved article is
    // cleared; any other gets the "readlater" id.
    if (!body.isNullOrEmpty() || !ids.isEmpty()) {
        ids.clear()
        article.legacyBody = null
    } else {
        ids.add(readLaterCollection.collectionId)
    }
    // Called before the request, so the view shows the new state straight away.
    updateViewAction.invoke()

    val request = compo.fetchArticleCollections(service, article.getDisplayTitle())
    val onCollectionsLoaded: (JsonElement) -> Unit = { element ->
        val collections = LinkedHashSet<Collection>()
        val json = element.asJsonObject.getAsJsonArray("collections")
        article.setIdsFromJson(json)

        if (article.hasIds()) {
            // The server's ids decide the direction. An article already in a collection is sent an
            // empty set, which removes it from all of them; otherwise it is sent read-later only.
            collections.clear()
        } else {
            collections.add(readLaterCollection)
        }

        // waits until the collections update has finished
        val update = compo.updateArticleCollections(service, article, collections)
        val observer = BlockingObserver<Any>()
        update.subscribe(observer)
        observer.blockingGet()

        val ids = article.ids
        if (collections.isEmpty()) {
            // The local ids are made to match the set that was sent.
            ids.clear()
            article.legacyBody = null
        } else {
            ids.add(readLaterCollection.collectionId)
        }

        AppRoot.getInstance().uiTracker.trackArticle(article)
        EventBus.post(ArticleEvent(article))
    }
    // Flips the local state from its current value: ids present are cleared, otherwise "readlater"
    // is added along with a random legacyBody.
    val onError: (Throwable) -> Unit = {
        val ids = article.ids
        if (!ids.isEmpty()) {
            ids.clear()
            article.legacyBody = null
        } else {
            ids.add(readLaterCollection.collectionId)
            // A non-empty legacyBody also counts as saved for the check at the next toggle.
            article.legacyBody = UUID.randomUUID().toString()
        }
    }

    // The reply goes straight to onCollectionsLoaded (MultiFunctionAdapter would cast its Unit to a Triple).
    val mapped = request.map { onCollectionsLoaded(it) }
    // ignoreElement drops the mapped value, so callers only see completion or an error, delivered
    // on the main thread.
    val completable = mapped.ignoreElement().observeOn(AndroidSchedulers.mainThread())
    // doOnError runs onError, and the error still reaches the subscriber.
    return completable.doOnError(onError)
}
