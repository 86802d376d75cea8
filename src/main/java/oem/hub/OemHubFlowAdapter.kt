/*
 * Builds the OEM home list on top of the base article feed state. With blocks enabled, fixed rows
 * come first: an optional top banner, the publications header and carousel, the videos header and
 * row, an optional inline banner, then the RSS section header, followed by the feed pages the base
 * state loads. With blocks disabled, the list is one header and carousel per newspaper that has
 * latest issues, and no pages load. FeedAdapter makes every view, and its clicks reach
 * clickListener through HubClickRelay; flowBlockCount marks the RSS header, which clearItems keeps
 * and headerUpdates reports.
 */
package oem.hub

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.feed.BaseArticleViewHolder
import app.feed.SectionHeaderViewHolder

import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

import app.catalog.items.EmptyItem
import oemflow.RssSectionItem


import app.reading.ArticleViewMode

import app.listeners.PageSelector

import app.articles.BaseFeed

import app.collectiondialog.ArticlePreviewState

import app.catalog.items.ArticleItem
import app.catalog.items.DividerItem
import app.catalog.items.LibraryBannerItem
import app.catalog.items.LibrarySection
import app.catalog.items.LibrarySection.Type.NEWSPAPER
import app.catalog.items.LibrarySection.Type.RSS
import app.catalog.items.LibrarySection.Type.VIDEOS
import libraryitems.NewspaperSectionItem
import app.catalog.items.PublicationItem
import libraryitems.VideosItem

import app.di5.AppRoot

import app.adapter.AdapterItem

import app.ads.model.BannerAd
import app.ads.BannerPosition
import app.ads.BannerSection.HOME

import feed.model.PublicationData
import feed.model.VideosData

import app.config.AppConfig.HomeLayoutMode

import app.oem.home.OemHomeRefreshRunnable

import listeners.ArticleListener

import app.home.adapter.PublicationsHomeViewHolder

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

/**
 * Passes a new FeedAdapter as the holder factory and TopNews as the view mode to the base state;
 * compact gives every row a span of 1 and leaves the RSS header divider alone.
 */
class OemHubFlowAdapter(
    val compact: Boolean,
    provider: BaseFeed,
    articlePreviewLayoutManager: PageSelector,
    flowListener: ArticleListener,
    val blocksEnabled: Boolean,
    doOnComplete: OemHomeRefreshRunnable
) : ArticlePreviewState(provider, FeedAdapter(compact), flowListener, null, articlePreviewLayoutManager,
        ArticleViewMode.TopNews, false, doOnComplete, null, EmptyItem()) {

    interface ItemClickListener {
        fun onItemClick(view: View)
    }

    /**
     * Shared by the publications carousel built in init and read by addNewspaperSections for its
     * newspapers and latest issues.
     */
    val publicationsData = PublicationData()

    val appConfig = AppRoot.getInstance().getConfig()

    /**
     * Null until the host sets it; carousel clicks that arrive before then are dropped by
     * HubClickRelay.
     */
    var clickListener: ItemClickListener? = null

    /** Drawn in the list this adapter is attached to; set before the adapter is attached. */
    var dividerDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Copied into the RSS section item once, when init builds it.
     */
    var rssExpanded: Boolean = false
    val publicationsAndRss = appConfig.oemBuildParams.homeLayoutMode == HomeLayoutMode.PUBLICATIONS_AND_RSS

    /**
     * True when any item of the OEM home configuration has the Video type, which adds the videos
     * header and row.
     */
    private val showVideo = PubHubConfiguration.oem_home.items
            .any { it.type == Type.Video }

    /**
     * Declared above init, so it is already set when init calls addNewspaperSections.
     */
    var headerEnabled = appConfig.featureFlags.homeHeaderEnabled

    val homeTopCount = AppRoot.getInstance().listener.countBanners(HOME to BannerPosition.TOP) + 1
    /**
     * One slot for the RSS section, two each for the publications and video blocks (header plus
     * content), plus one each for the top and inline banner when present. This must match what
     * init adds, or clearFeedItems cuts in the wrong place.
     */
    val totalFlowCount = 1 + (if (publicationsAndRss) 2 else 0) + (if (showVideo) 2 else 0) +
            AppRoot.getInstance().listener.countBanners(HOME to BannerPosition.TOP, HOME to BannerPosition.INLINE)
    /**
     * The index of the RSS section header. With publications, video and both banners,
     * totalFlowCount is 1 + 2 + 2 + 2 = 7, so the header sits at 6.
     */
    val flowBlockCount = totalFlowCount - 1

    /**
     * Emits (RSS header position, row count) after every page load, when the divider under the
     * RSS header may have to change.
     */
    val headerUpdates: io.reactivex.subjects.PublishSubject<android.util.Pair<Int, Int>> =
        io.reactivex.subjects.PublishSubject.create<android.util.Pair<Int, Int>>().also { subject ->
            completionCallback = Runnable { subject.onNext(android.util.Pair(flowBlockCount, items.size)) }
        }

    init {
        (holderFactory as FeedAdapter).clickListener = HubClickRelay(this)
        if (blocksEnabled) {
            (AppRoot.getInstance().listener.findBanner(HOME, BannerPosition.TOP) as BannerAd.BannerAdView?)?.let {
                items.add(AdapterItem(LibraryBannerItem(it)))
            }
            if (publicationsAndRss) {
                items.add(AdapterItem(LibrarySection(NEWSPAPER)))
                // The publications view type replaces the item's own type, which ad rows share, so
                // FeedAdapter builds the carousel holder.
                items.add(AdapterItem(PublicationItem().apply { data = publicationsData }).apply { changeViewType(FeedAdapter.PUBLICATIONS_ROW) })
            }
            if (showVideo) {
                items.add(AdapterItem(LibrarySection(VIDEOS)))
                val collectionId = appConfig.oemBuildParams.videoCollectionId
                val collection = Collection().apply {
                    this.collectionId = collectionId
                }
                // The video row gets the publisher channel and a collection that carries only the
                // configured id.
                items.add(AdapterItem(VideosItem(VideosData(appConfig.oemBuildParams.publisherChannel, collection))))
            }
            (AppRoot.getInstance().listener.findBanner(HOME, BannerPosition.INLINE) as BannerAd.InlineBannerAd?)?.let {
                items.add(AdapterItem(LibraryBannerItem(it)))
            }
            items.add(AdapterItem(RssSectionItem(RSS).apply { expanded = rssExpanded }))
            loadingPosition = RecyclerView.NO_POSITION
            // Starts the first feed page once all fixed blocks are in place; each completed load
            // fires the completionCallback set up by headerUpdates.
            loadItems()
        } else {
            // Without blocks, loadItems below does nothing, so the list stays the newspaper
            // sections.
            addNewspaperSections()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Adding the decoration on attach and removing it on detach keeps a single copy on the
        // attached list.
        dividerDecoration?.let { recyclerView.addItemDecoration(it) }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        dividerDecoration?.let { recyclerView.removeItemDecoration(it) }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Keeps the fixed blocks on a refresh and drops the loaded feed rows; with blocks disabled
     * nothing is removed.
     */
    override fun clearItems() {
        if (blocksEnabled) {
            // Removes everything after the fixed blocks, walking from the end so earlier indices
            // stay valid. With a top banner, no publications or video and no inline banner,
            // totalFlowCount is 2, flowBlockCount is 1, and indices 0..1 are kept.
            for (i in items.size - 1 downTo flowBlockCount + 1) {
                items.removeAt(i)
            }
        }
    }

    override fun loadItems() {
        if (blocksEnabled) {
            super.loadItems()
        }
    }

    /**
     * Every holder made by FeedAdapter is a BaseArticleViewHolder; any other holder fails the
     * cast.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindHolder(position, holder as BaseArticleViewHolder<*>)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is PublicationsHomeViewHolder -> {
                // Stops the carousel's subscriptions and stores its scroll state on the holder
                // when the row leaves the screen.
                with (holder.itemView as PublicationsHomeView) {
                    subscription.clear()
                    holder.recyclerState = getRecyclerState()
                }
            }
        }
    }

    override fun bindHolder(position: Int, holder: BaseArticleViewHolder<*>) {
        super.bindHolder(position, holder)
        updateHolderDivider(position, holder)
    }

    fun updateHolderDivider(i: Int, holder: BaseArticleViewHolder<*>) {
        val model = (items[i].item as? LibrarySection)
        // Compact lists never change the divider.
        if (compact) return
        if (holder is SectionHeaderViewHolder &&
            model?.type == RSS) {
            val next = if ((i + 1) < items.size) {
                items[i + 1].item
            } else {
                null
            }
            // An RSS header followed by an article whose image is null shows the divider; one
            // followed by an article with an image, another item type or nothing hides it.
            holder.setBottomDividerVisible(next != null && next is ArticleItem && next.article.image == null)
        }
    }

    override fun setSpans(result: List<AdapterItem>): List<AdapterItem> {
        return if (compact) {
            // Every row gets a span of 1 instead of the base sizing.
            result.onEach { it.setSpan(1) }
        } else {
            super.setSpans(result)
        }
    }

    fun addNewspaperSections() {
        // Publication sections
        val state = publicationsData
        // The divider leads the sections only when there is at least one newspaper and the header
        // is enabled.
        if (state.newspapers.isNotEmpty() && headerEnabled) {
            items.add(AdapterItem(DividerItem()))
        }

        state.newspapers.forEach { item ->
            val newspaperId = item.newspaper.cid
            val subscription = state.latestIssues[newspaperId]

            // Newspapers without an entry in latestIssues are skipped entirely, together with
            // their banner.
            if (subscription != null) {
                items.add(AdapterItem(NewspaperSectionItem(
                    NEWSPAPER,
                    item.newspaper.title.orEmpty(),
                    newspaperId,
                    item.newspaper.issueDate
                )))
                items.add(AdapterItem(PublicationItem().apply {
                    // Each section's carousel holds only that newspaper's latest issues, with an
                    // empty newspaper list and the all filter.
                    data = PublicationData(
                        isSingleTitle = state.isSingleTitle,
                        filter = NewspaperFilters.allFilter(),
                        newspapers = emptyList(),
                        issues = subscription
                    )
                }).apply { changeViewType(FeedAdapter.PUBLICATIONS_ROW) })

                (AppRoot.getInstance().listener.findBanner(HOME, BannerPosition.INLINE) as BannerAd.InlineBannerAd?)?.let {
                    items.add(AdapterItem(LibraryBannerItem(it)))
                }
            }
        }
    }
}
