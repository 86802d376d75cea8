/*
 * Routes what an article details view and its tools block ask for to the reader popup, bookmarks,
 * issue ordering and translation flows, on behalf of a hosting fragment. The views and the page
 * preview are passed as functions and fetched again on each use, so the view work in an action is
 * skipped when a getter returns null. setArticle, directly or through bindArticle, must run before
 * any callback that reads currentArticle. bindArticle records the article, resolves its service,
 * wires the view listeners and shows the preview. Subclasses supply the host's screens by
 * overriding the open hooks.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import android.widget.Toast
import app.article.ArticleViewType
import app.article2.Article
import app.articles.BaseFeed
import app.articles.LanguageSearchFeed
import app.autotranslate.AutoTranslateDialog
import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import app.cache4.ServiceLocator
import app.downloads.Resource
import app.collections.BookmarkEditDialog
import app.db2.NoOpRunnable
import app.di5.AppRoot
import app.events2.ArticleEvent
import app.calrilor.handlers.NewspaperUtils
import app.reading.ArticleToolsCallback
import app.reading.ArticleViewMode
import app.reading.RouterNavigationAction
import app.router.Navigator
import io.reactivex.android.schedulers.AndroidSchedulers
import app.services.resources.TranslationList
import articles2.isReadLaterAvailable
import articles2.toggleReadLater
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.evsanor.theborneopost.android.R
import java.util.Locale
import app.browse.AnalyticsEvent.TranslationFlowType

abstract class ArticleActionHandler(
    open val fragment: BaseFragment,
    val articleDetailsView: () -> ArticleDetailsView?,
    val articleToolsBlock: () -> ArticleToolsBlock?,
    val dataSource: BaseFeed?,
    val animatedPagePreview: () -> AnimatedPagePreview?,
) : ArticleDetailsView.ArticleListener {

    /**
     * Starts as the global service from NewspaperUtils and is replaced with the article's own
     * service in setArticle; setArticleState and showPreview use it.
     */
    var service: Service? = NewspaperUtils.getService()
    /**
     * Unset until setArticle runs, so onArticleChanged, reloadCurrentArticle and
     * onTranslateClicked throw if they are called before then.
     */
    lateinit var currentArticle: Article

    /**
     * Built once at construction from the fragment's activity; popup results come back through an
     * ArticleFlowCallbacks wrapping this handler, and a language-search feed also hands over its
     * issue.
     */
    val readerActions: ArticlePopupPresenter? = ArticlePopupPresenter(fragment.activity).apply {
        service = NewspaperUtils.getService()
        listener = ArticleFlowCallbacks(this@ArticleActionHandler)
        if (dataSource is LanguageSearchFeed) {
            issue = dataSource.issue.issue
        }
    }

    /**
     * Looks the service up by the issue's service name, which may be null, and then passes the
     * article to the data source's replaceArticle.
     */
    fun setArticle(article: Article) {
        currentArticle = article
        val serviceName = article.section?.issueInfo?.serviceName
        service = AppRoot.instance.serviceManager.getService(serviceName)
        dataSource?.replaceArticle(article)
    }

    protected fun showPreview(service: Service?, article: Article) {
        if (!AppRoot.instance.appConfiguration.readingSettings.animatedPagePreviewEnabled) return
        val preview = animatedPagePreview() ?: return
        val section = article.section
        // Without a section or a service there is no page to show, so the preview fades out to
        // GONE.
        if (section == null || service == null) {
            preview.fade(View.GONE, 0, 1f, 0f)
        } else {
            preview.visibility
            val photo = article.photo
            // An article without a photo leaves the preview as it was; the photo's page index
            // picks the page URL the section builds for the service.
            if (photo != null) {
                val url = section.getUrlForService(photo.pageIndex, service)
                preview.showArticle(article, url, false, false)
            }
        }
    }

    /**
     * setArticle runs first so the tools block, the details view and the preview all receive the
     * article's own service rather than the previous one.
     */
    protected fun bindArticle(article: Article) {
        setArticle(article)
        articleToolsBlock()?.bind(article, true, ArticleToolsCallback(this, article))
        articleDetailsView()?.run {
            listener = this@ArticleActionHandler
            setArticleState(article, this@ArticleActionHandler.service, null, null, mode, null, null)
        }
        showPreview(service, article)
    }

    override fun onArticleChanged(article: Article) {
        // Titles are compared, not identity, so any article sharing the current title refreshes
        // the preview.
        if (currentArticle.title == article.title) {
            showPreview(service, article)
        }
    }

    override fun onArticleSelected(article: Article?) {
        if (article != null) {
            // The last argument is true only when the details view exists and is in text mode.
            readerActions?.openInReader(
                article, null, articleDetailsView()?.mode == ArticleViewMode.TextView
            )
        }
    }

    override fun onBack() {
        fragment.popBackStack(0, null)
    }

    override fun reloadCurrentArticle() {
        readerActions?.openInReader(
            currentArticle,
            null,
            articleDetailsView()?.mode == ArticleViewMode.TextView
        )
    }

    override fun onPageTapped(article: Article, x: Int, y: Int, button: View) {
        articleDetailsView()
        readerActions?.show(x, y, button, article, false)
    }

    override fun onClose() {
        fragment.popBackStack(0, null)
    }

    override fun onTranslateClicked() {
        showLanguageDialog(currentArticle)
    }

    /** The host's own screens for what the details view asks to open (a host overrides these or the on* ones). */
    open fun openArticle(article: Article) {}
    open fun openSection(section: HomeFeedSection) {}
    open fun openArticlePreview(article: Article) {}
    open fun updateTranslationBadge(resource: Resource<Boolean>, article: Article) {}

    override fun onArticleClicked(article: Article) = openArticle(article)

    /** The tools block's actions under the names the article screen calls them. */
    fun readInReader(article: Article) = onArticleSelected(article)

    fun saveForLater(article: Article) = downloadArticle(article)

    fun showPopup(article: Article, x: Int, y: Int, anchor: View) = onPageTapped(article, x, y, anchor)
    override fun onSectionClicked(section: HomeFeedSection) = openSection(section)
    override fun onArticleMenuRequested(article: Article) = openArticlePreview(article)
    override fun onTranslationStateChanged(state: Resource<Boolean>, article: Article) = updateTranslationBadge(state, article)

    /**
     * The service check comes before the article check: with no read-later service the login
     * screen opens even for a null article. Only after that does a null article end the call. The
     * service comes from NewspaperUtils, not from the service field.
     */
    fun downloadArticle(article: Article?) {
        val articleService = NewspaperUtils.getService()
        if (articleService == null || !isReadLaterAvailable(articleService)) {
            articleDetailsView()?.let { Navigator.showLogin(AppRoot.instance.report, it.context) }
            return
        }
        if (article == null) return
        if (AppRoot.instance.appConfiguration.featureFlags.isBookmarksDialogEnabled) {
            articleDetailsView()?.context?.let { context -> BookmarkEditDialog(context, articleService, null, article.ids, article).show() }
        } else {
            // Both the toggle callback and the error handler post an ArticleEvent, so listeners
            // refresh on either outcome. The result is observed on the main thread because the
            // error path shows a Toast.
            toggleReadLater(articleService, article) {
                ServiceLocator.post(ArticleEvent(article))
            }.observeOn(AndroidSchedulers.mainThread()).subscribe(NoOpRunnable(), {
                ServiceLocator.post(ArticleEvent(article))
                articleDetailsView()?.run { Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show() }
            })
        }
    }

    /**
     * Does nothing without an article and section. The photo's page index becomes the info's
     * version, 0 when there is no photo. The issue is ordered to open from the library, download
     * and run silently.
     */
    fun openNewspaperInfo(article: Article?) {
        article?.section?.let {
            val info = NewspaperInfo.create(it.year, it.date)
                .apply {
                    code = article.copyright
                    version = article.photo?.pageIndex ?: 0
                }
            val activity = fragment.activityAsBase
            val options = IssueOpenHelper.OpenOptions(info).apply {
                openLibraryItem = true
                download = true
                silent = true
            }
            OpenNewspaperHelper.orderIssue(activity, options, null, null)
        }
    }

    /**
     * Returns quietly if the view, the article or its subtitle is missing; the subtitle is used as
     * the article's language code.
     */
    fun showLanguageDialog(article: Article?) {
        val currentView: ArticleDetailsView = articleDetailsView() ?: return
        val currentArticle = article ?: return
        val currentLang = currentArticle.subtitle ?: return

        val context = currentView.context
        // Offered only when the view is translated into a different language. For example, an
        // article in en shown in fr yields an entry for en titled with its display name plus the
        // show-original label. An untranslated view, or one in en, yields null.
        val originalLanguage = currentView.translatedLanguageIso?.takeIf { it != currentLang }?.let {
            var title = Locale(currentLang).displayName
            title += String.format(" (%s)", context.getString(R.string.show_original))
            TranslationList.Language(currentLang, title)
        }
        val builder = app.collections.TranslationDialog(context, originalLanguage)
        builder.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
        builder.article = article
        builder.viewMode = currentView.mode
        builder.libraryItem = article.section?.issueInfo

        // bindArticle gives setArticleState a null language, so applyLanguage must come after the
        // rebind or the chosen language would be cleared.
        builder.onSelected = { lang ->
            articleDetailsView()?.let { currentView ->
                bindArticle(currentArticle)
                currentView.applyLanguage(lang)

                // The source for the auto-translate check is the show-original entry if one
                // exists, otherwise the article's language under its display name.
                val from = originalLanguage ?: TranslationList.Language(
                    currentLang,
                    Locale(currentLang).displayName
                )

                val autoTranslation = AppRoot.instance.sharingHelper.autoTranslation
                if (currentView.mode == ArticleViewMode.TextView &&
                    autoTranslation.shouldOfferTranslation(
                        from = from,
                        to = lang,
                        type = ArticleViewType.ARTICLE_DETAILS
                    )
                ) {
                    AutoTranslateDialog().show(
                        context = context,
                        content = AutoTranslateDialog.Content(from, lang),
                        flowType = TranslationFlowType.DOWNLOADED_ARTICLE,
                        listener = RouterNavigationAction(this),
                    )
                }
            }
        }
        builder.show()
    }
}
