/*
 * Chooses the app's single feed from the OEM build parameters and keeps it in currentFeed.
 * FeedFactory.create checks in order: an empty feed when the news feed API is None, then a cached
 * bookmarks feed for a configured home collection, then a social-profile feed for a publisher
 * channel, and otherwise a cached latest-news feed. It then adds a TtsLanguageInjector to that
 * feed's handlers.
 */
package app.articles

import app.config.AppConfig
import app.di5.AppRoot
import app.model.UserProfile
import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

object FeedProvider {

    /**
     * Built once when FeedProvider is first accessed; create() assigns it as a side effect.
     */
    var currentFeed: BaseFeed = FeedFactory.create()


    object FeedFactory {

        fun create(): BaseFeed {
            val service = NewspaperUtils.getService()

            val config = AppRoot.getInstance().appConfiguration
            val injector = TtsLanguageInjector(AppRoot.getInstance().context)

            with(config.oemBuildParams) {
                when {
                    // A disabled news feed API gives an empty feed, with or without a service.
                    newsFeedApi == AppConfig.NewsFeedApi.None -> {
                        currentFeed = EmptyFeed(service)
                    }
                    homeCollectionId.isNotEmpty() -> {
                        val profile = publisherChannel
                        val collectionId = homeCollectionId
                        val collectionName = homeCollectionName
                        val collection = Collection().apply {
                            this.collectionId = collectionId
                            this.name = collectionName
                        }
                        // The publisher channel string serves as the profile id, and the cache key
                        // joins collectionz_ with the collection id, so collection abc gives
                        // collectionz_abc.
                        currentFeed = CachedProvider(BookmarksFeed(service, profile, collection), "collectionz_$homeCollectionId")
                    }
                    publisherChannel.isNotEmpty() -> {
                        val profile = UserProfile(publisherChannel, null)
                        currentFeed = SocialProfileFeed(service, profile)
                    }
                    else -> {
                        // The cache is keyed by service id, so a null service gives the key
                        // homefeed_null.
                        currentFeed = CachedProvider(LatestNewsFeed(service), "homefeed_${service?.id}")
                    }
                }
            }

            // The injector is added to whichever feed ends up current.
            currentFeed.listeners.add(injector)
            return currentFeed
        }
    }
}
