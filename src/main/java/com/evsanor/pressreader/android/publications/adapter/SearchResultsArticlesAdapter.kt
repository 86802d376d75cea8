/*
 * Shows search results: an optional block of nested carousels (publications, books, interests),
 * each under its own header, then a stories header or sorting row, the article rows and a progress
 * row while more articles load. LiveData from the SearchViewModel drives the rows. The adapter's
 * observers are registered in onAttachedToRecyclerView and removed in onDetachedFromRecyclerView,
 * and each carousel holder also observes its own stream while it is bound. The removal helpers
 * expect the sections in the order publications, books, interests, stories. The carousels' scroll
 * positions go into the view model's filterCache when a holder is recycled and come back when it
 * is bound again.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterItem
import app.collectiondialog.ArticlePreviewState
import app.bookmarks.Bookmarks
import books.Book
import app.bookflow.OpenBookHelper
import app.catalog4.CatalogRepository as BooksRepository
import compat.CompatHelpers
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.PopupMenuController
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.BooksItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.InterestsItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.LoadStoriesItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.PublicationsItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView.SortingItem
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import decoration.HorizontalSpacingDecoration
import app.di5.AppRoot
import app.config.DisplayUtils
import app.articles.EmptyFeed
import app.catalog.items.ArticleItem
import app.catalog.items.LibrarySection
import app.catalog.items.LibrarySection.Type.SEARCH_BOOKS
import app.catalog.items.LibrarySection.Type.SEARCH_INTERESTS
import app.catalog.items.LibrarySection.Type.SEARCH_PUBLICATIONS
import app.catalog.items.LibrarySection.Type.SEARCH_STORIES
import app.catalog.items.ListItem
import app.hub.NoOpRunnable
import app.hub.PublicationPagesAdapter
import app.hub.PublicationsResultObserver
import app.hub.SearchBooksObserver
import app.hub.SearchInterestsObserver
import app.hub.SearchArticlesResultObserver
import app.hub.SearchInterestAdapter
import catalog2.Interest
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import listeners.ArticleListener
import app.listeners.PageSelector
import app.publications.callbacks.CellBitmapAction as RelatedArticle
import app.downloads.Resource
import app.publications.hub.SearchViewModel
import app.catalog2.SortOrder
import app.article2.Tag
import app.feed.BaseArticleViewHolder
import app.feed.SearchViewHolderFactory
import app.feed.ShowMoreViewHolder
import app.reading.ArticleViewMode
import app.utils.ViewVisibility
import app.utils.getRemainingItemCount

/**
 * nestedCarousels chooses between two layouts. With it, section headers and horizontal carousels
 * for publications, books and interests may come before a stories header and the article rows.
 * Without it, a single sorting row heads the article rows. showBooks and the view model's
 * recent-search flag decide whether the books and interests streams are observed at all. The base
 * class gets an empty feed for the current service and a view-holder factory built for tablet or
 * phone.
 */
class SearchResultsArticlesAdapter(
    articlePreviewLayoutManager: PageSelector,
    listener: ArticleListener,
    viewModel: SearchViewModel,
    lifecycleOwner: LifecycleOwner,
    private val showBooks: Boolean,
    val nestedCarousels: Boolean
) : ArticlePreviewState(
    EmptyFeed(AppRoot.getInstance().serviceManager.currentService),
    SearchViewHolderFactory(DisplayUtils.isTablet()),
    listener,
    null,
    articlePreviewLayoutManager,
    ArticleViewMode.Search,
    false,
    NoOpRunnable(),
    NoOpRunnable(),
    null
) {
    var action: (() -> Unit)? = null
    /**
     * The view model and lifecycle owner are held weakly, so every use goes through get() and
     * skips its work once either has been collected.
     */
    val viewModelRef = WeakReference(viewModel)
    private val lifecycleOwnerRef = WeakReference(lifecycleOwner)
    /**
     * Both lateinit fields are set in init before any holder can be created, and both are passed
     * to every books carousel adapter.
     */
    lateinit var openBookHelper: OpenBookHelper
    lateinit var booksRepository: BooksRepository
    /**
     * This single composite is handed to the publications loader and to each books adapter, and
     * the books holder clears it. clear() disposes everything added so far but leaves the
     * composite usable for later additions.
     */
    val subscription: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * loadMore raises this flag before the next page is requested. While it is up, further
     * loadMore calls return at once and updateLoadingState shows the progress row. It has to be
     * set back to false from outside loadMore before another page can be requested.
     */
    var isLoadingMore: Boolean = false
    /**
     * Read once at construction, so attach and detach register and remove the same set of
     * observers even if the view model's flag changes later.
     */
    val showInterests: Boolean = viewModel.isRecentSearchEnabled

    init {
        val component = AppRoot.getInstance()
        openBookHelper = component.createHomeEntry()
        booksRepository = component.catalogRepositoryProvider.get()
    }

    /**
     * The filter-visibility change drops the stories header too. A new articles result keeps the
     * header and swaps the result rows under it (SearchArticlesResultObserver).
     */
    private val articlesObserver = Observer<Any?> { removeArticles(false) }
    /**
     * The observers are kept as fields so that onDetachedFromRecyclerView removes exactly the
     * instances that onAttachedToRecyclerView registered.
     */
    private val searchResultObserver = SearchArticlesResultObserver(this)
    private val publicationsObserver = PublicationsResultObserver(this)

    private val interestsObserver = SearchInterestsObserver(this)

    private val booksObserver = SearchBooksObserver(this)

    /**
     * True only when row 0 is the publications header. Callers then take row 1 to be the
     * publications carousel.
     */
    fun hasPublicationsHeader(): Boolean = isPublicationsItem(items.firstOrNull())

    /**
     * Drops the article rows in one of three ways: nested mode keeps the carousel sections, flat
     * mode with preserveHeader keeps only the sorting row, and flat mode without it clears
     * everything.
     */
    fun removeArticles(preserveHeader: Boolean) {
        if (nestedCarousels) {
            val retainedItems = buildRetainedItems(preserveHeader)
            if (!preserveHeader) {
                val removedCount = items.count { isStoriesItem(it) }
            }
            // The number removed is the drop in list size. Example: [publications header,
            // publications carousel, books header, books carousel, stories header, a1, a2, a3]
            // with preserveHeader true keeps 5 rows and reports 3 removed from position 5. With
            // false it keeps 4 rows and reports 4 removed from position 4.
            val itemsCount1 = items.size
            items.clear()
            items.addAll(retainedItems)
            val itemsCount = itemsCount1 - items.size


            // The change is reported as a block cut from the end of the kept rows. That matches
            // the list only when the kept rows were already its leading rows, in the same order.
            if (itemsCount > 0)
                notifyItemRangeRemoved(items.size, itemsCount)
        } else if (preserveHeader) {

            // Only SortingItem rows survive. Example: [sorting, a1, a2] keeps 1 row and reports 2
            // removed from position 1.
            val retainedItems: ArrayList<AdapterItem> = ArrayList()
            val storyItems: ArrayList<AdapterItem> = ArrayList()

            items.forEach {
                if (it?.item is SortingItem)
                    storyItems.add(it)
            }

            retainedItems.addAll(storyItems)
            val itemsCount = items.size - retainedItems.size

            items.clear()
            items.addAll(retainedItems)

            if (itemsCount > 0)
                notifyItemRangeRemoved(retainedItems.size, itemsCount)

        } else {
            val headerItem = items.firstOrNull { it?.item is SortingItem }

            // Removing every row, the sorting row included, is reported as a full data-set change
            // rather than a ranged removal.
            items.clear()
            notifyDataSetChanged()


        }

    }

    /**
     * Collects the rows to keep in the fixed order publications, books, interests, then stories.
     * Publications are taken by position (rows 0 and 1). Books and interests are found by
     * searching for their header and carousel anywhere in the list, and a pair is kept only when
     * both rows exist. startPosition moves by 2 for each kept pair.
     */
    fun buildRetainedItems(preserveHeader: Boolean): ArrayList<AdapterItem> {
        val retainedItems: ArrayList<AdapterItem> = ArrayList()

        var startPosition = 0

        if (hasPublicationsHeader()) {
            retainedItems.add(items[0])
            retainedItems.add(items[1])

            startPosition = 2
        }

        // A pair is searched for only when at least two rows remain past those already counted.
        if (items.size > startPosition + 1) {
            val bookHeader = items.firstOrNull { isBooksItem(it) }
            val booksItem = items.firstOrNull { it?.item is BooksItem }
            if (bookHeader != null && booksItem != null) {
                retainedItems.add(bookHeader)
                retainedItems.add(booksItem)
                startPosition += 2
            }
        }

        if (items.size > startPosition + 1) {
            val interestHeader = items.firstOrNull { isInterestsItem(it) }
            val interestsItem = items.firstOrNull { it?.item is InterestsItem }
            if (interestHeader != null && interestsItem != null) {
                retainedItems.add(interestHeader)
                retainedItems.add(interestsItem)
                startPosition += 2
            }
        }

        // The stories header is looked for only at startPosition, so it is kept only when it
        // directly follows the kept sections. Example: with the publications and books pairs kept,
        // startPosition is 4, so row 4 must be the stories header.
        if (preserveHeader && items.size > startPosition) {
            val storyHeader = items[startPosition]
            if (isStoriesItem(storyHeader))
                retainedItems.add(storyHeader)
        }
        return retainedItems
    }

    /**
     * Removes the books header and carousel, then clears the shared subscription.
     */
    fun removeBooksSection() {
        val headerPosition = items.indexOfFirst { isBooksItem(it) }
        val carouselPosition = items.indexOfFirst { it?.item is BooksItem }

        // When the carousel directly follows its header, both go in one ranged removal. The
        // carousel is removed first so that the header's index is still valid.
        if (headerPosition >= 0 && carouselPosition == headerPosition + 1) {
            items.removeAt(carouselPosition)
            items.removeAt(headerPosition)
            notifyItemRangeRemoved(headerPosition, 2)

        } else {
            // Otherwise each row is removed and notified on its own. The carousel is looked up
            // again because removing the header shifts the later rows up by one.
            if (headerPosition >= 0) {
                items.removeAt(headerPosition)
                notifyItemRemoved(headerPosition)
            }

            val position = items.indexOfFirst { it?.item is BooksItem }
            if (position >= 0) {
                items.removeAt(position)
                notifyItemRemoved(position)
            }

        }
        // The composite is also the one given to the publications loader, so this disposes
        // whatever that loader has added to it as well as the books work.
        subscription.clear()
    }

    /**
     * Uses the same two paths as removeBooksSection for the interests header and carousel, but
     * leaves the shared subscription alone.
     */
    fun removeInterestsSection() {
        val headerPosition = items.indexOfFirst { isInterestsItem(it) }
        val carouselPosition = items.indexOfFirst { it?.item is InterestsItem }

        if (headerPosition >= 0 && carouselPosition == headerPosition + 1) {
            items.removeAt(carouselPosition)
            items.removeAt(headerPosition)
            notifyItemRangeRemoved(headerPosition, 2)
        } else {
            if (headerPosition >= 0) {
                items.removeAt(headerPosition)
                notifyItemRemoved(headerPosition)
            }

            val position = items.indexOfFirst { it?.item is InterestsItem }
            if (position >= 0) {
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        }

    }

    /**
     * Relies on the publications header being at row 0 and its carousel at row 1. Removing index 0
     * twice takes both rows.
     */
    fun removePublicationsSection() {
        if (hasPublicationsHeader()) {
            items.removeAt(0)
            items.removeAt(0)
            notifyItemRangeRemoved(0, 2)
        }
    }

    /**
     * Removes only the first LoadStoriesItem row, and addLoadStories never adds a second one.
     */
    fun removeLoadStories() {
        var position = items.indexOfFirst { it?.item is LoadStoriesItem}
        if (position != -1) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Another page is requested only when the current articles result is a Success whose item list
     * is non-empty and whose query matches the current query text. Failed, loading or stale
     * results never start paging.
     */
    override fun loadMore() {
        if (!isLoadingMore) {
            viewModelRef.get()?.let { vm ->
                val d = vm.articlesSearchResult.value
                val data = d?.data
                if (d !is Resource.Success<*> || data == null || data.items.isNullOrEmpty() || !isCurrentQuery(data))
                    return

                // The flag goes up before loadMoreArticles runs, so any loadMore call made while
                // the request is pending returns at once.
                isLoadingMore = true

                vm.loadMoreArticles()
                // With the flag up, this adds the progress row at the end of the list.
                updateLoadingState()
            }
        }
    }

    /** The progress row shows while a further page of articles loads. */
    fun updateLoadingState() {
        if (isLoadingMore) addProgressItem() else removeTrailingProgress()
    }

    /**
     * The articles result is observed in both layouts. The carousel streams and the
     * filter-visibility flag are observed only with nested carousels. Every registration is tied
     * to the lifecycle owner and is skipped if the owner or view model is gone.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        lifecycleOwnerRef.get()?.let { owner -> viewModelRef.get()?.articlesSearchResult?.observe(owner, searchResultObserver) }

        if (nestedCarousels) {

            lifecycleOwnerRef.get()?.let { owner ->
                viewModelRef.get()?.combinedSearchResult?.observe(
                    owner,
                    publicationsObserver
                )
            }

            // The interests observer watches publicationsResult and the books observer watches
            // suggestionsResult. The InterestsViewHolder and BooksViewHolder below watch the same
            // two streams while bound.
            if (showInterests)
                lifecycleOwnerRef.get()?.let { owner ->
                    viewModelRef.get()?.publicationsResult?.observe(owner, interestsObserver)
                }
            if (showBooks)
                lifecycleOwnerRef.get()?.let { owner ->
                    viewModelRef.get()?.suggestionsResult?.observe(owner, booksObserver)
                }

            // Any change in filter visibility calls removeArticles(false). In nested mode this
            // drops the stories header and every article row, keeping only the carousel sections.
            lifecycleOwnerRef.get()?.let { owner ->
                viewModelRef.get()?.isFilterVisible?.observe(
                    owner,
                    articlesObserver
                )
            }
        }

    }

    /**
     * Uses the same flags as onAttachedToRecyclerView, so it removes the same observers that were
     * registered there. If the view model has been collected, nothing is removed.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        viewModelRef.get()?.articlesSearchResult?.removeObserver(searchResultObserver)


        if (nestedCarousels) {

            viewModelRef.get()?.combinedSearchResult?.removeObserver(publicationsObserver)

            if (showInterests)
                viewModelRef.get()?.publicationsResult?.removeObserver(interestsObserver)
            if (showBooks)
                viewModelRef.get()?.suggestionsResult?.removeObserver(booksObserver)

            viewModelRef.get()?.isFilterVisible?.removeObserver(articlesObserver)
        }
    }

    /**
     * Saving on recycle means a carousel scrolled off screen gets its position back when a holder
     * is bound to it again.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        saveCarouselState(holder as BaseArticleViewHolder<*>)
    }

    /**
     * Stores a carousel row's scroll state in the view model's filterCache, one key per carousel.
     * Other view types are ignored, and nothing is stored once the view model is gone.
     */
    fun saveCarouselState(holder: BaseArticleViewHolder<*>) {
        val vm = viewModelRef.get()

        when (holder.itemViewType) {
            VIEW_TYPE_PUBLICATIONS_CAROUSEL -> {
                val publicationsView: PublicationsSectionView = holder.itemView as PublicationsSectionView
                vm?.filterCache?.put("publicationsCarousel", publicationsView.getRecyclerState())
            }
            VIEW_TYPE_INTERESTS_CAROUSEL -> {
                val recycler: RecyclerView = holder.itemView.findViewById(R.id.nested_interests_carousel)
                // The interests and books keys carry the nestedCarousels value, so
                // "interestsCarouseltrue" and "interestsCarouselfalse" are separate entries. The
                // bind methods read back the same keys.
                vm?.filterCache?.put("interestsCarousel$nestedCarousels", recycler.layoutManager?.onSaveInstanceState())
            }
            VIEW_TYPE_BOOKS_CAROUSEL -> {
                val recycler: RecyclerView = holder.itemView.findViewById(R.id.nested_books_carousel)
                vm?.filterCache?.put("booksCarousel$nestedCarousels", recycler.layoutManager?.onSaveInstanceState())
            }
        }
    }

    /**
     * Builds the custom rows here and passes every other view type to holderFactory. The !! makes
     * a null from the factory fail with a NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseArticleViewHolder<*> =
        when (viewType) {
            -5 -> {
                val view = ViewVisibility.layoutInflater(parent)
                    .inflate(R.layout.article_placeholder, parent, false)

                // The placeholder's animation starts once, when the holder is created. The cast
                // requires the layout's image background to be an AnimatedVectorDrawable.
                val drawable = view.findViewById<View>(R.id.article_placeholder_image).background as AnimatedVectorDrawable
                drawable.start()

                ShowMoreViewHolder(view)
            }
            VIEW_TYPE_PUBLICATIONS_CAROUSEL -> {
                val context = parent.context

                // The anonymous subclass swaps in the nested carousel layout and a loader built
                // with the adapter's shared subscription.
                val itemsView: PublicationsSectionView = object : PublicationsSectionView(context, null) {
                    override val layoutId: Int get() {
                        return R.layout.publications_viewpager2_nested_carousel_view
                    }

                    override fun createLoader(
                        baseUrl: String,
                        pageSize: Point,
                        mode: NewspaperFilter.ViewMode
                    ): PublicationPagesAdapter {
                        return PublicationItemTemplate(
                            baseUrl,
                            pageSize,
                            mode,
                            subscription
                        )
                    }
                }
                PublicationsViewHolder(
                    itemsView,
                    this
                )
            }
            VIEW_TYPE_INTERESTS_CAROUSEL -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewpager2_nested_interests, parent, false)

                val recycler: RecyclerView = itemView.findViewById(R.id.nested_interests_carousel)
                // A horizontal LinearLayoutManager is required, because saveCarouselState and the
                // interests holder save and restore its state under the carousel key.
                recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)


                val popupListener = object : PopupMenuController.Callback2 {

                    // Glide loads the image as a bitmap into a BitmapImageTarget limited by
                    // maxImageSize, and the target passes it on to the callback.
                    override fun onItemOpened(url: String, maxImageSize: Int, callback: RelatedArticle) {
                        Glide.with(parent.context)
                            .asBitmap()
                            .load(url)
                            .into(BitmapImageTarget(maxImageSize, callback))
                    }

                    override fun onItemSelected(interest: Interest) {
                        val vm: SearchViewModel? = viewModelRef.get()
                        // The new home-feed section wraps a Tag with the interest's id and name
                        // and a weight of 0.0. The selection is tracked even when the view model
                        // is gone.
                        vm?.homeFeedSection?.setValue(HomeFeedSection(Tag(interest.id, interest.name, 0.0)))
                        AppRoot.getInstance().uiTracker.trackInterestSelected(true)
                    }

                }

                val interestsController = PopupMenuController()
                interestsController.listener = popupListener
                val interestsAdapter = SearchInterestAdapter(
                    interestsController, true
                )
                recycler.adapter = interestsAdapter
                itemView.isNestedScrollingEnabled = false

                recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // A negative remaining count ends the check early. Below 20 remaining
                        // items the request runs on every scroll callback, not once, so
                        // loadFromService can be called many times during a single fling.
                        val remainingItemsCount = recyclerView.getRemainingItemCount()
                        if(remainingItemsCount < 0) return

                        // Request more interests when the end of the carousel is near
                        if (remainingItemsCount < 20) {
                            val vm: SearchViewModel? = viewModelRef.get()
                            vm?.loadFromService()
                        }
                    }
                })

                InterestsViewHolder(itemView, this, recycler, interestsAdapter)
            }
            VIEW_TYPE_BOOKS_CAROUSEL -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.viewpager2_nested_books, parent, false)


                val recycler: RecyclerView = itemView.findViewById(R.id.nested_books_carousel)
                recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)

                // The gap between book cells comes from a dimension resource and is added as an
                // item decoration.
                val spacingOffset = parent.context.resources.getDimensionPixelOffset(R.dimen.books_cell_spacing)
                recycler.addItemDecoration(HorizontalSpacingDecoration(spacingOffset))


                val booksListener = object : BooksAdapter.Listener {

                    override fun onPositionChanged(total: Int, position: Int) {
                    }

                    // With the view model gone, a selection neither posts the book nor tracks it.
                    override fun onBookSelected(book: Book) {
                        val vm: SearchViewModel? = viewModelRef.get()
                        if (vm != null) {
                            vm.selectedArticle.setValue(book)

                            AppRoot.getInstance().uiTracker.trackBookSelected(true)
                        }
                    }
                }


                // Book cells use the publication cell dimensions, passed to BooksAdapter as a
                // Point in width, height order.
                val publicationItemHeight = parent.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val publicationItemWidth = parent.context.resources
                    .getDimensionPixelOffset(R.dimen.publications_publication_cell_width)

                val booksAdapter = BooksAdapter(
                    Point(
                        publicationItemWidth,
                        publicationItemHeight
                    ), booksListener, subscription, openBookHelper, booksRepository
                )
                recycler.adapter = booksAdapter
                BooksViewHolder(itemView, this, recycler, booksAdapter)
            }
            // The sorting row and the load-stories row are plain inflated layouts. Their holders
            // wire up behaviour in bind.
            VIEW_TYPE_SORTING_HEADER -> {
                val itemView: View = ViewVisibility.layoutInflater(parent)
                    .inflate(R.layout.sorting_item_for_articles, parent, false)

                SortingViewHolder(itemView, this)
            }
            VIEW_TYPE_LOAD_STORIES -> {
                val itemView = ViewVisibility.layoutInflater(parent)
                    .inflate(R.layout.search_load_stories, parent, false)

                LoadStoriesViewHolder(itemView, this)
            }
            else -> holderFactory.createViewHolder(parent, viewType)!!
        }

    /**
     * Tablets give every row a span of 1 (one grid column). Phones give it a span of 2 (the whole
     * row) and switch article cards to the horizontal style. The rows keep their view types. The
     * list is changed in place and then returned.
     */
    override fun applySectionStyles(result: List<AdapterItem>): List<AdapterItem> {
        // Phone rows take the full width of 2 spans, while tablet rows take one column each.
        if (DisplayUtils.isTablet()) {
            result.forEach { it.span = 1 }
        } else
            result.forEach {
                val article = it.item;
                if (article is ArticleItem)
                    article.style = 101 // the horizontal card, as ArticlePreviewState gives view type 2 rows
                it.span = 2
            }

        return result
    }

    /** Raised while the stories header row is being refreshed. */
    var isUpdating = false

    /** Rebinds the stories header (or the sorting row without nested carousels), if shown. */
    fun notifyStoriesChanged() {
        // Nested mode looks for the stories header and flat mode looks for the sorting row. If
        // neither is present, nothing is rebound.
        val position = items.indexOfFirst { if (nestedCarousels) isStoriesItem(it) else it?.item is SortingItem }
        if (position >= 0) notifyItemChanged(position)
    }

    /**
     * Appends the stories header (nested mode) or the sorting row (flat mode) only if it is
     * missing, and returns how many rows it added, 1 or 0. It does not notify, so the caller must
     * report any insertion at the end of the list.
     */
    fun addStoriesHeader(): Int {
        if (nestedCarousels) {
            val headerIfExists = items.firstOrNull { isStoriesItem(it) }

            if (headerIfExists == null) {
                items.add(AdapterItem(LibrarySection(SEARCH_STORIES)))
                return 1
            }
        } else {
            val sortingItemIfExists = items.firstOrNull { it?.item is SortingItem }

            if (sortingItemIfExists == null) {
                items.add(AdapterItem(SortingItem()))
                return 1
            }
        }
        return 0
    }

    /**
     * Adds the load-stories row only in nested mode. The row is added when the articles result is
     * Empty, or is a Success whose data is null or belongs to another query.
     */
    fun addLoadStories() {
        if (nestedCarousels) {
            val resource =
                viewModelRef.get()?.articlesSearchResult?.value
            // A null data value makes the let give null, and null != true is true, so the row is
            // added. Example: a Success for query "a" while the current text is "b" gives false
            // from isCurrentQuery, so the row is added as well.
            val shouldAddLoadStories = resource is Resource.Empty<*> || (resource is Resource.Success<*> && resource.data?.let { isCurrentQuery(it) } != true)

            if (!shouldAddLoadStories)
                return

            // At most one load-stories row is present, and it is announced as inserted at
            // items.size - 1.
            val isAddedAlready = items.firstOrNull { it?.item is LoadStoriesItem} != null
            if (isAddedAlready)
                return

            items.add(AdapterItem(LoadStoriesItem()))
            notifyItemInserted(items.size - 1)
        }
    }

    /**
     * Builds adapter rows from list items with the base class's buildItems, using the current
     * query text, then applies the phone or tablet styles.
     */
    fun buildFlowBlocks(items: List<ListItem>): List<AdapterItem> {
        val query = viewModelRef.get()?.searchRepository?.queryText ?: ""
        val modelItems = buildItems(items, query,
            ArrayList())
        return applySectionStyles(modelItems)
    }

    /**
     * A result from an earlier query fails this check. loadMore, addLoadStories and getArticles
     * rely on it to ignore stale data.
     */
    fun isCurrentQuery(data: ArticlesSearchResult): Boolean {
        return data.query == viewModelRef.get()?.searchRepository?.queryText
    }

    /**
     * Returns the current articles only when they belong to the current query. With no result, no
     * data or a stale query, it returns a new empty list. The cast to List<ListItem> is unchecked.
     */
    fun getArticles(): List<ListItem> {
        viewModelRef.get()?.articlesSearchResult?.value?.let {
            val data = it.data
            if (data != null) {
                @Suppress("UNCHECKED_CAST")
                return if (isCurrentQuery(data)) data.items as List<ListItem> else ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Holds the books carousel and fills it from the suggestions stream while it is bound.
     */
    private inner class BooksViewHolder internal constructor(
        itemView: View,
        private val adapter: SearchResultsArticlesAdapter,
        private val recycler: RecyclerView,
        private val booksAdapter: BooksAdapter
    ) : BaseArticleViewHolder<BooksItem>(itemView), Observer<Resource<List<Book>>> {

        override fun bind(
            service: Service,
            model: BooksItem,
            listener: ArticleListener,
            bookmarks: Bookmarks?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
        ) {
            // The holder observes suggestions for as long as it is bound. The no-argument bind
            // removes it and clears the shared subscription.
            adapter.viewModelRef.get()?.let { vm ->
                adapter.lifecycleOwnerRef.get()?.let { owner -> vm.suggestionsResult.observe(owner, this) }
            }

            // Restores the position that saveCarouselState stored under the same key, after the
            // observer has been registered.
            val layoutManager: RecyclerView.LayoutManager? = recycler.layoutManager
            layoutManager?.onRestoreInstanceState(
                adapter.viewModelRef.get()?.filterCache
                    ?.get("booksCarousel$nestedCarousels")
            )
        }

        override fun bind() {
            adapter.viewModelRef.get()?.suggestionsResult?.removeObserver(this)

            // Clearing here disposes the whole shared composite, including work added by other
            // carousels.
            adapter.subscription.clear()
        }

        /**
         * Only Success results change the carousel, so loading and error results leave the shown
         * books in place. Each book becomes a single-book hub item.
         */
        override fun onChanged(result: Resource<List<Book>>) {
            if (result is Resource.Success) {

                val books = result.data

                val blocks = books.map { HubItem.SingleBook(it) }

                booksAdapter.setItems(blocks)
            }
        }
    }

    /**
     * Holds the publications carousel and fills it from the combined search result while it is
     * bound.
     */
    private inner class PublicationsViewHolder internal constructor(
        itemView: PublicationsSectionView,
        private val adapter: SearchResultsArticlesAdapter
    ) : BaseArticleViewHolder<PublicationsItem>(itemView), Observer<Resource<PublicationsSearchResult>> {

        private val sectionView = itemView

        override fun bind(
            service: Service,
            model: PublicationsItem,
            listener: ArticleListener,
            bookmarks: Bookmarks?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
        ) {
            // Registers this holder on the combined result while bound. The no-argument bind
            // removes it.
            adapter.viewModelRef.get()?.let { vm ->
                adapter.lifecycleOwnerRef.get()?.let { owner -> vm.combinedSearchResult.observe(owner, this) }
            }
        }

        override fun bind() {
            adapter.viewModelRef.get()?.combinedSearchResult?.removeObserver(this)
        }

        override fun onChanged(result: Resource<PublicationsSearchResult>) {
            if (result is Resource.Success) {

                // A missing result, newspaper group or list all give an empty list, which clears
                // the carousel.
                val publications = result.data?.newspapers?.data ?: emptyList()

                val blocks = publications.map { HubItemView.Publication(HubItem.Newspaper(it, true)) }

                val adapterResult = sectionView.itemsRecycler.adapter

                val query = viewModelRef.get()?.searchText ?: ""

                // When the inner recycler already has a PublicationPagesAdapter for the same query
                // text, its items are replaced in place. Otherwise, for example after the query
                // changes from "a" to "b", showNewspapers rebuilds the section with the cached
                // scroll state.
                if (adapterResult is PublicationPagesAdapter && adapterResult.query == query) {
                    adapterResult.setItems(blocks)
                } else {
                    val recyclerState = viewModelRef.get()?.filterCache?.get("publicationsCarousel")
                    sectionView.showNewspapers(blocks, query, recyclerState)
                }
            }
        }
    }

    private inner class SortingViewHolder internal constructor(
        private val view: View,
        private val adapter: SearchResultsArticlesAdapter,
    ) : BaseArticleViewHolder<SortingItem>(view) {

        override fun bind() {
            // no-op
        }

        /**
         * Rebuilds the spinner on every bind from two options, Relevance first and Date second,
         * and does nothing while the view model is gone.
         */
        override fun bind(
            service: Service,
            model: SortingItem,
            listener: ArticleListener,
            bookmarks: Bookmarks?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
        ) {
            adapter.viewModelRef.get()?.let { vm ->

                val spinner = itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)

                val selectionColor = CompatHelpers.ColorResolver.resolve(itemView.context, R.color.pressreader_main_green)
                val noSelectionColor = CompatHelpers.ColorResolver.resolve(itemView.context, R.color.colorSecondary)

                val sortingOption = vm.searchRepository.sortOrder

                val sortingOptions = listOf(
                    SortOption(
                        SortOrder.Relevance,
                        view.context.getString(R.string.most_relevant)
                    ),
                    SortOption(
                        SortOrder.Date,
                        view.context.getString(R.string.most_recently_published)
                    )
                )

                // The selected index lives in an IntRef that is handed to both the spinner adapter
                // and the sort listener, so a value one of them writes is what the other reads. A
                // sort order missing from the list falls back to index 0, Relevance.
                val initialSelection = Ref.IntRef();
                initialSelection.element = sortingOptions.indexOfFirst { it.sorting == sortingOption }

                if (initialSelection.element < 0)
                    initialSelection.element = 0

                val gridAdapter = SortingSpinnerAdapter(selectionColor, noSelectionColor,
                    itemView.context, sortingOptions, initialSelection)
                gridAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)


                spinner.adapter = gridAdapter
                // The initial selection is applied without animation, before the sort listener is
                // attached.
                spinner.setSelection(initialSelection.element, false)

                val sortListener = SearchResultsSortListener(
                    gridAdapter,
                    initialSelection, adapter
                )

                spinner.onItemSelectedListener = sortListener
            }
        }
    }

    private inner class LoadStoriesViewHolder internal constructor(
        itemView: View,
        private val adapter: SearchResultsArticlesAdapter,
    ) : BaseArticleViewHolder<LoadStoriesItem>(itemView) {

        /**
         * The click listener is replaced on each bind. A click asks the view model to load again.
         */
        override fun bind(
            service: Service,
            model: LoadStoriesItem,
            listener: ArticleListener,
            bookmarks: Bookmarks?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
        ) {
            itemView.findViewById<TextView>(R.id.load_stories).setOnClickListener {
                adapter.viewModelRef.get()?.loadFromService()
            }
        }

        override fun bind() {
            // no-op
        }
    }

    /**
     * Holds the interests carousel and fills it from publicationsResult while it is bound.
     */
    private inner class InterestsViewHolder internal constructor(
        itemView: View,
        private val adapter: SearchResultsArticlesAdapter,
        private val recycler: RecyclerView,
        private val interestsAdapter: SearchInterestAdapter
    ) : BaseArticleViewHolder<InterestsItem>(itemView), Observer<Resource<List<Interest>>> {

        override fun bind(
            service: Service,
            model: InterestsItem,
            listener: ArticleListener,
            bookmarks: Bookmarks?,
            articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
        ) {
            // Registers on publicationsResult while bound and then restores the position saved
            // under the interests key. The no-argument bind removes the observer.
            adapter.viewModelRef.get()?.let { vm ->
                adapter.lifecycleOwnerRef.get()?.let { owner -> vm.publicationsResult.observe(owner, this) }
            }

            val layoutManager: RecyclerView.LayoutManager? = recycler.layoutManager
            layoutManager?.onRestoreInstanceState(
                adapter.viewModelRef.get()?.filterCache
                    ?.get("interestsCarousel$nestedCarousels")
            )
        }

        override fun bind() {
            adapter.viewModelRef.get()?.publicationsResult?.removeObserver(this)
        }

        /**
         * Only Success results are submitted, and null data is submitted as an empty list.
         */
        override fun onChanged(result: Resource<List<Interest>>) {
            if (result is Resource.Success) {
                val interestsData = result.data ?: emptyList()

                interestsAdapter.submitInterests(interestsData)
            }
        }
    }

    /**
     * Pairs a sort order with its label. toString returns the label, which is the only text this
     * object renders.
     */
    class SortOption(val sorting: SortOrder, private val description: String) {
        override fun toString(): String {
            return description
        }
    }

    companion object {

        /**
         * These constants are matched in onCreateViewHolder and saveCarouselState. The types must
         * stay distinct, or one row kind would be built as another.
         */
        private const val VIEW_TYPE_PUBLICATIONS_CAROUSEL = 0x13
        private const val VIEW_TYPE_SORTING_HEADER = 20
        private const val VIEW_TYPE_INTERESTS_CAROUSEL = 0x15
        private const val VIEW_TYPE_LOAD_STORIES = 22
        private const val VIEW_TYPE_BOOKS_CAROUSEL = 0x1B

        /**
         * Each predicate is true only for a LibrarySection row of its own type, and false for a
         * null row or any other item. The removal helpers use these predicates to find section
         * headers.
         */
        fun isStoriesItem(item: AdapterItem?) = item?.item is LibrarySection && item.item?.type == SEARCH_STORIES

        fun isPublicationsItem(item: AdapterItem?) = item?.item is LibrarySection && item.item?.type == SEARCH_PUBLICATIONS

        fun isBooksItem(item: AdapterItem?) = item?.item is LibrarySection && item.item?.type == SEARCH_BOOKS

        fun isInterestsItem(item: AdapterItem?) = item?.item is LibrarySection && item.item?.type == SEARCH_INTERESTS

    }
}
