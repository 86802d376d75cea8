/*
 * Shows a grid of videos from the collection whose id comes from the OEM build parameters.
 * onAttach takes configuration, services, navigation and analytics from the app component before
 * calling super.onAttach. bindView then loads that collection into the view model and builds a
 * video adapter over a bookmarks feed. It places the adapter in a grid whose column count is read
 * from resources. Opening an article logs it and hands it to the navigator to play as a web video,
 * while most other listener callbacks do nothing.
 */
package com.evsanor.pressreader.android.oem.collection.fragment

import app.browse.CompositeAnalyticsTracker
import app.browse.LayoutView
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.article2.Article
import quareto.VideoGridRssAdapter
import app.comments.ViewClickListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.oem.databinding.FragmentVideoCollectionBinding
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import articles2.Comment
import articles2.PageSet
import dagger.internal.Preconditions
import app.di3.AppInitializer
import app.reading.ArticleViewMode as DisplayMode
import app.articles.BookmarksFeed
import app.articles.TtsLanguageInjector
import grid.SpanSizeLookupFactory
import listeners.ArticleListener
import quareto.ToolbarScrollListener
import quareto.VideoCollectionAdapter
import quareto.VideosTitleUpdateHandler
import app.router.NavigationBarController
import app.router.Navigator
import app.listeners.PageSelector
import app.utils.clearItemDecorations
import app.collection.CollectionViewModel

class OemVideosFragment : BaseBindingFragment<FragmentVideoCollectionBinding>(), ArticleListener {
    /**
     * These lateinit fields are assigned in onAttach only when the app component exists; otherwise
     * the first read later throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var appConfiguration: AppConfig

    lateinit var serviceManager: ServiceManager

    lateinit var navigationController: Navigator

    lateinit var analyticsService: CompositeAnalyticsTracker

    lateinit var navBarController: NavigationBarController

    /**
     * The viewModels delegate reads viewModelProvider lazily on first access, so viewModel must
     * not be touched before onAttach has assigned the factory.
     */
    val viewModel: CollectionViewModel by viewModels { viewModelProvider }

    override
    val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentVideoCollectionBinding
        get() = FragmentVideoCollectionBinding::inflate

    override
    fun bindView(binding: FragmentVideoCollectionBinding): Unit = with(binding) {
        // The same collection id and publisher channel feed both the view model load and the
        // adapter's feed below; the third argument to load is passed as null.
        val collectionId = appConfiguration.oemBuildParams.videoCollectionId
        viewModel.load(Collection().apply {
            this.collectionId = collectionId
        }, appConfiguration.oemBuildParams.publisherChannel, null)

        viewModel.publicationsState.observe(viewLifecycleOwner, VideosTitleUpdateHandler(this@OemVideosFragment))

        // Passing the name itself as the missing-delimiter default keeps the text after the last
        // slash, so "News/Videos" becomes "Videos" and a name without a slash stays whole; a null
        // collection or name leaves the title null.
        val title = viewModel.collection?.name?.let { it.substringAfterLast('/', it) }
        tvTitle.text = title

        // Exactly one of title and logo is visible: the logo when offline, the title otherwise.
        tvTitle.isVisible = !viewModel.isOffline()
        ivLogo.isVisible = viewModel.isOffline()

        // Back button handler
        ivBack.setOnClickListener(ViewClickListener(1, this@OemVideosFragment))

        val owner = this@OemVideosFragment
        val context = requireContext()
        val service: Service = serviceManager.getCurrentService()
        val appId = appConfiguration.oemBuildParams.publisherChannel
        // The feed is built from the current service, the publisher channel and the view model's
        // collection, with a TTS language injector added to its listeners; the adapter reports
        // article events back to this fragment.
        val adapter = VideoCollectionAdapter(
            feed = BookmarksFeed(service, appId, viewModel.collection).apply {
                listeners += TtsLanguageInjector(context)
            },
            articleListener = owner,
            listLayoutView = VideoGridRssAdapter(),
            pageSelector = PageSelector(context, 0, 0),
            homeFeedDisplayMode = DisplayMode.TopNews
        )

        // Column count comes from resources so it can vary by screen size
        val value = TypedValue()
        // With resolveRefs set to true, references are followed so value.data holds the integer
        // itself; that one number sets both the grid span count and the span size lookup, keeping
        // the two consistent.
        context.resources.getValue(R.integer.video_column_count, value, true)

        recyclerView.apply {
            clearItemDecorations()
            addOnScrollListener(ToolbarScrollListener(binding.toolbar))
            layoutManager = GridLayoutManager(context, value.data).apply {
                spanSizeLookup = SpanSizeLookupFactory.create(true, adapter, value.data)
            }
            this.adapter = adapter
        }

        adapter.pageSelector = PageSelector(context, 0, 0)

        analyticsService.trackVideoListShown()

        // When the parent fragment is the main router, the back button is hidden.
        if (parentFragment == mainRouter) {
            ivBack.isVisible = false
        }
    }

    override
    fun onArticleAction(mArticle: Article, view: View?) {
    }

    override
    fun onArticleComment(article: Article, comment: Comment?) {
    }

    override
    fun onArticleLongPress(article: Article) {
    }

    override
    /**
     * Logs the video id, the base article id and the grid view mode before asking the navigator to
     * open the article as a web video through the dialog router.
     */
    fun onArticleOpened(article: Article) {
        val videoId = article.video.videoId
        analyticsService.trackVideoOpened(videoId, article.baseLongArticleId, LayoutView.ViewMode.GRID)
        navigationController.openWebVideo(dialogRouter, article)
    }

    override
    fun onArticleSelected(article: Article) {
    }

    override
    fun onArticleShare(article: Article) {
    }

    override
    fun onDataRefresh() {
    }

    override
    fun onFeedSectionSelected(section: HomeFeedSection) {
    }

    override
    fun onLoadMore() {
    }

    override
    fun onPageSetMenuOpened(pageSet: PageSet, anchor: View) = Unit

    override
    /**
     * Dependencies are assigned before super.onAttach so they are in place for later lifecycle
     * calls; checkNotNullFromComponent throws if the component supplies null for any of them.
     */
    fun onAttach(context: Context) {
        val component = AppInitializer.instance?.component

        if (component != null) {
            viewModelProvider = component.viewModelFactoryProvider.get()

            with(component) {
                this@OemVideosFragment.appConfiguration = Preconditions.checkNotNullFromComponent(this.appConfiguration)
                this@OemVideosFragment.serviceManager = Preconditions.checkNotNullFromComponent(this.serviceManager)
                this@OemVideosFragment.navigationController = Preconditions.checkNotNullFromComponent(this.navigationController)
                analyticsService = Preconditions.checkNotNullFromComponent(this.analyticsTracker)
                this@OemVideosFragment.navBarController = Preconditions.checkNotNullFromComponent(this.navBarController)
            }
        }

        super.onAttach(context)
    }

    override
    fun onNavigateUp() {
        // Jump straight to the top when far down the list, otherwise scroll smoothly
        with(binding.recyclerView) {
            // For example, with an 800 px tall list, an offset above 4000 px jumps to the top
            // instantly, and anything less scrolls smoothly.
            if (computeVerticalScrollOffset() > height * 5) {
                scrollToPosition(0)
            } else {
                smoothScrollToPosition(0)
            }
        }
    }

    override
    fun onResume() {
        super.onResume()

        // Runs on every resume, so the video button is highlighted again after returning from
        // another screen.
        navBarController.setActiveButton(this, NavigationBarController.NavigationButton.VIDEO)
    }

    override
    fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {
    }

    override
    fun onTagSelected(tag: String?, article: Article) {
    }

    override
    fun onProgressChanged(isProgressBarVisible: Boolean) {
    }
}
