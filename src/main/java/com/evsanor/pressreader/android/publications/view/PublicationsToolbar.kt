package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import publications.callbacks.BookCategoryFilterClickListener
import app.publications.callbacks.CategoryFilterClickListener
import app.publications.callbacks.CountryFilterClickListener
import app.publications.callbacks.HubCategoryClickListener
import app.publications.callbacks.LanguageFilterClickListener
import app.publications.callbacks.RegionFilterClickListener
import app.publications.callbacks.toolbarOffsetListener
import app.catalog.ui.FilterButtonItem
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import books.BooksListHeader
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.theborneopost.android.R
import compat.CompatHelpers
import app.config.DisplayUtils
import app.ui2.PageContent
import app.di5.AppRoot
import app.publications.hub.FilterSource

/**
 * Despite its name, this is used as a plain zero for padding and height values, not as a set of
 * flags.
 */
private const val DEFAULT_FLAGS = 0
/**
 * App bar for the publications screen that shows the title, a search box or icon, filter buttons
 * and an optional web banner, and sends search changes to listener.
 */
open class PublicationsToolbar(context: Context, attributeSet: AttributeSet?) : AppBarLayout(context, attributeSet) {

    open val shouldHideNavigationIcon = true
    /**
     * The search box starts expanded unless the resource asks for it to be minimized to an icon.
     */
    open val isSearchExpanded = !context.resources.getBoolean(R.bool.publications_search_minimized_to_icon)
    private val alwaysCollapsed = context.resources.getBoolean(R.bool.publications_toolbar_always_collapsed)

    lateinit var toolbarTools: Toolbar

    private lateinit var publicationFiltersPaddingView: View

    private lateinit var collapsingToolbar: CollapsingToolbarLayout

    private lateinit var topLevelFilters: FilterButtonsView

    lateinit var categoriesButton: View
    lateinit var countriesButton: View
    lateinit var regionsButton: View
    private lateinit var regionsButtonText: TextView
    lateinit var languagesButton: View
    lateinit var bookCategoriesButton: View
    lateinit var customCategoriesButton: View

    lateinit var toolbarTitle: TextView

    lateinit var webViewBanner: WebViewerLayout
    var listener: Listener? = null

    /**
     * Read from resources once the layout is inflated; it stays zero until then.
     */
    var titleOffsetY: Float = 0.toFloat()
    var titleOffsetX: Float = 0.toFloat()

    init {
        // Created before inflation so it can be registered on this bar as soon as the layout
        // exists.
        val transitionListener = toolbarOffsetListener(this)

        LayoutInflater.from(context).inflate(R.layout.publication_toolbar, this)?.let { layout ->
            titleOffsetY = context.resources.getDimension(R.dimen.publications_title_offset_y)
            context.resources.getDimension(R.dimen.publications_title_small_font)
            context.resources.getDimension(R.dimen.publications_title_large_font)
            context.resources.getDimension(R.dimen.publications_title_padding_right)

            addOnOffsetChangedListener(transitionListener)

            topLevelFilters = layout.findViewById(R.id.top_level_filters)
            categoriesButton = layout.findViewById(R.id.categories)
            countriesButton = layout.findViewById(R.id.countries)
            regionsButton = layout.findViewById(R.id.regions)
            regionsButtonText = regionsButton.findViewById<TextView>(com.facebook.core.R.id.title)
            languagesButton = layout.findViewById(R.id.languages)
            bookCategoriesButton = layout.findViewById(R.id.genres)
            customCategoriesButton = layout.findViewById(R.id.custom_categories)

            layout.findViewById<TextView>(R.id.b_edit)
            collapsingToolbar = layout.findViewById(R.id.publications_collapsing_toolbar_layout)
            toolbarTitle = layout.findViewById(R.id.publication_toolbar_title)
            toolbarTools = layout.findViewById(R.id.tools)
            webViewBanner = layout.findViewById(R.id.webview)

            layout.findViewById<View>(R.id.expanded_toolbar)
            publicationFiltersPaddingView = layout.findViewById(R.id.publication_filters_padding)
            val toolbarBackground = layout.findViewById<View>(R.id.toolbar_background_to_hide_filters_below)
            // Subclasses can override shouldHideNavigationIcon to keep the navigation icon, since
            // this check runs during construction.
            if (shouldHideNavigationIcon) {
                toolbarTools.navigationIcon = null
            }
            layout.findViewById<FrameLayout?>(R.id.filters_container)?.visibility = if (resources.getBoolean(R.bool.publications_show_filters)) View.VISIBLE else View.GONE
            layout.findViewById<View>(R.id.web_view_container).visibility = if (shouldShowBanner()) View.VISIBLE else View.GONE

            // With the banner on, the background is pulled up by the status bar height and made
            // that much taller, so its bottom edge does not move.
            if (shouldShowBanner()) {
                // Stretch the background up under the status bar
                (toolbarBackground.layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
                    val notchHeight = DisplayUtils.getStatusBarHeight(context)
                    topMargin = -notchHeight
                    height += notchHeight
                }

                // The banner takes the space the filter padding would otherwise fill.
                publicationFiltersPaddingView.visibility = View.GONE
            }
            // This runs inside init, so overrides see subclass properties before their own
            // initializers have run.
            onLayoutInflated()
        }
        setBackgroundColor(context.resources.getColor(R.color.colorSecondary))
    }

    open fun onLayoutInflated() {}

    /** Whether the web banner above the filters is shown; the configuration decides by default. */
    open fun shouldShowBanner(): Boolean = AppRoot.getInstance().appConfiguration.webBanner.enabled

    open fun isSearchViewVisible(): Boolean = findViewById<View>(R.id.search_container)?.visibility == View.VISIBLE

    open fun setSearchViewVisible(visible: Boolean) {
        findViewById<View>(R.id.search_container)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** An always collapsed bar shows the fixed title, so the collapsing title does not move. */
    val titleAnimationDisabled: Boolean get() = alwaysCollapsed

    open fun shouldShiftTitleVertically(): Boolean = true

    /** Set when the bar must return to its expanded state before its next update. */
    var needsReset = false

    fun reset() {
        needsReset = false
        setExpanded(true, false)
    }

    /** The filters may collapse with the list's scroll unless the bar is always collapsed. */
    fun hasFilterCollapseRights(): Boolean = !alwaysCollapsed

    /**
     * Each filter button is shown only when its list has at least two entries, because a single
     * option gives nothing to choose. When extraFilters is non-empty, the separate buttons are all
     * hidden in favour of the top-level filter row.
     */
    open fun bind(model: FilterSource, filter: NewspaperFilter, countries: List<Country>, categories: List<Category>, languages: List<Language>, regions: RegionsInfo?, extraFilters: List<FilterButtonItem>?, pageContent: PageContent? = null, customCategories: List<Category>? = null, bookCategories: List<BooksListHeader> = emptyList(), hideFilters: Boolean = false) {
        // When the bar is always collapsed, the fixed title replaces the collapsing one on every
        // bind.
        if (alwaysCollapsed) showFixedTitle()

        if (hideFilters) {
            findViewById<View?>(R.id.filters_container)?.visibility = View.GONE
        } else if (AppRoot.getInstance().appConfiguration.webBanner.enabled && !filter.filtersHidden) {
            findViewById<View?>(R.id.filters_container)?.visibility = View.VISIBLE
        }

        if (filter.filtersEnabled) {
            val topLevelFiltersVisible: Boolean
            val horizontalPadding: Int
            // Without extra filters the old buttons stay, so the row gets edge padding; the
            // top-level row brings its own spacing and gets zero padding.
            if (extraFilters.isNullOrEmpty()) {
                topLevelFiltersVisible = false
                horizontalPadding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
                topLevelFilters.visibility = View.GONE
            } else {
                topLevelFiltersVisible = true
                horizontalPadding = DEFAULT_FLAGS
                topLevelFilters.visibility = View.VISIBLE

                // 6 and 7 identify the country and language filter buttons
                val topLevelFilters = mutableListOf<FilterButtonItem>()
                // Countries and languages are put ahead of extraFilters, so they come first in the
                // row.
                if (countries.size >= 2) {
                    topLevelFilters += FilterButtonItem(6, resources.getString(R.string.countries_regions))
                }

                if (languages.size >= 2) {
                    topLevelFilters += FilterButtonItem(7, resources.getString(R.string.languages))
                }

                topLevelFilters += extraFilters
                this.topLevelFilters.setFilters(topLevelFilters.map { HubItem.Filter(it) })
                this.topLevelFilters.listener = FilterButtonClickHandler(model, filter, countries, languages)
            }

            findViewById<View>(R.id.filters).setPadding(horizontalPadding, DEFAULT_FLAGS, DEFAULT_FLAGS, DEFAULT_FLAGS)
            categoriesButton.visibility = if (!topLevelFiltersVisible && categories.size >= 2) View.VISIBLE else View.GONE

            countriesButton.visibility = if (!topLevelFiltersVisible && countries.size >= 2) View.VISIBLE else View.GONE
            languagesButton.visibility = if (!topLevelFiltersVisible && languages.size >= 2) View.VISIBLE else View.GONE
            // Regions only stand in for countries when there are fewer than two countries and at
            // least one region.
            regionsButton.visibility = if (!topLevelFiltersVisible && countries.size < 2 && !regions?.regions.isNullOrEmpty()) View.VISIBLE else View.GONE
            bookCategoriesButton.visibility = if (!topLevelFiltersVisible && bookCategories.size >= 2) View.VISIBLE else View.GONE
            customCategoriesButton.visibility = if (!topLevelFiltersVisible && !customCategories.isNullOrEmpty() && customCategories.size >= 2) View.VISIBLE else View.GONE

            regionsButtonText.text = regions?.title
            categoriesButton.setOnClickListener(CategoryFilterClickListener(filter, categories, model))
            countriesButton.setOnClickListener(CountryFilterClickListener(filter, countries, model))
            languagesButton.setOnClickListener(LanguageFilterClickListener(filter, languages, model))
            regionsButton.setOnClickListener(RegionFilterClickListener(regions, model, filter))
            customCategoriesButton.setOnClickListener(HubCategoryClickListener(filter, customCategories, model))
            bookCategoriesButton.setOnClickListener(BookCategoryFilterClickListener(filter, bookCategories, model))
        } else {
            categoriesButton.visibility = View.GONE
            countriesButton.visibility = View.GONE
            languagesButton.visibility = View.GONE
            regionsButton.visibility = View.GONE
            bookCategoriesButton.visibility = View.GONE
            customCategoriesButton.visibility = View.GONE
        }

        bindSearch(filter)
        // Must run after every button's visibility is set above, or the check reads stale state.
        if (!hasVisibleFilters()) {
            // With no visible filters, the scrim is made transparent so nothing shows up as an
            // empty coloured band when the bar collapses.
            collapsingToolbar.setContentScrimColor(CompatHelpers.ColorResolver.getColor(context, R.color.transparent))
        }
    }

    /**
     * Tapping the icon swaps it for the search box and takes the title's place.
     */
    fun bindSearch(filter: NewspaperFilter) {
        findViewById<View>(R.id.icon_search).setOnClickListener {
            findViewById<View>(R.id.search_container)?.visibility = View.VISIBLE
            findViewById<View>(R.id.icon_search)?.visibility = View.GONE
            toolbarTitle.visibility = View.GONE
            publicationFiltersPaddingView.layoutParams.height = DisplayUtils.dpToPx(DEFAULT_FLAGS)
        }

        findViewById<SearchView>(R.id.search).listener = (object : SearchView.SearchListener {
            override fun onQueryChanged(text: String) {
                // An empty query is still applied when the configuration does not require a search
                // query.
                if (text.isNotEmpty() || !AppRoot.getInstance().appConfiguration.requireSearchQuery.enabled) {
                    // The filter is cloned so the one given to bindFilters stays unchanged, and
                    // later searches start from it again.
                    val updatedFilter = filter.clone()
                    updatedFilter.searchText = text
                    listener?.onFilterChanged(updatedFilter)
                    (findViewById<SearchView>(R.id.search)).apply {
                        // The listener is detached while the text is cleared, so the clearing does
                        // not fire another search.
                        val listener = this.listener
                        this.listener = null
                        setText("")
                        searchEditText.clearFocus()
                        findViewById<View>(R.id.searchClose).visibility = View.GONE
                        this.listener =  listener
                    }
                }
            }

            override fun onSearchCleared() {
            }

        })
    }

    /**
     * Adds 16dp of space under the last filter only when some filter is visible.
     */
    fun showFixedTitle() {
        val lastFilterAdjust = if (hasVisibleFilters()) {
            16
        } else {
            DEFAULT_FLAGS
        }
        publicationFiltersPaddingView.layoutParams.height = DisplayUtils.dpToPx(lastFilterAdjust)
        findViewById<View>(R.id.publication_toolbar_fixed_title).visibility = View.VISIBLE
        toolbarTitle.visibility = View.GONE
    }

    /**
     * Filters count as visible only when their container is shown and at least one button or the
     * top-level row is not GONE. customCategoriesButton is not part of this check.
     */
    private fun hasVisibleFilters(): Boolean {
        return findViewById<View>(R.id.filters_container).visibility == View.VISIBLE && !(categoriesButton.visibility == View.GONE &&
                countriesButton.visibility == View.GONE &&
                languagesButton.visibility == View.GONE &&
                regionsButton.visibility == View.GONE &&
                bookCategoriesButton.visibility == View.GONE &&
                topLevelFilters.visibility == View.GONE)
    }

    interface Listener {
        fun onFilterChanged(filter: NewspaperFilter)
    }

    /**
     * In expanded mode, the visible flag controls the whole search box and the icon always stays
     * hidden.
     */
    fun setSearchIconVisible(visible: Boolean) {
        if (isSearchExpanded) {
            findViewById<View>(R.id.search_container).visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<View>(R.id.icon_search).visibility = View.GONE
            toolbarTitle.visibility = View.GONE
            publicationFiltersPaddingView.layoutParams.height = DisplayUtils.dpToPx(16)
        } else {
            findViewById<View>(R.id.icon_search).visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
