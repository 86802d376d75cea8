/*
 * Drops the first feed item whose collection id matches the view model's current collection, sets
 * the feed title and publishes the feed as the hub state.
 */
package app.collection

import articles2.HomeFeed
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.downloads.Resource

class CollectionRemover(private val viewModel: CollectionViewModel, private val title: String) :
    (HomeFeed) -> Unit {
    override fun invoke(feed: HomeFeed) {
        // Drop the collection that is currently shown from the feed.
        for (i in 0 until feed.size) {
            val item = feed[i]
            if (item.collectionId == viewModel.collection?.collectionId) {
                feed.removeAt(i)
                // Stopping after one removal is needed: the range was fixed at the starting size,
                // so continuing would skip the shifted item and could read past the end.
                break
            }
        }
        feed.title = title
        viewModel.hubState.value = Resource.Success(feed, false)
    }
}
