/*
 * Creates the cached provider for the user's read-later collection, wrapping a bookmarks feed
 * built for that collection.
 */
package app.articles

import app.di5.AppRoot as ServiceLocator
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.calrilor.handlers.NewspaperUtils as CurrentService

object ReadLaterProviderFactory {
    fun createReadLaterProvider(): CachedProvider<*> {
        val currentSettings = CurrentService.getService()
        val userSettings = CurrentService.getService()
        // userId is the service's userId as text only when a service and its userInfo both exist;
        // otherwise it is null, and the cache name becomes "collection_null".
        val userId = if (userSettings != null) {
            userSettings.userInfo?.let { userSettings.userId.toString() }
        } else {
            null
        }
        val context = ServiceLocator.getInstance().context
        val collection = Collection()
        collection.collectionId = "readlater"
        collection.name = "Read later"
        collection.type = 1

        // The language injector is registered as a listener of the cached provider before it is returned.
        val container = TtsLanguageInjector(context)
        container.applyFilter = true
        // The cache name carries the user id, so rows saved for different users are stored under
        // different collection ids in the articles table.
        val p = CachedProvider(
            BookmarksFeed(
                currentSettings, userId, collection,
                true, true
            ), "collection_$userId"
        )
        p.listeners.add(container)
        return p
    }
}
