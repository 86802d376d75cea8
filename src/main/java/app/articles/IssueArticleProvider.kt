/*
 * Builds the list items for one issue's articles. fetchPage chooses a source: the issue layout's
 * own articles, or, once translationPending is false and a language is set, the same articles
 * fetched again in that language from "v1/articles" in batches and merged by ArticleParser. The
 * chosen articles are matched to layout articles by title and grouped under a TitleItem whenever
 * the page section changes. Any article without a region gets one from the page selector. loaded
 * records that a page was built, and reset clears it.
 */
package app.articles

import android.text.TextUtils
import app.di5.AppRoot as ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.catalog.items.TitleItem
import app.services.resources.TranslationList.Language as LocaleInfo
import app.listeners.PageSelector
import app.library.LibraryItem
import mapping.ResponseArrayMapper
import app.article2.Article
import app.article2.Issue
import app.article2.IssueLayout
import app.article2.Page
import app.cache4.RetryCounter as RetryWithDelay
import app.article.ArticleViewType as TranslationMode
import java.util.Locale

class IssueArticleProvider(val libraryItem: LibraryItem, service: Service?) : BaseFeed(service) {
    /**
     * Resolved on first use; a library item without an article index makes that first access throw
     * NullPointerException naming the issue.
     */
    val issueLayout: IssueLayout by lazy {
        val layout = libraryItem.articleIndex
        layout ?: throw NullPointerException("Issue layout is null for ${libraryItem.getIssueId()}")
    }

    var loaded: Boolean = false
    /**
     * While true, fetchPage neither asks for a translation pair nor fetches translated articles.
     */
    var translationPending: Boolean = true
    /** The language the articles are translated to (the feed's language, which the text view's choice sets); null shows them in the issue's own language. */
    var mTranslationIso: String?
        get() = language
        set(value) { language = value }
    lateinit var layoutManager: PageSelector
    var translationEnabled = ServiceLocator.getInstance().appConfiguration.featureFlags.isTranslateEnabled

    init {
        // Translation needs the app feature flag, and neither of the item's two disable flags may
        // be set.
        translationEnabled = translationEnabled && !libraryItem.translationDisabled && !libraryItem.translationDisabledByPublisher
        layoutManager = ServiceLocator.getInstance().pageSelectorProvider.get()
    }

    override fun fetchPage(): Observable<List<ListItem>> {
        // When a translation pair is found, its code becomes the feed's language and reset clears
        // loaded before the page is built; a null result keeps the current language.
        if (!translationPending && translationEnabled) {
            val translationResult =
                ServiceLocator.getInstance().sharingHelper.autoTranslationRepository.getPairForLanguage(
                    getTranslationLocale().code,
                    TranslationMode.TEXT_VIEW,
                    this
                )

            when (translationResult) {
                null -> {
                }
                else -> {
                    mTranslationIso = translationResult.code
                    reset()
                }
            }
        }

        val articlesSource: Single<Any> = when {
            !translationPending && mTranslationIso != null -> {
                val parts = mutableListOf<Single<out Any>>()
                var pageIndex = 0
                // Batches are requested at indices 40 apart: for 95 keys the loop runs at 0, 40
                // and 80, so three requests are made, and no keys means no requests.
                while (pageIndex < (issueLayout.articleKeys?.size ?: 0)) {
                    // The service is looked up again by the issue's service name for each batch.
                    val serviceName = ServiceLocator.getInstance().getServiceManager()
                        .findService(issueLayout.getIssue()?.serviceName)
                    parts.add(
                        RestRequest(serviceName, "v1/articles")
                            .addQueryParam(
                                "ids", issueLayout.getArticleKeyPage(pageIndex)
                                    .joinToString(separator = ",") + ","
                            )
                            .addQueryParam("articleFields", Integer.toString(1))
                            .addQueryParam("lang", mTranslationIso)
                            .get()
                            .subscribeOn(Schedulers.io())
                            .map(ResponseArrayMapper())
                            .retryWhen(RetryWithDelay(5, 2000) as io.reactivex.functions.Function<io.reactivex.Flowable<Throwable>, org.reactivestreams.Publisher<*>>)
                    )
                    pageIndex += 40
                }
                // zip waits for every batch and passes their results to ArticleParser in request
                // order; one failing batch fails the whole page.
                Single.zip(parts, FunctionAdapter(ArticleParser(this)))
            }
            else -> Single.fromCallable(DisplayArticlesCallable(this))
        }

        return articlesSource
            .flatMapObservable {
                val result: MutableList<ListItem> = mutableListOf()
                val addedIds = mutableSetOf<String>()
                val articles = it as List<Article>
                var lastHeader: String? = null
                val translationIso = mTranslationIso
                // Analytics are recorded only for a translated page, with empty strings for a
                // missing cid or fallback name; the issue must exist at this point, or !! throws.
                if (!translationPending && translationIso != null) {
                    val issue = issueLayout.getIssue()!!
                    ServiceLocator.getInstance().analyticsTracker.trackCustom(
                        issue.cid ?: "",
                        issue.issueInfo.dateString,
                        translationIso,
                        issue.getFallbackName() ?: ""
                    )
                }

                loaded = true

                for (item in articles) {
                    // The first layout article with an equal display title is used; without a
                    // match the item gets a new empty Page and Issue.
                    val serverArticle = issueLayout.articles.find { candidate -> candidate.displayTitle == item.displayTitle }

                    item.photo = serverArticle?.photo ?: Page()
                    item.section = serverArticle?.section ?: Issue()

                    // A header is added whenever the section differs from the previous item's, so
                    // sections A, A, B, A give three headers: A, B and A. Clearing addedIds means
                    // slugs are deduplicated only within one run of a section.
                    if (!TextUtils.equals(lastHeader, item.photo.section)) {
                        lastHeader = item.photo.section
                        result.add(TitleItem(lastHeader, item.photo.pageIndex))
                        addedIds.clear()
                    }
                    if (!addedIds.contains(item.slug)) {
                        // Only items without a region get one from the page selector.
                        if (item.region == null) {
                            item.region = layoutManager.pickPage(item)
                        }
                        result.add(
                            ArticleItem().apply {
                                viewType = 1
                                article = item
                                config = ArticleItem.Config(true, true, true, true)
                            }
                        )
                        addedIds.add(item.slug)
                    }
                }

                Observable.just(result)
            }
    }

    override fun getSourceName(): String {
        return ""
    }

    override fun hasMore(): Boolean {
        // True from the first built page until reset.
        return loaded
    }

    override fun prepareItems(data: List<ListItem>): Observable<List<ListItem>> {
        return Observable.just(data)
    }

    override fun reset() {
        loaded = false
    }

    fun getTranslationLocale(): LocaleInfo {
        // The library record keeps the item's language code as its fallback name.
        val code = libraryItem.getFallbackName()
        // The display name falls back to the code itself and then to an empty string; the code
        // falls back to an empty string.
        val displayName = code?.let { Locale(it)?.getDisplayName() }
            ?: libraryItem.getFallbackName()
            ?: ""
        return LocaleInfo(code ?: "", displayName)
    }

    fun getTranslationLocaleOrNull(): LocaleInfo? {
        // Null for a missing or empty language; otherwise the code paired with its display name
        // from Locale.
        return if (mTranslationIso.isNullOrEmpty()) {
            null
        } else {
            mTranslationIso!!.let { LocaleInfo(it, Locale(it).getDisplayName()) }
        }
    }
}
