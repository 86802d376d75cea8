package app.hub

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import books.Book
import app.config.DisplayUtils
import app.catalog.ui.FilterButtonItem
import app.catalog3.Category
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.publications.hub.HubViewModel
import app.ui2.ListAdapterBase
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotBannerView
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.featuredContentToHubItemView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.view.BannersListenerAdapter
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.publications.view.CategoriesViewForwarder
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import com.evsanor.pressreader.android.publications.view.PublicationsFeaturedView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsRowView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.PuzzlesRowView
import com.evsanor.pressreader.android.view.AdWrapper
import com.evsanor.theborneopost.android.R
import javax.inject.Inject

/**
 * Adapter for the hub screen's RecyclerView: each HubItemView maps to one row, and its type number
 * picks the row's view class. It also keeps the scroll positions of nested horizontal lists across
 * recycling, in recyclerStates.
 */
class HubItemAdapter(private val viewModel: HubViewModel) : ListAdapterBase<HubItemView<*>, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Events that row views report back to the screen. The adapter reaches them only through the
     * nullable listener field, so events that arrive while no listener is set are dropped.
     */
    interface HubItemListener {
        fun onMenuClick(item: FilterButtonItem, view: View)
        fun onCategoryClick(fullName: String, name: String)
        fun onSectionClick(category: Category, defaultFilter: NewspaperFilter)
        fun onFilterChanged(filter: HubItem.NewspaperFilter)
        fun onBannerClick(book: Book)
        fun onLinkClick(url: String)
        fun onItemOpen(title: GameTitleDto, issue: GameIssueDto)
    }

    /**
     * Every call site uses a safe call, so a null listener turns clicks into no-ops instead of
     * errors.
     */
    var listener: HubItemListener? = null
    /**
     * Width in pixels handed to PublicationsRowView.bindRow for every publications row. The
     * adapter never sets it, so it stays 0 until the owner assigns it.
     */
    var availableWidth = 0

    /**
     * Saved scroll states of nested lists, keyed by the filter object each row shows (its
     * idObject). onViewRecycled writes them and binding reads them, so a filter with no saved
     * state gives null and its list starts from the beginning. Keys match by the filter's equals
     * and hashCode.
     */
    private val recyclerStates = mutableMapOf<Any, Parcelable?>()

    @Inject
    lateinit var advertisementViewBuilder: AdvertisementViewBuilder

    init {
        // Set in init, so advertisementViewBuilder is ready before any AdBanner is bound.
        advertisementViewBuilder = AdvertisementViewBuilder()
    }

    /**
     * Flattens the items before submitting them. Each PublicationsGrid is cut into PublicationsRow
     * chunks of one screen row each, and every other item passes through in its original order.
     * Example: 7 publications with 3 columns give rows covering indices 0..3, 3..6 and 6..7, with
     * sizes 3, 3 and 1.
     */
    fun buildRows(context: Context, items: List<HubItemView<*>>) {
        val tmpList = mutableListOf<HubItemView<*>>()
        for (item in items) {
            when(item) {
                is HubItemView.PublicationsGrid -> {

                    // The column count comes from resources, so it can change with configuration.
                    // onBindViewHolder reads the same resource for publications rows, which keeps
                    // the chunk size and the bound column count equal.
                    val numberOfColumns = context.resources.getInteger(R.integer.publications_column_count)

                    // A step must be positive in Kotlin, so a column count of 0 would throw
                    // IllegalArgumentException here. An empty grid adds no rows.
                    for (i in 0 until item.items.size step numberOfColumns) {
                        // Clips the last chunk when the item count is not a multiple of the column
                        // count.
                        val endRange = minOf(i + numberOfColumns, item.items.size)

                        // subList returns a view backed by the grid's list, not a copy. The row is
                        // marked as having issues when the filter has a tag or the grid has
                        // issues. It is marked as a linked service only by the id prefix; unlike
                        // the section binding, Favorites mode is not counted here.
                        tmpList.add(HubItemView.PublicationsRow(item.items.subList(i, endRange), item.filter.tag != null || item.haveIssues, item.filter.id.startsWith("linked_service.")))
                    }
                }

                else -> tmpList.add(item)
            }
        }

        // submitList diffs the new list against the current one with DIFF_CALLBACK, so only rows
        // that changed are rebound.
        submitList(tmpList)
    }

    /**
     * These numbers are the keys onCreateViewHolder switches on to pick a view class.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * One holder class wraps every row view. Each bind branch casts view to the class that
     * onCreateViewHolder built for that type.
     */
    class HubItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
    }

    /**
     * The branch is chosen by the item's class, while the view was chosen by its type number. If
     * the two disagree, the cast at the top of the branch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HubItemViewHolder
        val item = getItem(position)
        // A missing base URL becomes an empty string, so every view below gets a non-null value.
        val baseUrl = viewModel.baseUrl ?: ""

        when(item) {
            is HubItemView.FeaturedPublications -> {
                holder.view as PublicationsFeaturedView

                // The filter object is also the key this row's saved scroll state is stored under
                // in recyclerStates.
                holder.view.idObject = item.filter
                holder.view.haveIssues = item.haveIssues
                // The last argument is null on the first bind of a filter, and the nested list
                // then starts at its beginning.
                holder.view.bindNewspapers(
                    item.items.toHubItemViewPublications(),
                    baseUrl,
                    recyclerStates[item.filter],
                    item.filter.viewMode
                )
            }

            is HubItemView.PublicationsSection -> {
                holder.view as PublicationsSectionView

                holder.view.run {
                    idObject = item.filter
                    // The same rule as the publications rows built in buildRows: a tagged filter
                    // or a section with issues counts as having issues.
                    haveIssues = item.filter.tag != null || item.haveIssues
                    // Unlike buildRows, Favorites view mode also counts as a linked service here.
                    linkedService = item.filter.id.startsWith("linked_service.") || item.filter.viewMode == NewspaperFilter.ViewMode.Favorites

                    bindNewspapers(
                        item.items.toHubItemViewPublications(),
                        baseUrl,
                        recyclerStates[item.filter],
                        item.filter.viewMode
                    )
                }
            }

            is HubItemView.Filters -> {
                holder.view as FilterButtonsView

                holder.view.apply {
                    setFilters(item.items)
                    // A new listener object is assigned on every bind, so clicks always reach
                    // whatever adapter listener is current at click time.
                    listener = object : FilterButtonsView.FilterButtonsListener {
                        override fun onFilterClick(button: FilterButtonItem, icon: View) {
                            this@HubItemAdapter.listener?.onMenuClick(button, icon)
                        }
                    }
                }
            }

            is HubItemView.Categories -> {
                holder.view as CategoriesView

                holder.view.run {
                    listener = object : CategoriesView.CategoriesListener {
                        override fun onFilterSelected(category: Category, filter: NewspaperFilter?) {
                            // The category's name and displayName become fullName and name; the
                            // filter argument is not used.
                            this@HubItemAdapter.listener?.onCategoryClick(category.name, category.displayName)
                        }
                    }

                    // A new HubCategoryAdapter is built on every bind, with the selected category
                    // read from the view model's filter cache at that moment. Width and height go
                    // through getDimension truncated by toInt; the padding goes through
                    // getDimensionPixelOffset.
                    setAdapter(
                        HubCategoryAdapter(
                            item.items,
                            baseUrl,
                            viewModel.filterCache.selectedCategory,
                            itemWidth = holder.itemView.context.resources.getDimension(R.dimen.category_frame_width).toInt(),
                            itemHeight = holder.itemView.context.resources.getDimension(R.dimen.category_frame_height).toInt(),
                            itemPadding = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.category_frame_padding)
                        ).apply {
                            // Events from the inner adapter are routed back to the CategoriesView,
                            // whose listener set above forwards them to the hub listener.
                            listener = CategoriesViewForwarder(holder.view)
                        }
                    )
                }
            }

            is HubItemView.PublicationsHeader -> {
                holder.view as PublicationsHeaderView

                holder.view.run {
                    bindHeader(item.title, item.needShowSeeAll, item.`new`, item.standout, item.description)
                    listener = object : PublicationsHeaderView.PublicationsHeaderListener {
                        override fun onSeeAllClicked() {
                            // The closure captures this bind's item, so rebinding the holder
                            // replaces it with the new item's category and filter.
                            this@HubItemAdapter.listener?.onSectionClick(item.category, item.filter)
                        }
                    }
                }
            }

            is HubItemView.FeaturedPublicationsHeader -> {
                holder.view as FeaturedPublicationsHeaderView

                holder.view.run {
                    bindHeader(item.featuredTitle, item.title, item.needShowSeeAll)
                    listener = object : FeaturedPublicationsHeaderView.FeaturedHeaderListener {
                        override fun onHeaderClick() {
                            this@HubItemAdapter.listener?.onSectionClick(item.category, item.filter)
                        }
                    }
                }
            }

            is HubItemView.TextHeader -> {
                (holder.view as PublicationsHeaderView).bindHeader(item.firstItem().text)
            }

            is HubItemView.PublicationsRow -> {
                holder.view as PublicationsRowView

                // Read from the same resource as in buildRows, so bindRow receives the column
                // count the row was cut for.
                val columns = holder.view.resources.getInteger(R.integer.publications_column_count)
                holder.view.run {
                    linkedService = item.isLinkedService
                    haveIssues = item.haveIssues
                    bindRow(
                        columns,
                        availableWidth,
                        item.items,
                        baseUrl
                    )
                }
            }

            is HubItemView.AdBanner -> {
                holder.view as ViewGroup

                // A recycled wrapper still holds the ad view from its last bind. Clearing it first
                // keeps ad views from piling up in one row.
                holder.view.removeAllViews()
                holder.view.addView(
                    with(advertisementViewBuilder) {
                        // with brings the builder's Context extension into scope; the row's
                        // context is the receiver.
                        holder.itemView.context.createAdView(item.adItem)
                    }
                )
            }

            is HubItemView.FeaturedContentRow -> {
                holder.view as PublicationsFeaturedView

                holder.view.idObject = item.filter
                holder.view.haveIssues = item.haveIssues
                holder.view.bindNewspapers(
                    item.items.featuredContentToHubItemView(),
                    baseUrl,
                    recyclerStates[item.filter],
                    item.filter.viewMode
                )
            }

            is HubItemView.Puzzles -> {
                holder.view as PuzzlesRowView

                // Inside this lambda, listener is the adapter's own HubItemListener, because no
                // scope function changes the receiver here.
                holder.view.bindRow(item.items) { issue ->
                    listener?.onItemOpen(issue.title, issue.issue)
                }
            }

            is HubItemView.Books -> {
                holder.view as BooksRowView

                val iconHeight = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
                val iconWidth = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
                // Point takes x then y, so this holds width then height, both as pixel offsets
                // from dimension resources.
                val iconSize = Point(iconWidth, iconHeight)
                holder.view.run {
                    idObject = item.filter
                    setItems(
                        iconSize,
                        item.items,
                        item.standout,
                        { book: Book -> this@HubItemAdapter.listener?.onBannerClick(book) },
                        recyclerStates[item.filter]
                    )
                    // A new listener is assigned on every bind, so it always refers to the item
                    // currently bound.
                    booksRowListener = object : BooksRowView.BooksRowListener {
                        // The hub's listener has no paging, so the end of a books row asks for nothing.
                        override fun onNearEnd() {
                        }
                        override fun onSeeAllClick() {
                            // Rows without a category ignore see-all clicks.
                            item.category?.let { this@HubItemAdapter.listener?.onSectionClick(it, item.filter) }
                        }
                        override fun onTitleClick() {

                        }
                    }
                }
            }

            is HubItemView.BannerSection -> {
                holder.view as BannersView

                holder.view.apply {
                    setNestedScrollingEnabled(false)
                    // A new BannerAdapter is created on each bind; its events are routed back to
                    // the BannersView, whose listener is set once when the view is created.
                    setAdapter(BannerAdapter(item.items).apply {
                        listener = BannersListenerAdapter(holder.view)
                    })
                }
            }

            is HubItemView.DalraVan -> {
                holder.view as DalraVanBannerView

                // Tablets get the catalog tablet layout of the banner; all other devices get the
                // default one.
                holder.view.bind(
                    item.dalraVanConfigurationItem,
                    if(DisplayUtils.isTablet()) DalraVanBannerView.Mode.TABLET_CATALOG else DalraVanBannerView.Mode.DEFAULT
                )
            }

            // The other kinds (publications, loaders, headers of other lists) have no row here.
            else -> Unit
        }
    }

    /**
     * Maps each type number to a view class. Any number not listed falls through to
     * PublicationsHeaderView, which both PublicationsHeader and TextHeader items bind into.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType values are the ones returned by HubItemView.type
        val view = when(viewType) {
            2 -> PublicationsSectionView(parent.context, null).apply {
                itemsRecycler.setNestedScrollingEnabled(false)
            }
            6 -> FilterButtonsView(parent.context, null).apply {
                setNestedScrollingEnabled(false)
            }
            7 -> CategoriesView(parent.context, null).apply {
                setNestedScrollingEnabled(false)
            }
            3 -> PublicationsRowView(parent.context, null).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            24 -> FeaturedPublicationsHeaderView(parent.context, null).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            // The AdBanner branch casts its holder's view to ViewGroup before removing and adding
            // children.
            25 -> AdWrapper(parent.context)
            18 -> BannersView(parent.context, null).apply {
                // Set once at creation time; rebinding changes only the BannersView's adapter, not
                // this listener.
                listener = BannerActionListener(this@HubItemAdapter)
            }
            13 -> BooksRowView(parent.context, null).apply {
                setNestedScrollingEnabled(false)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            1 -> PublicationsFeaturedView(parent.context, null).apply {
                itemsRecycler.setNestedScrollingEnabled(false)
            }
            27 -> DalraVanBannerView(parent.context)
                .apply {
                    layoutParams =
                        RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).also {
                            // A 16dp margin on each side, converted to pixels; top and bottom stay
                            // 0.
                            val horizontalMargin = DisplayUtils.dpToPx(16)
                            it.setMargins(horizontalMargin, 0, horizontalMargin, 0)
                        }
                }
            28 -> HotspotBannerView(parent.context)
            // Same view class as type 1, built with hotSpotContent set to true.
            20 -> PublicationsFeaturedView(parent.context, null, hotSpotContent = true).apply {
                itemsRecycler.setNestedScrollingEnabled(false)
            }
            29 -> PuzzlesRowView(parent.context)
            else -> PublicationsHeaderView(parent.context, null).apply {
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }

        return HubItemViewHolder(view)
    }

    /**
     * Before a row view is reused, the scroll state of its nested list is saved and its per-bind
     * resources are cleared. Only the three view classes below are handled; other rows need no
     * cleanup here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        holder as HubItemViewHolder

        when (holder.view) {
            is PublicationsRowView -> {
                holder.view.recycle()
            }

            is PublicationsSectionView -> {
                // idObject is a mutable property of another class, so Kotlin cannot smart-cast it
                // after the null check; that is why the lookup uses !!.
                if (holder.view.idObject != null) {
                    // Saved before clear() is called, while the inner list still has its position.
                    recyclerStates[holder.view.idObject!!] = holder.view.getRecyclerState()
                }
                holder.view.subscription.clear()
            }

            is BooksRowView -> {
                if (holder.view.idObject != null) {
                    // Stored under the filter key that setItems later reads back from
                    // recyclerStates.
                    recyclerStates[holder.view.idObject!!] = holder.view.recyclerState
                }
                holder.view.bookSelection.clear()
            }
        }
    }

    /**
     * Identity is decided by equalsByIds and content by equals. An item whose ids match but whose
     * data changed is rebound in place instead of being removed and re-added.
     */
    private class HubItemDiffCallback : DiffUtil.ItemCallback<HubItemView<*>>() {
        override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem.equalsByIds(newItem)
        }

        override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        /**
         * The callback holds no state, so one shared instance serves every adapter.
         */
        private val DIFF_CALLBACK = HubItemDiffCallback()
    }
}

/**
 * Builds the views of ad rows. No ad network is part of this build (AdViewFactory gives empty
 * views), so an ad row gets an empty frame.
 */
class AdvertisementViewBuilder {

    /**
     * The item is ignored: each call returns a new empty AdWrapper built on the receiving context.
     */
    fun Context.createAdView(item: HubItem): View = AdWrapper(this)
}
