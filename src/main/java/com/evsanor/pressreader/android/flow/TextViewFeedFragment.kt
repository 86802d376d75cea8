/*
 * Shows one downloaded issue as a scrolling text feed, with a page preview, a toolbar line giving
 * date and page, and translation controls. The articles come from an IssueArticleProvider that is
 * built on first use from the library item whose row id is in the fragment's arguments.
 * onViewCreated wires the toolbar views and builds the ArticlePreviewState adapter over that
 * provider. It also adds a scroll listener that keeps the preview and toolbar on the first visible
 * article. Choosing a language resets the provider and goes through reloadFeed, while
 * updateContent and updateTranslationState set the empty placeholder and the translation badge
 * from the provider's state.
 */
package com.evsanor.pressreader.android.flow

import app.browse.AnalyticsEvent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.articles.IssueArticleProvider
import app.article.ArticleViewType
import app.article.TranslatedPopup
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.TranslationBadgeView
import app.catalog.items.ArticleItem as ArticleCardView
import app.catalog.items.ArticleGroupModel
import app.catalog.items.TitleItem
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.theborneopost.android.R
import app.onboarding.FragmentClickListener
import app.config.DisplayUtils
import app.collections.TranslationDialog
import app.collectiondialog.ArticlePreviewState
import app.feed.ViewHolderFactory
import app.adapter.AdapterItem
import feeditems.ArticleAdapterItem
import feeditems.GroupItem
import app.layout2.ArticleLayoutBuilder
import kotlin.jvm.internal.Ref
import app.services.resources.TranslationList as Translation
import app.library.LibraryItem
import listeners.AutoTranslateResultListener
import app.flow.listeners.ClearSearchRunnable
import app.dialog2.NoOpClickListener
import app.flow.listeners.DispatchClickListener
import app.flow.listeners.FavoriteToggleClickListener
import app.flow.listeners.OpenArticleClickListener
import app.flow.listeners.RefreshFeedDelayedRunnable
import app.flow.listeners.RefreshFeedRunnable
import app.flow.listeners.ShowDialogClickListener
import app.flow.listeners.ShowPopupClickListener
import app.flow.listeners.TextFeedRefreshTask
import listeners.TranslateClickListener
import app.flow.listeners.TranslationBadgeClickListener
import app.article2.Article
import app.article2.IssueLayout
import app.article2.Page
import app.router.Navigator
import app.calrilor.handlers.NewspaperUtils
import app.toc.TocPopup
import app.reading.ArticleViewMode
import app.reading.SmartPopupWindow
import app.downloads.Resource
import app.theme.ThemeUtils
import app.autotranslate.AutoTranslateDialog
import viewutils.ViewUtils
import java.util.Locale

/**
 * Most view members are lazy, so they look up their views only after onCreateView has inflated the
 * layout; reading one earlier throws from requireView.
 */
class TextViewFeedFragment : FlowFragment() {
    /**
     * The popup is built on first access, taking the activity from the context at that moment, and
     * its menu controller points back at this fragment.
     */
    val flowPresenter: Lazy<SmartPopupWindow> = lazy {
        SmartPopupWindow(
                Navigator.ContextLookup.findActivity(context),
                null,
                null,
                NewspaperUtils.getService(),
                null
        ).apply {
            menuController = TextViewFeedListener(this@TextViewFeedFragment)
        }
    }

    /**
     * Once looked up, the badge is forced into auto-translation mode, whatever mode the layout
     * gave it.
     */
    val translationBadge = lazy {
        requireView().findViewById<TranslationBadgeView>(R.id.translation_badge_view).apply {
            this.mode = TranslationBadgeView.Mode.AUTO_TRANSLATION
        }
    }

    /**
     * Reading presenter here also forces articleFeed to be created. The icon is filled only when
     * the issue for the item's cid exists and isFree is true. The issue is handed to the toggle
     * listener inside a mutable reference holder, together with the fragment and the button.
     */
    val favoriteButton = lazy {
        val root = requireView()
        root.findViewById<ImageView>(R.id.tools_favorite)!!.apply {
            var issue: Issue?

            issue = AppRoot.getInstance().booksProvider.getIssue(null, presenter.libraryItem.cid)
            setImageResource(if (issue != null && issue.isFree) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty)
            setOnClickListener(FavoriteToggleClickListener(Ref.ObjectRef<Issue?>().apply {
                element = issue
            }, this@TextViewFeedFragment, this))
        }


    }

    /**
     * The no-op click listener makes the overlay take taps while it is visible, so they do not
     * reach the feed underneath.
     */
    val loadingBlockingView = lazy {
        requireView()
                .findViewById<View>(R.id.flLoading)
                .apply {
                    this.setOnClickListener(NoOpClickListener())
                }
    }
    /**
     * The listen button reports to this fragment through FragmentClickListener with the code 1.
     */
    val listenButton = lazy {
        requireView().findViewById<View>(R.id.iv_tools_listen)
                .apply {
                    this.setOnClickListener(FragmentClickListener(
                            this@TextViewFeedFragment, 1
                    ))
                }
    }

    val contentType = ArticleViewMode.TextView

    /**
     * Read once, when the fragment is constructed; shouldShowTranslateTools uses it through
     * hasReachableService.
     */
    val premiumStatus = AppRoot.getInstance().sharing


    /**
     * These lateinit views are assigned in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logoImageView: ImageView
    lateinit var toolbarTextView: TextView
    lateinit var toolbarCurrentPosition: TextView
    lateinit var categoryHeaderHolder: View
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var tocButton: ImageView
    lateinit var bottomToolbar: FrameLayout


    override val flowType get() = contentType

    /**
     * The preview gets the bookmarks from the flow view model and opens the article when tapped.
     */
    val pagePreview = lazy {
        requireView().findViewById<AnimatedPagePreview>(R.id.page_preview).apply {
            setPdfDocumentController(flowViewModel.bookmarks)
            setOnClickListener(OpenArticleClickListener(this@TextViewFeedFragment))
        }
    }

    /**
     * Null when the library item is not found, in which case findLibraryItem has already finished
     * the fragment.
     */
    val service = lazy {
        findLibraryItem(this)?.run {
            AppRoot.getInstance().serviceManager
                    .getService(serviceName)
        }
    }

    /**
     * If the library item has no article index yet, the index is loaded from the issue layout
     * before the provider is built. When the item is missing, the !! throws, even though
     * findLibraryItem has already asked the fragment to finish.
     */
    val articleFeed = lazy {
        var libraryItem = findLibraryItem(this)
        val service =
                libraryItem?.run { AppRoot.getInstance().serviceManager.getService(serviceName) }
        if (libraryItem != null && libraryItem.articleIndex == null) {
            libraryItem.articleIndex = IssueLayout.load(libraryItem)
        }
        IssueArticleProvider(
                libraryItem!!, service
        )
    }

    /**
     * Does nothing for an article without a section. The sign of the offset gives the direction,
     * and the last argument is false only for offset 0. Example: moving from position 3 to 5 gives
     * offset 2, so forward is true and the last flag is true. The image URL is built for the page
     * that holds the article's photo, using the service named by the article's issue info.
     */
    fun updatePreview(pageOffset: Int, article: Article) {
        val articleSection = article.section ?: return
        val forward = pageOffset > 0
        val sameItem = pageOffset == 0

        pagePreview.value.showArticle(
                article,
                articleSection.getUrlForService(article.photo.pageIndex,
                        AppRoot.getInstance().serviceManager.findService(article.section?.issueInfo?.serviceName)),
                forward,
                !sameItem)
    }

    /**
     * The blocking overlay is shown only while the state is Loading. The badge click handler is
     * set only when the setting allows it, the state is Success and a language is given. In every
     * other case it is cleared, so no earlier language stays attached to the badge.
     */
    fun updateLoadingState(state: Resource<Boolean>, language: Translation.Language?) {
        loadingBlockingView.value.visibility = if (state is Resource.Loading<*>) View.VISIBLE else View.GONE
        translationBadge.value.showTranslationState(state)
        if (appSettings.translationSettings.translationBadgeClickable && state is Resource.Success<*> && language != null) {
            translationBadge.value.setOnClickListener(TranslationBadgeClickListener(
                    this,
                    language
            ))
        } else {
            translationBadge.value.setOnClickListener(null)
        }
    }

    /**
     * Any position outside the item list returns null. A group resolves to its first article, and
     * first() throws if the group is empty. A title resolves to whatever follows it, by recursion,
     * so a title in the last position yields null. The casts assume each adapter item carries the
     * matching block type.
     */
    fun getArticleAt(position: Int): Article? {
        return if (adapter.items.size > position && position >= 0) {
            val item = adapter.items[position] as AdapterItem?
            when (item) {
                is ArticleAdapterItem -> (item.block as ArticleCardView).article
                is GroupItem -> (item.block as ArticleGroupModel).items.first().article
                else -> {
                    when (val block = item?.block) {
                        is TitleItem -> getArticleAt(position + 1)
                        is ArticleCardView -> block.article
                        else -> null
                    }

                }
            }
        } else {
            null
        }
    }

    /**
     * Every read goes through articleFeed, so the first read builds the provider.
     */
    val presenter: IssueArticleProvider
        get() = articleFeed.value

    /**
     * True when every item has view type 12 or 6, and also when there are no items, because the
     * range 0..-1 is empty.
     */
    fun isFeedEmpty(): Boolean {
        for (position in 0..adapter.items.size - 1) {
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType != 12 && itemViewType != 6) {
                return false
            }
        }
        return true
    }

    /**
     * All conditions must hold: translation enabled, app not in limited mode, a service found that
     * is not restricted, no reachable service, an item that is not display-only, and no
     * translation currently shown.
     */
    val shouldShowTranslateTools: Boolean
        get() {
            val settings = appSettings
            return settings.featureFlags.isTranslateEnabled &&
                    !settings.appMode.isLimited &&
                    service.value != null &&
                    (!(service.value?.isRestricted
                            ?: false) && !premiumStatus.hasReachableService() && !presenter.libraryItem.isDisplayOnly && presenter.getTranslationLocaleOrNull() == null)
        }

    /**
     * The placeholder and the list always have opposite visibility. With scrollToCurrent set, the
     * feed jumps to the first loaded article whose photo is on the item's saved page number, and
     * the preview and toolbar are synced to it.
     */
    fun updateContent(scrollToCurrent: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder).apply {
            val empty = isFeedEmpty()
            this.setText(R.string.newsfeed_recommended_card_halfempty)
            this.visibility = if (empty) View.VISIBLE else View.GONE
            recyclerView?.visibility = if (!empty) View.VISIBLE else View.GONE
            updateTranslationState(empty)
            val loadedArticles = presenter.loadedArticles
            val article = loadedArticles.firstOrNull { it.photo.pageIndex == presenter.libraryItem.pageNumber }
            if (article != null && scrollToCurrent) {
                (recyclerView?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(adapter.indexOfArticle(article), 0)
                updatePreview(0, article)
                updateToolbarPosition(article)
            }
            if (!empty) {
                val provider = presenter
                // The flag is cleared before the reload starts, so each time it is set it causes
                // at most one delayed reload.
                val pending = provider.translationPending
                provider.translationPending = false
                if (pending) {
                    reloadFeed(RefreshFeedDelayedRunnable(this@TextViewFeedFragment))
                }
            }
        }

    }

    /**
     * The layout builder is rebuilt from the current screen size and orientation on every reload,
     * so card layouts follow configuration changes. The post-reload task must be stored before
     * reload(true) is called. While a translation is active the badge shows Loading until later
     * updates replace that state.
     */
    fun reloadFeed(postReloadTask: Runnable) {
        adapter.layoutBuilder = ArticleLayoutBuilder(AppRoot.getInstance().appContext, DisplayUtils.getScreenSize(AppRoot.getInstance().appContext), AppRoot.getInstance().appContext.resources.configuration.orientation)
        adapter.postReloadTask = postReloadTask
        adapter.reload(true)
        if (presenter.getTranslationLocaleOrNull() != null) {
            updateLoadingState(Resource.Loading(), null)
        } else {
            updateLoadingState(Resource.Empty(false), null)
        }
    }

    /**
     * The original language is offered as an extra entry only while a different language is shown.
     * Example: original named English with a translation active gives the entry English followed
     * by the show-original text in parentheses.
     */
    fun showLanguageOptions() {
        val selected = presenter.getTranslationLocaleOrNull()
        val original = presenter.getTranslationLocale()
        // Offers the original language as an extra option while a translation is shown
        val item = if (selected != null && selected != original) {
            Translation.Language(original.code, original.name + String.format(" (%s)", getString(R.string.show_original)))
        } else {
            null
        }
        TranslationDialog(requireContext(), item).apply {
            themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            viewMode = contentType
            libraryItem = presenter.libraryItem
            // translationEnabled is turned off only when the choice differs from the language
            // currently shown. The provider is then reset and the feed reloaded, and the
            // auto-translate offer appears only when the repository approves this original and
            // chosen pair for the text view.
            onSelected = { lang ->
                presenter.also { provider ->
                    if (provider.getTranslationLocaleOrNull() != lang) {
                        provider.translationEnabled = false
                    }
                    provider.language = lang.code
                    provider.reset()
                    reloadFeed(TextFeedRefreshTask(this@TextViewFeedFragment))
                    if (AppRoot.getInstance().sharingHelper.autoTranslationRepository.shouldOfferTranslation(original, lang, ArticleViewType.TEXT_VIEW)) {
                        AutoTranslateDialog().show(requireContext(), AutoTranslateDialog.Content(original, lang),
                                AnalyticsEvent.TranslationFlowType.DOWNLOADED_ISSUE,
                                AutoTranslateResultListener(this@TextViewFeedFragment)
                        )
                    }
                }
            }
        }.show()
    }

    /**
     * The badge is recomputed after a configuration change, using whether the feed is currently
     * empty.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateTranslationState(isFeedEmpty())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_flow_text_view_fragment, container, false)
    }

    /**
     * Accessing the lazy buttons here attaches their listeners. The masthead, the bottom tools,
     * the adapter and the scroll listener all depend on presenter, so the library item must
     * already be resolvable at this point.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        bottomToolbar = view.findViewById(com.facebook.login.R.id.bottom)
        logoImageView = view.findViewById(R.id.toolbar_spinner_masthead)
        toolbarTextView = view.findViewById(R.id.toolbar_spinner)
        toolbarCurrentPosition = view.findViewById(R.id.title_current_position)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        collapsingToolbarLayout = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        tocButton = view.findViewById<ImageView>(R.id.toolbar_toc).apply {
            setOnClickListener(ShowPopupClickListener(this@TextViewFeedFragment))
        }
        hideTitleCurrentPosition()
        searchView.visibility = View.GONE
        categoryHeaderHolder.visibility = View.VISIBLE
        tocButton.visibility = View.VISIBLE
        menuNav.visibility = View.GONE
        listenButton.value.visibility = if (canShowListen()) View.VISIBLE else View.GONE
        // The favourite button is shown only when the feature flag is on and there are no active
        // services.
        favoriteButton.value.visibility = if ((appSettings.featureFlags.isFavouriteEnabled) && (AppRoot.getInstance().serviceManager.activeServices).isEmpty()) View.VISIBLE else View.GONE
        ViewUtils.prepareRoot(view.findViewById<View>(R.id.root))
        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE
        // Each file's existence is checked on the library item, but its path is taken from the
        // issue layout's issue; if that issue is null, the title text is shown instead. The dark
        // theme picks the white masthead first and falls back to the colour masthead.
        val mastheadFileName = when {
            ThemeUtils.isDarkTheme(view.context) && presenter.libraryItem.whiteMastheadFile.exists() -> presenter.issueLayout.getIssue()?.whiteMastheadFile?.absolutePath
            presenter.libraryItem.colorMastheadFile.exists() -> presenter.issueLayout.getIssue()?.colorMastheadFile?.absolutePath
            else -> null
        }

        if (mastheadFileName != null) {
            logoImageView.setImageBitmap(BitmapFactory.decodeFile(mastheadFileName))
            logoImageView.visibility = View.VISIBLE
            toolbarTextView.visibility = View.GONE
        } else {
            logoImageView.visibility = View.GONE
            toolbarTextView.text = presenter.libraryItem.title
            toolbarTextView.visibility = View.VISIBLE
        }

        val toolsMore = bottomToolbar.findViewById<View>(R.id.tools_more)
        val iv_tools_font = bottomToolbar.findViewById<View>(R.id.iv_tools_font)
        val toolsTranslate = bottomToolbar.findViewById<ImageView>(R.id.tools_translate)
        // Auto-translation is considered only while no translation is active.
        val autoTranslationEnabled = if (presenter.getTranslationLocaleOrNull() == null) {
            AppRoot.getInstance().sharingHelper.autoTranslationRepository.typeEnabled[ArticleViewType.TEXT_VIEW] == true
        } else {
            false
        }
        // On tablets More is hidden and Font is shown. On phones, More and Font swap depending on
        // shouldShowTranslateTools. Translate needs both auto-translation and the translate tools;
        // for example, auto-translation on but tools off hides it.
        toolsMore?.visibility = if (DisplayUtils.isTablet()) View.GONE else if (shouldShowTranslateTools) View.VISIBLE else View.GONE
        iv_tools_font?.visibility = if (DisplayUtils.isTablet()) View.VISIBLE else if (shouldShowTranslateTools) View.GONE else View.VISIBLE
        toolsTranslate?.visibility = if (autoTranslationEnabled) if (shouldShowTranslateTools) View.VISIBLE else View.GONE else View.GONE

        iv_tools_font?.setOnClickListener(ShowDialogClickListener(view))
        toolsTranslate?.setOnClickListener(TranslateClickListener(this))
        toolsMore?.setOnClickListener(DispatchClickListener(0, this))
        // The translate icon is tinted colorOnSecondary when the shared state emits true and
        // colorTextSecondary otherwise. The subscription is kept in the fragment's subscription
        // container.
        val translateColorUpdater = { it: Boolean ->
            toolsTranslate.setColorFilter(when (it) {
                true -> ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
                false -> ContextCompat.getColor(requireContext(), R.color.colorTextSecondary)
            })
        }
        subscription.add(AppRoot.getInstance().sharingHelper.stateSubject.subscribe(translateColorUpdater))

        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null
        // The adapter is given the provider, the bookmarks, the preview layout manager and
        // runnables that refresh the feed or clear the search for this fragment.
        adapter = ArticlePreviewState(presenter, ViewHolderFactory(),
                internalListener, flowViewModel.bookmarks, flowViewModel.articlePreviewLayoutManager, contentType, true, RefreshFeedRunnable(this), ClearSearchRunnable(this), null)
        recyclerView?.apply {
            this.adapter = this@TextViewFeedFragment.adapter
            // Follows the first visible item to keep the page preview and toolbar in sync
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                // Starts at 0, so the first change is measured from the top of the feed.
                var lastPosition = 0

                // Runs on scroll state changes rather than on every scroll frame, and acts only
                // when the first visible position has moved and resolves to an article. Example:
                // going from 0 to 4 sends offset 4, which is forward.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    val position = (this@TextViewFeedFragment.recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val article = getArticleAt(position)
                    if (article != null && lastPosition != position) {
                        updatePreview(position - lastPosition, article)
                        updateToolbarPosition(article)
                        lastPosition = position
                    }
                }
            }
            )
            // Only the bottom padding is replaced; the other three sides keep their current
            // values.
            setPadding(paddingLeft, paddingTop, paddingRight, view.context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom))
        }
    }

    /**
     * The date comes from the date_format_1 pattern in the default locale. When an article index
     * is loaded, the page text, filled with the article's page index and the item's count, is
     * appended after a middle dot. Example: date and page joined as date · page.
     */
    fun updateToolbarPosition(article: Article) {
        val presenter = presenter
        var string = resources.getString(R.string.date_format_1)
        string = presenter.libraryItem.getIssueInfo().formatDate(string, Locale.getDefault())
        val articleIndex = presenter.libraryItem.articleIndex
        when {
            articleIndex != null -> {
                val pageFormat = getString(R.string.title_page)
                val format = pageFormat.format(article.photo.pageIndex, presenter.libraryItem.count)
                toolbarCurrentPosition.text = ("%s · %s").format(string, format)
            }
            else -> toolbarCurrentPosition.text = string
        }
        toolbarCurrentPosition.visibility = View.VISIBLE
    }

    /**
     * The badge is cleared when the shown language equals the original. It shows Success only for
     * another language on a non-empty feed, and is cleared otherwise.
     */
    fun updateTranslationState(feedEmpty: Boolean) {
        val language: Translation.Language? = presenter.getTranslationLocaleOrNull()
        if (presenter.getTranslationLocale() == language) {
            updateLoadingState(Resource.Empty(false), null)
        } else if (language != null && !feedEmpty) {
            updateLoadingState(Resource.Success(true, false), language)
        } else {
            updateLoadingState(Resource.Empty(false), null)
        }
    }

    companion object {
        /**
         * Looks the item up by the row id stored under my_library_item_id. If it is missing, the
         * error is reported and the fragment finished, but null is still returned, so callers must
         * handle it.
         */
        fun findLibraryItem(textViewFeedFragment: TextViewFeedFragment): LibraryItem? {
            val longValue = textViewFeedFragment.args.getLong("my_library_item_id")
            val medias = AppRoot.getInstance().media
            val libraryItem = medias.findByRowId(longValue)
            if (libraryItem == null) {
                AppRoot.getInstance().serviceHolder.onError(IllegalStateException("MyLibraryItem with id $longValue not found in catalog"))
                textViewFeedFragment.finish()
            }
            return libraryItem
        }

    }

    /**
     * Dismissing the popup opens the settings screen through the router; confirming it opens the
     * language dialog.
     */
    class OptionsListener(private val fragment: TextViewFeedFragment) : TranslatedPopup.Listener {

        override fun onDismiss() {
            AppRoot.getInstance().report.openSettings(Navigator.ContextLookup.getRouter(fragment.context))
        }

        override fun onConfirm() {
            fragment.showLanguageOptions()
        }

    }

    class PageSelectListener(
            private val translation: LibraryItem,
            private val fragment: TextViewFeedFragment
    ) : TocPopup.PageSelectListener {
        /**
         * The chosen page is stored on the library item first. The feed then scrolls to the title
         * item for that page, and getArticleAt turns that title into the article after it. If no
         * title matches, the index is -1, getArticleAt returns null, and the preview and toolbar
         * stay as they are.
         */
        override fun onPageSelected(page: Page?) {
            page ?: return
            translation.pageNumber = page.pageIndex
            val indexOfFirst = fragment.adapter.items
                    .indexOfFirst {
                        val block = it.block
                        block is TitleItem && block.index == page.pageIndex
                    }
            (fragment.recyclerView
                    ?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(indexOfFirst, 0)
            fragment.getArticleAt(indexOfFirst)?.run {
                fragment.updatePreview(0, this)
                fragment.updateToolbarPosition(this)
            }
        }
    }


}
