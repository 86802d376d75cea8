/*
 * Hosts the article flow screens (home feed, bookmarks, search results, data provider and flow
 * fragments) and routes user actions between them, the article popup presenter and the shared
 * FlowViewModel. onAttach must run first: it sets the lateinit view-model factory, creates the
 * ArticlePopupPresenter stored as nativeFlow, and installs the popup callbacks and the
 * ArticleListener that most navigation goes through. Those listeners call back into openFlowMode,
 * openArticle, refreshArticle and showLanguageSelector, which read the top fragment to decide the
 * current view mode and read or reset widgetState. serviceInfo and service are kept on the
 * fragment and copied into nativeFlow so popups use the same service.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.library.LibraryItem
import app.services.resources.TranslationList.Language
import app.config.DisplayUtils
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.BookmarksFragment
import com.evsanor.pressreader.android.flow.SearchResultsFragment
import com.evsanor.pressreader.android.flow.TextViewFeedFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderFragment
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedEvent
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import search.SearchParams
import app.calrilor.handlers.IdleTimeoutActivity
import app.calrilor.handlers.NewspaperUtils
import app.reading.ArticleLanguageHost
import app.reading.ArticleViewMode
import app.reading.PopupCommentsListener
import app.bookflow.OpenNewspaperHelper
import app.bookflow.IssueOpenHelper.OpenOptions
import app.articles.MonitorFeed
import app.articles.ReadLaterProviderFactory
import app.articles.LocalFeed
import app.router.Navigator as PageController
import app.router.RouterHost
import app.di5.AppRoot
import app.collections.TranslationDialog
import app.autotranslate.AutoTranslateDialog
import app.storage2.AppUiUtils
import app.dialog2.FlowViewModel
import app.dialog2.LanguageSelectedHandler
import app.dialog2.LayoutChangeListener
import app.dialog2.TranslationResultCallback
import app.downloads.NetworkUtils
import listeners.ArticleListener
import articles2.Comment
import articles2.PageSet
import app.browse.AnalyticsEvent.TranslationFlowType
import app.article2.Article
import app.article2.Issue
import app.monitor.DataProviderParams
import java.util.Locale
import kotlin.jvm.internal.Ref

open class FlowRouterFragment : RouterFragment() {

    /**
     * Created lazily on first access and scoped to this fragment; it reads the lateinit
     * viewModelProvider, so touching it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    val flowViewModel: FlowViewModel by viewModels { viewModelProvider }

    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * A val fixed at true, so handleBackPress calls handleBack even when the back stack has one
     * entry or none.
     */
    val backNavigationEnabled = true
    var serviceInfo: LibraryItem? = null
    var service: Service? = null
    /**
     * Disposed in onDestroy; under RxJava, anything added to a disposed CompositeDisposable is
     * disposed at once.
     */
    val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Derived on every read from the top fragment, and only these three fragment types report a
     * mode; any other top fragment, or none, yields null.
     */
    val articleViewMode: ArticleViewMode?
        get() {
            val topFragment = topBaseFragment
            if (topFragment is FlowFragment) {
                return topFragment.articleViewMode
            } else if (topFragment is ArticleFragment) {
                return topFragment.getArticleMode()
            } else if (topFragment is TextViewFeedFragment) {
                return topFragment.contentType
            }
            return null
        }

    fun displayMode(): ArticleViewMode? = articleViewMode

    /**
     * Hides the soft keyboard, refreshes the widget state, then clears the whole back stack, so
     * any screen pushed above the root is gone after every call.
     */
    fun refreshArticle(article: Article?, isSharing: Boolean, isReloadHome: Boolean) {
        // The keyboard is closed through the focused view's window token; with no focused view
        // there is nothing to hide and the step is skipped.
        val focusedView = requireActivity().getCurrentFocus()
        if (focusedView != null) {
            val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        // A null article falls back to the article kept in the view model, so refreshArticle(null,
        // ...) re-shows the last remembered article.
        flowViewModel.widgetState?.refresh(
            article ?: flowViewModel.articleRef,
            isSharing,
            isReloadHome
        )
        popAllBackStack()
    }

    /**
     * The last FlowFragment in the fragment list, so the one added most recently wins; null when
     * none is present.
     */
    val flowFragment: FlowFragment?
        get() = fragments.findLast { it is FlowFragment } as? FlowFragment

    fun addFlowFragment(fragment: FlowFragment) {
        // Every flow screen is added through replaceFragment with fade animations, whichever
        // caller adds it.
        replaceFragment(fragment, animation = AppUiUtils::setFadeAnimations)
    }

    /**
     * Resolves the service before branching, so every mode and nativeFlow see the same service;
     * modes other than TopNews, SmartFlow and Bookmarks only get this service update.
     */
    fun openFlowMode(mode: ArticleViewMode, params: FlowParams) {
        // With a library item, the service is looked up by that item's service name; otherwise the
        // default newspaper service is used.
        if (serviceInfo != null) {
            service = AppRoot.getInstance().serviceManager.getServiceByName(serviceInfo?.serviceName)
        } else {
            service = NewspaperUtils.getService()
        }
        flowViewModel.nativeFlow?.service = service
        when (mode) {
            ArticleViewMode.TopNews -> {
                val targetFragment = topBaseFragment
                // When the home feed is already on top, it is only sent its Default event and no
                // navigation happens.
                if (targetFragment is HomeFeedFragment) {
                    targetFragment.viewModel.sendEvent(HomeFeedEvent.Default)
                    return
                }
                // Otherwise any dialogs stacked on the dialog router are popped first, so the home
                // feed is not left under them.
                dialogRouter?.popAllBackStack()
                AppRoot.getInstance().navigation.showHomeFeed(this)
            }

            ArticleViewMode.SmartFlow -> {
                // SmartFlow only records the library item here and on nativeFlow; the service was
                // already resolved above from the value serviceInfo held before this assignment.
                serviceInfo = params.libraryItem
                this.flowViewModel.nativeFlow?.issue = serviceInfo
            }

            ArticleViewMode.Bookmarks -> {
                // The user id as a string, or null when there is no service or no user info.
                val profile = NewspaperUtils.getService()?.run { userInfo?.let { userId.toString() } }

                val selectedCollection = Collection.ALL()
                val targetFragment = topBaseFragment
                // Fallback in case the lookup by service name above returned null.
                if (service == null) {
                    service = NewspaperUtils.getService()
                    flowViewModel.nativeFlow?.service = service
                }
                val feedFragment = BookmarksFragment().apply {
                    arguments = bundleOf(
                        "hasBackNavigation" to false,
                        "profile" to profile,
                        "selected_collection" to selectedCollection,
                        "collections" to emptyList<Collection>()
                    )
                }
                // When bookmarks are already on top, replaceFragmentIfAdded is used in place of
                // pushing a second bookmarks screen.
                if (targetFragment is BookmarksFragment) {
                    replaceFragmentIfAdded(feedFragment)
                } else {
                    replaceFragment(feedFragment)
                }

                AppRoot.getInstance().uiTracker.trackBookmarks(requireActivity(), selectedCollection)
            }

            else -> {

            }
        }
    }

    fun openArticle(
        pager: RouterFragment?,
        article: Article,
        language: Language?,
        mode: ArticleViewMode?,
        contentOnly: Boolean
    ) {

        val flowFragment = flowFragment
        // The feed comes from the newest FlowFragment's adapter, then from the preview state, and
        // otherwise from a new read-later provider, so origin is never null.
        val origin =
            (flowFragment?.adapter?.feed ?: flowViewModel.previewState?.feed
                ?: ReadLaterProviderFactory.createReadLaterProvider())
        val items = origin.loadedArticles

        if (!items.contains(article)) {
            // A LocalFeed's list is left untouched, so an article missing from it is
            // shown without being added to the history feed.
            if (origin is LocalFeed) {
                //ignore
            } else {
                // Articles are grouped by issue day; the new one goes after the last article from
                // the same day or the day before.
                val day = issueDay(article)

                // Example: loaded days [5, 5, 4, 3] and an article from day 5 give a last match at
                // index 2, so it is inserted at 3; with no match indexOfLast returns -1 and the
                // article goes to index 0.
                val addIndex =
                    items.indexOfLast { issueDay(it) == day || issueDay(it) == (day - 1) } + 1

                origin.loadedArticles.add(addIndex, article)
            }
        }

        // The reader (no router host) shows it over its pages, in this flow router.
        pageController.showArticle(
            pager ?: (activity as? RouterHost)?.mainFragment ?: this,
            language,
            mode,
            mode == ArticleViewMode.TextView,
            false,
            article,
            flowViewModel.bookmarks,
            origin
        )

    }

    /**
     * Does nothing when no popup presenter exists, which is the case before onAttach.
     */
    fun showCommentsThread(article: Article, rootComment: Comment) {
        val nativeFlow = flowViewModel.nativeFlow
        if (nativeFlow != null) {
            val popup = nativeFlow.createPopup(article, null)
            val context = popup.themedContext
            // The popup's context is wrapped in a fixed light theme so the comment views are
            // styled the same whatever the host theme.
            val themedContext = androidx.appcompat.view.ContextThemeWrapper(
                context,
                R.style.Theme_Pressreader_Light_DarkActionBar
            )

            val commentsView = CommentsThreadView(themedContext, null)
            popup.contentView = commentsView
            commentsView.setListener(PopupCommentsListener(popup))
            // On tablets the popup is at most 700 dp wide and never wider than the display's
            // shorter side; for example a 1200×1920 px display at density 2 gives min(1400, 1200)
            // = 1200 px.
            if (DisplayUtils.isTablet()) {
                val point: Point = DisplayUtils.getDisplaySize(context)
                val minSize = Math.min(point.x, point.y)
                popup.width = Math.min(DisplayUtils.dpToPx(700), minSize)
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                // On phones the thread fills the screen.
                popup.width = ViewGroup.LayoutParams.MATCH_PARENT
                popup.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Anchored centred on the activity's content view, found from the popup context.
            popup.showAtLocation(
                PageController.ContextLookup.findActivity(context)
                    .findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0
            )
            // The view loads the thread with the popup's service and scrolls to the root comment;
            // the load is held by the view's disposables, so it is disposed with the view.
            commentsView.loadComments(popup.service, article, rootComment.postId)
        }
    }

    fun showLanguageSelector(article: Article?) {
        val topFragment = topBaseFragment
        // Shared with LanguageSelectedHandler, so the handler sees the same holder; its element
        // stays null unless the check below sets it.
        val currentLang = Ref.ObjectRef<Language>()
        if (topFragment is ArticleLanguageHost && article != null) {
            // The article's subtitle is used as the language code of the original text.
            val languageIso = article.subtitle
            val translatedLanguageIso = topFragment.translatedLanguageIso
            // && binds tighter than ||, so the original-language entry is offered when a
            // translation other than the original is shown, or always in TextView mode.
            if (translatedLanguageIso != null && translatedLanguageIso != languageIso || articleViewMode === ArticleViewMode.TextView) {
                // Builds the suffix " (<show original>)" that is appended to the language's
                // display name.
                val name = String.format(
                    " (%s)",
                    *arrayOf<Any>(getString(R.string.show_original))
                )

                // The entry pairs the original code with its Locale display name plus the suffix,
                // letting the dialog offer a return to the original.
                currentLang.element = Language(languageIso, Locale(languageIso).displayName + name)
            }
        }
        TranslationDialog(requireContext(), currentLang.element).apply {
            themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            this.article = article
            // Qualified with the fragment label because TranslationDialog may have its own
            // viewMode-like members inside apply.
            viewMode = this@FlowRouterFragment.articleViewMode
            libraryItem = serviceInfo
            onSelected = LanguageSelectedHandler(this@FlowRouterFragment, article, currentLang)
        }.show()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the open popup first, whatever the request code.
        flowViewModel.nativeFlow?.popup?.onActivityResult(requestCode, resultCode, data)
        // Only request code 30001 with a returned URI is handled further here.
        if (requestCode == 30001 && data?.data != null) {
            val screenFragment: Fragment? = topBaseFragment
            val addCommentView =
                screenFragment?.view?.findViewById<View>(R.id.add_comment_view)
            // The URI reaches the comment editor only when the top fragment's view holds an
            // AddCommentView with that id; otherwise it is dropped.
            if (addCommentView is AddCommentView) {
                addCommentView.addImage(data.data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before flowViewModel is first read, since the lazy viewModels delegate uses
        // it.
        viewModelProvider =
            AppRoot.getInstance().viewModelFactoryProvider.get()
        addBackStackListener(object :
            FragmentManager.FragmentLifecycleCallbacks() {

            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                // When the last child fragment detaches, the widget state is reset.
                if (fragments.isEmpty()) {
                    flowViewModel.widgetState?.reset()
                }
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // It is also reset whenever a child view is created while the back stack holds
                // exactly one entry.
                if (backStackSize == 1) {
                    flowViewModel.widgetState?.reset()
                }
            }
        })

        // A new presenter per attach, built with the attaching context; the listeners below are
        // bound to it.
        flowViewModel.nativeFlow = ArticlePopupPresenter(context)

        flowViewModel.nativeFlow?.listener =
            object : ArticlePopupPresenter.ArticleCallbacks {
                override fun onArticleMenu(article: Article, anchor: View) {
                    showLanguageSelector(article)
                }

                override fun getViewType(): ArticleViewMode? = flowFragment?.articleViewMode

                override fun onArticleRemoved(article: Article) {
                    val fragment = this@FlowRouterFragment
                    // In limited app mode a removed article only sends the user to the default
                    // page.
                    if (flowViewModel.appConfiguration.appMode.isLimited) {
                        PageController.navigateToDefault(fragment.pageController, fragment.context)
                    } else if (fragment.articleViewMode !== ArticleViewMode.SmartFlow && fragment.articleViewMode != null) {
                        val date = article.section?.id
                        val info = NewspaperInfo()
                        // The title is the first four characters of the section id; an id shorter
                        // than four characters makes substring throw.
                        info.title =
                            if (!TextUtils.isEmpty(date)) date!!.substring(0, 4) else null
                        info.date = Issue.parseDate(date)
                        info.code = article.copyright
                        // The cast fails with ClassCastException when the hosting activity is not
                        // an IdleTimeoutActivity.
                        val activity =
                            PageController.ContextLookup.findActivity(fragment.context) as IdleTimeoutActivity
                        val options = OpenOptions(info)
                        options.autoOpen = true
                        options.silent = true
                        options.fromArticle = true
                        options.keepPosition = true
                        OpenNewspaperHelper.orderIssue(activity, options, null, null)
                    } else {
                        // SmartFlow or a null mode refreshes the widget with this article, asking
                        // for a home reload, and clears the back stack.
                        refreshArticle(article, false, true)
                    }
                }

                override fun getSharedObject(): Any? {
                    // The shared object is the feed of the newest FlowFragment, or null when there
                    // is none.
                    return flowFragment?.adapter?.feed
                }

                override fun onAction(searchParams: SearchParams) {
                    addFlowFragment(SearchResultsFragment(service, searchParams))
                }


                override fun onError(articleId: String?) {
                    // On an error each flow list is redrawn, and each article screen is given its
                    // current state again with the last argument null.
                    for (fragment in fragments) {
                        if (fragment is FlowFragment) {
                            fragment.recyclerView?.adapter?.notifyDataSetChanged()
                        } else if (fragment is ArticleFragment) {
                            val detailsView = fragment.articleDetailsView
                            if (detailsView != null) {
                                detailsView.setArticleState(
                                    detailsView.article,
                                    detailsView.service,
                                    detailsView.issue,
                                    detailsView.page,
                                    detailsView.mode,
                                    detailsView.language,
                                    null
                                )
                            }
                        }
                    }
                }

                override fun onArticleSaved(article: Article?) {
                    flowViewModel.widgetState?.refresh(article, false, true)
                    // In SmartFlow, a save also clears the back stack and re-shows the remembered
                    // article.
                    if (getViewType() == ArticleViewMode.SmartFlow) {
                        refreshArticle(null, false, false)
                    }
                }
            }
        flowViewModel.articleListener = object : ArticleListener {
            override fun onPreviewPage(collection: PageSet, view: View) {
                flowViewModel.nativeFlow?.showPreview(collection, view)
            }

            override fun onPreviewArticle(article: Article, cellView: View?) {
                flowViewModel.nativeFlow?.show(
                    0,
                    0,
                    cellView,
                    article,
                    true
                )
            }

            override fun onSelectCollection(collection: HomeFeedSection) {
                // Types 0 and 4 open a section feed with a different feed key, 6 opens the section
                // itself, 7 builds a monitor feed, and any other type is ignored.
                when (collection.type) {
                    0 -> {
                        pageController.openSectionFeed(this@FlowRouterFragment, collection, "topnews")
                    }

                    4 -> {
                        pageController.openSectionFeed(
                            this@FlowRouterFragment,
                            collection,
                            "readerschoice"
                        )
                    }

                    6 -> {
                        pageController.openSection(this@FlowRouterFragment, collection)
                    }

                    7 -> {
                        // The monitor id is the part after the first underscore, as in "abc_42"
                        // giving 42; an id without an underscore or with a non-numeric part
                        // throws.
                        val provider = MonitorFeed(
                            service,
                            DataProviderParams(
                                collection.sectionId.split("_").toTypedArray()[1].toLong(),
                                collection.title
                            )
                        )

                        // Arguments are set before the fragment is added, so it can read them when
                        // created.
                        val bookmarksFragmentCurrent = BookmarksFragment().apply {
                            arguments = bundleOf(
                                "hasBackNavigation" to true,
                                "profile" to null,
                                "selected_collection" to null,
                                "collections" to null
                            )
                        }
                        addFlowFragment(bookmarksFragmentCurrent)
                        // The adapter is set after the fragment is added, and the title goes to
                        // the toolbar when the view exists or to setTitle otherwise.
                        bookmarksFragmentCurrent.adapter = bookmarksFragmentCurrent.createAdapter(provider)
                        if (bookmarksFragmentCurrent.isViewReady) {
                            bookmarksFragmentCurrent.mToolbarTitle.text = provider.monitor.title.toString()
                            bookmarksFragmentCurrent.updateToolbar()
                        } else {
                            bookmarksFragmentCurrent.setTitle(provider.monitor.title.toString())
                        }

                        // recyclerView is null until the view exists, so the assignment is skipped
                        // then.
                        bookmarksFragmentCurrent.recyclerView?.adapter =
                            bookmarksFragmentCurrent.adapter
                    }

                    else -> {
                        Unit
                    }
                }
            }

            override fun onPreviewFile(article: Article) {
                // The tapped article is passed to the data provider screen through its account
                // property.
                DataProviderFragment().apply {
                    this.account = article
                }.run(::addFlowFragment)
            }

            override fun onArticleMenu(article: Article) {
                // Same presenter call as a preview, but with no anchor view and the last flag
                // false.
                flowViewModel.nativeFlow?.show(0, 0, null, article, false)
            }

            override fun onSelectPop() {
                handleBackPress(this@FlowRouterFragment)
            }

            override fun onNewspaperSelect(newspaper: NewspaperInfo) {
                // The cast throws when the activity is not an IdleTimeoutActivity; unlike removal,
                // the order is not marked as coming from an article.
                val activity =
                    PageController.ContextLookup.findActivity(context) as IdleTimeoutActivity
                val options = OpenOptions(newspaper)
                options.autoOpen = true
                options.silent = true
                OpenNewspaperHelper.orderIssue(activity, options, null, null)
            }

            override fun onSelectArticle(article: Article) {
                // Uses the current view mode; openArticle then places the article into the origin
                // feed if missing.
                openArticle(null, article, null, this@FlowRouterFragment.articleViewMode, false)
            }

            override fun onSelectComment(article: Article, comment: Comment?) {
                val hasInternet: Boolean = NetworkUtils.isConnected()
                // Offline, only a toast is shown; online with a null comment nothing happens.
                if (!hasInternet) {
                    Toast.makeText(
                        this@FlowRouterFragment.context,
                        AppRoot.getInstance().appContext
                            .getString(R.string.error_problem_internet_connection),
                        Toast.LENGTH_LONG
                    ).show()
                }
                if (hasInternet && comment != null) {
                    flowViewModel.widgetState?.onArticleSelected(article, comment)
                }
            }

            override fun onSelectAnchor(anchorId: String?, article: Article) {
                flowViewModel.nativeFlow?.openInReader(article, anchorId, false)
            }

            override fun onOpenSlideshow(article: Article) {
                // Slideshows are opened on the dialog router, not in this fragment's stack.
                PageController.openSlideshow(dialogRouter, article, null)
            }

            override fun onCloseSlideshow(play: Boolean) {
                flowViewModel.widgetState
            }

            override fun onSelectBackground() {
                // A tap on the background goes to the default page.
                PageController.navigateToDefault(pageController, context)
            }
        }
    }

    /**
     * The shared issue loads are cancelled and the subscriptions are disposed together when this fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        OpenNewspaperHelper.clearDisposables()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is added on each view creation and is bound to this fragment.
        view.addOnLayoutChangeListener(LayoutChangeListener(this@FlowRouterFragment))
    }

    /** The day of the article's issue (days since 1970), 0 when it has no issue date. */
    private fun issueDay(article: Article): Long = (article.section?.date?.time ?: 0L) / (24 * 60 * 60 * 1000L)

    companion object {
        @JvmStatic
        fun openWithLanguage(
            fragment: FlowRouterFragment,
            sourceLanguage: Language,
            targetLanguage: Language,
            listener: Runnable?
        ) {
            val helper = AutoTranslateDialog()
            // requireContext throws when the fragment is not attached.
            val context = fragment.requireContext()
            // The dialog uses the downloaded-article flow type, and its result goes through
            // TranslationResultCallback with the optional listener and the fragment.
            helper.show(
                context,
                AutoTranslateDialog.Content(sourceLanguage, targetLanguage),
                TranslationFlowType.DOWNLOADED_ARTICLE,
                TranslationResultCallback(listener, fragment)
            )
        }

        @JvmStatic
        fun handleBackPress(flowRouterFragment: FlowRouterFragment) {
            // Both branches call handleBack; the flag matters only when the back stack has one
            // entry or none.
            if (flowRouterFragment.backStackSize > 1) {
                flowRouterFragment.handleBack()
            } else if (flowRouterFragment.backNavigationEnabled) {
                flowRouterFragment.handleBack()
            }
        }
    }
}
