/*
 * Shared loading pipeline for article feeds: a subclass supplies fetchPage, and load passes each
 * page through PageItemsMapper, prepareItems and an ItemsAppender. parseFeed and prepareItems find
 * articles that arrive without their full data, fetch them by id through fetchByIds and merge them
 * back. loadedData and loadedArticles hold what has been loaded, and addArticle, replaceArticle
 * and removeArticle edit them. Changes to loadedArticles reach the listener's view model through
 * notifyArticlesChanged.
 */
package app.articles

import app.adapters.PageItemsMapper
import app.article2.Article
import app.catalog.items.ArticleItem
import app.catalog.items.ArticleParser
import app.catalog.items.IssueItem
import app.catalog.items.ListItem
import app.catalog.load.CollectionsMapper
import app.catalog2.ArticleRequests
import app.downloads.NetworkUtils
import articles.RetryWithDelay as ArticleFeedListener
import json.JsonUtils
import app.logging.Logger2
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.articles.ArticleState
import com.evsanor.pressreader.android.flow.articles.ArticleViewModel

abstract class BaseFeed(open var service: Service?) {
    var progressListener: io.reactivex.functions.Function3<JsonArray, Int, Int, Unit>? = null
    /**
     * Once set, it must be an ArticleFeedListener whose state is an ArticleViewModel, because
     * notifyArticlesChanged casts it to both.
     */
    var listener: FeedListener? = null
    /**
     * fetchByIds sends this with every by-id request under the key language, as null when unset.
     */
    var language: String? = null
    val listeners: MutableList<ArticleHandler> = mutableListOf()
    open var loadedData: MutableList<ListItem> = mutableListOf()
    open var loadedArticles: MutableList<Article> = mutableListOf()

    abstract fun fetchPage(): io.reactivex.Observable<List<ListItem>>
    abstract fun hasMore(): Boolean
    abstract fun getSourceName(): String
    abstract fun reset()
    /**
     * Titles act as identity. An already loaded title is rejected with false and nothing is
     * notified. A new article goes to the front of loadedArticles and the view model is updated.
     */
    fun addArticle(article: Article): Boolean{
        //check for duplicates first
        if(loadedArticles.any {x -> x.title == article.title }){
            return false
        }else{
            loadedArticles.add(0, article)
            notifyArticlesChanged()
            return true
        }

    }

    /**
     * Every loaded article with the same title is swapped for the given one, in loadedArticles and
     * as a fresh ArticleItem in loadedData; other items keep their places.
     */
    open fun replaceArticle(article: Article){
        loadedArticles.replaceAll {
            if (it.title == article.title)
                article
            else
                it
        }

        loadedData.replaceAll {
            if (it is ArticleItem && it.article.title == article.title)
                ArticleItem(article)
            else
                it
        }
    }


    open fun onStart() {}

    /**
     * Only entries of type 1 that came without a Data object need a by-id fetch. Keys are read
     * capitalized first, then lowercase, and an entry with neither form of Id or Type throws.
     * Example: entries a (type 1, no data), b (type 1 with data) and c (type 2) put only a in the
     * set.
     */
    open fun parseFeed(jsonArticles: JsonArray, extraParams: HashMap<String, String?>): io.reactivex.Single<List<ListItem>> {
        val articleIds = HashSet<String>()

        for (articleItem in jsonArticles) {

            val jsonItem = articleItem.asJsonObject

            val articleId = if (jsonItem.has("Id")) jsonItem.get("Id").asString else jsonItem.get("id").asString
            val type = if (jsonItem.has("Type")) jsonItem.get("Type").asInt else jsonItem.get("type").asInt
            val jsonData = JsonUtils.getObject(jsonItem, "Data", "data")

            if (type == 1 && jsonData == null) {
                articleIds.add(articleId)
            }
        }

        // With nothing to fetch, ItemsUpdateTask turns the raw array into items; otherwise
        // JsonArticlesMerger merges the fetched articles into it on the computation scheduler.
        // Either way, ArticleParser builds the list items last.
        val articlesSingle = if (articleIds.size == 0) {
            io.reactivex.Single.fromCallable(ItemsUpdateTask(this, jsonArticles))
        } else {
            fetchByIds(articleIds, extraParams).observeOn(io.reactivex.schedulers.Schedulers.computation()).map(JsonArticlesMerger(this, jsonArticles))
        }

        return articlesSingle.map(CollectionsMapper(ArticleParser()))
    }


    /**
     * The caller's map is changed in place, so each call to getExtraParams gives a new map that is
     * not shared between requests.
     */
    fun fetchByIds(articleIds: HashSet<String>, parameters: HashMap<String, String?>): io.reactivex.Single<JsonElement> {
        parameters["language"] = language

        @Suppress("UNCHECKED_CAST")
        return ArticleRequests.getItems(service, articleIds, getSourceName(), parameters) as io.reactivex.Single<JsonElement>
    }


    /**
     * Runs the article listeners on every article, then loads the feed items not already covered
     * by the article's links. The list is typed without wildcards, so Java feeds override it
     * with List<ListItem>, as they do addData.
     */
    open fun prepareItems(result: List<@JvmSuppressWildcards ListItem>): io.reactivex.Observable<List<ListItem>> {
        val articleIds = HashSet<String>()
        for (item in result) {
            if (item is ArticleItem) {
                val article = item.article

                for (mListener in listeners) {
                    mListener.onArticle(article)
                }
                if (article.links == null) {
                    continue
                }

                feedItemLoop@ for (feedItem in article.feedItems) {
                    // feed items whose article is already among the links are not loaded again
                    if (article.links != null) {
                        for (link in article.links!!) {
                            if (feedItem.id == link.slug) {
                                continue@feedItemLoop
                            }
                        }
                    }

                    // Feed items without an id are skipped, and the set keeps an id only once when
                    // several articles share it.
                    feedItem.id?.let { articleIds.add(it) }
                }
            }
        }
        // If the device is offline or nothing is missing, the page goes on unchanged; otherwise
        // ArticlesMerger folds the fetched articles into it.
        return if (articleIds.isEmpty() || !NetworkUtils.isNetworkAvailable()) {
            io.reactivex.Observable.just(result)
        } else
            fetchByIds(articleIds, getExtraParams()).map(ArticlesMerger(this, result))
                .toObservable()
    }

    open fun getExtraParams() = HashMap<String, String?>()

    open fun addData(result: List<@JvmSuppressWildcards ListItem>) {
        loadedData.addAll(result)
    }

    /**
     * A failure inside progressListener is logged and swallowed, so it never breaks the load.
     */
    open fun notifyProgress(result: JsonArray, progress: Int, delay: Int) {
        if (progressListener != null) {
            try {
                progressListener!!.apply(result, 1, delay)
            } catch (ex: Exception) {
                Logger2.log(ex)
            }
        }
    }

    /**
     * The page is mapped to items, then prepared (listeners plus the by-id fetch), and only then
     * appended through ItemsAppender.
     */
    fun load(): io.reactivex.Observable<List<ListItem>> {
        val page = fetchPage().map(PageItemsMapper(this))
            .flatMap { prepareItems(it) }
        return page.map(ItemsAppender(this, true))
    }

    /**
     * Only the first match is removed. An ArticleItem matches by title, leaves both lists and
     * notifies the view model; an IssueItem matches when its issueId equals the argument and
     * leaves loadedArticles alone. Leaving the loop right after removeAt keeps the index walk
     * valid.
     */
    fun removeArticle(articleTitle: String) {
        for (i in loadedData.indices) {
            val item = loadedData[i]
            if (item is ArticleItem && (articleTitle == item.article.title)) {
                val articleToRemove = item.article
                loadedArticles.remove(articleToRemove)
                notifyArticlesChanged()
                loadedData.removeAt(i)
                return
            }
            else if ((item is IssueItem && item.issueData?.issueId == articleTitle) ) {
                loadedData.removeAt(i)
                break
            }
        }
    }

    fun notifyArticlesChanged() {
        // This is a copy, so later edits to loadedArticles do not change the state already sent.
        val modifiedArticleList = loadedArticles.toList()

        listener?.let {
            val articleViewModel = ((it as ArticleFeedListener).state) as ArticleViewModel
            articleViewModel.setState(ArticleState.ArticleLoaded(modifiedArticleList))
        }
    }

    interface FeedListener
}
