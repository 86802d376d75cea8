/*
 * Loads the provider's current data as article entries through the queue's buildItems, adding
 * linked articles unless the provider is offline.
 */
package app.article4

import app.articles.OfflineProvider

import java.util.concurrent.Callable

import app.radio.model.ArticleData

class ArticleLoadCallable(private val queue: ArticleQueue) : Callable<List<ArticleData>> {

    override fun call(): List<ArticleData> {
        val items = queue.provider.loadedData
        return queue.buildItems(items, queue.provider !is OfflineProvider)
    }


}
