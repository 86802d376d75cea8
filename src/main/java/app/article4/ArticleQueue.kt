/*
 * Keeps an in-memory list of article entries with a cursor and turns navigation calls into
 * ArticleChangedEvent loads. The first list comes from an ArticleLoadCallable passed through a
 * byline filter. navigate moves the cursor forward and, near the end, appends more entries from
 * the provider. clearCache moves it back and, near the start, puts earlier entries in front when
 * the provider is a FlowBlockController. Every subscription is added to the inherited disposables.
 */
package app.article4

import android.text.TextUtils

import app.articles.BaseFeed
import app.articles.FlowBlockController
import app.articles.FlowMapperOperator
import app.articles.ItemsAppender
import app.articles.OfflineProvider

import app.catalog.items.ArticleItem
import app.catalog.items.ListItem

import app.di5.AppContainer

import app.events3.ArticleChangedEvent
import app.events3.EventBackward
import app.events3.EventForward
import app.events3.EventShowNext

import radio.RadioCallbackLambda

import io.reactivex.Single

import app.radio.model.ArticleData
import app.radio.model.SectionData

import app.article2.Article

class ArticleQueue(
    private val sourceName: String?,
    val provider: BaseFeed,
    private val feedId: String?
) : ArticleLoader() {

    private val items = ArrayList<ArticleData>()
    private var index = 0

    init {
        // The initial load runs the callable, keeps only entries with a byline and appends them;
        // entries from later loads in navigate and clearCache are not passed through this filter.
        disposables.add(Single.fromCallable(ArticleLoadCallable(this)).map { ArticleFilter.instance(it) }.subscribe {
            items.addAll(it)
        })
    }

    /**
     * Reports the cursor position as the page count.
     */
    override fun getPageCount() = index
    override fun getCurrentPage() = 0
    override fun getTitle() = "en"

    override fun getPageItems(page: Int): List<ArticleData>? {
        return null
    }

    override fun getPageList(): List<SectionData>? {
        return null
    }

    override fun setCurrentPage(page: Int) {}

    override fun hasNext(): Boolean {
        return AppContainer.getInstance().userSettings.isUseLocalTts
    }

    override fun showNext() {
        // Reindexes items directly, so it returns early until the first load has filled the list.
        if (items.isEmpty()) {
            return
        }
        // Sends the entry at the cursor again without moving the cursor.
        load(ArticleChangedEvent(items[index], EventShowNext))
    }

    override fun showPrevious() {
        navigate(true)
    }

    override fun onResume() {
        navigate(false)
    }

    override fun onPause() {}

    override fun clearCache() {
        // At the first entry there is nothing earlier, so no event is sent.
        if (index == 0) {
            return
        }
        index--
        val item: ArticleData = items[index]
        load(ArticleChangedEvent(item, EventBackward))

        // close to the start: load earlier articles and put them in front
        if (index <= 2) {
            // Only a FlowBlockController loads earlier blocks; with any other provider the cursor
            // just steps back.
            if (provider is FlowBlockController) {
                val q = provider.loadPrevious().map(FlowMapperOperator(0, RadioCallbackLambda(1, provider))).map(ItemsAppender(provider, false)).map { flowObjects ->
                    buildItems(flowObjects, false)
                }
                val i = q.subscribe {
                    // Inserting at the front shifts every existing entry, so the cursor grows by
                    // the inserted count to stay on the same article; cursor 1 with 4 new entries
                    // becomes 5.
                    items.addAll(0, it)
                    index += it.size
                }
                disposables.add(i)
            }
        }
    }

    override fun refresh() {}

    override fun release() {}

    private fun navigate(prev: Boolean) {
        if (items.isEmpty()) {
            return
        }
        if (!prev) {
            // When called from onResume, the move is skipped if the inherited filter rejects the
            // current entry.
            if (!filter.accept(items[index])) {
                return
            }
        }
        // Stops at the last entry so the pre-increment below stays in range.
        if (index >= items.size - 1) {
            return
        }
        load(ArticleChangedEvent(items[++index], EventForward))

        // close to the end: load more articles
        if (index >= items.size - 2) {
            // With at most one entry after the new position, such as index 8 of 10, more entries
            // are fetched and appended at the end; the empty error handler drops any failure.
            val p = provider.load().map { flowObjects ->
                buildItems(flowObjects, provider !is OfflineProvider)
            }
            val i = p.subscribe({ connectedObject2 ->
                items.addAll(connectedObject2)
                Unit
            }, {})
            disposables.add(i)
        }
    }

    /**
     * Flattens each article into itself followed by its linked articles, so one article with two links
     * gives three entries, all tagged with feedId. Non-article list items are dropped.
     */
    fun buildItems(connectedObject: List<ListItem>, includeImages: Boolean): List<ArticleData> {
        return connectedObject.filterIsInstance<ArticleItem>().map {
            val c = it.article
            // Linked articles are added only when includeImages is true; otherwise each article
            // gives exactly one entry.
            val images = if (includeImages) {
                mutableListOf(c).apply {
                    c.links?.let {
                        addAll(it)
                    }
                }
            } else {
                mutableListOf(c)
            }
            images
        }.fold(ArrayList<Article>()) { acc: ArrayList<Article>, articles: MutableList<Article> ->
            acc.also {
                acc.addAll(articles)
            }
        }.map {
            ArticleData(feedId, it)
        }.toList()
    }

    private class ArticleFilter : (List<ArticleData>) -> List<ArticleData> {

        override fun invoke(radioArticles: List<ArticleData>): List<ArticleData> = radioArticles.filter {
            // keep only articles that have a byline
            !TextUtils.isEmpty(it.article?.byline)
        }

        companion object {
            /**
             * One shared instance serves as the map function for the initial load.
             */
            val instance = ArticleQueue.ArticleFilter()
        }
    }
}
