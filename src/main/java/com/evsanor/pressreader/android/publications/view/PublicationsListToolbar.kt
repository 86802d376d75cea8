/*
 * Shows a toolbar for a publications list and fills its title and overflow menu from the current
 * NewspaperFilter. bind() passes all data to the base toolbar and then calls updateContent().
 * updateContent() resets the toolbar when the base class asks for it, writes the filter name into
 * both title views, rebuilds menuItems and loads the HTML banner when that is enabled. The checked
 * state of the menu entries comes from filter.sortOrder and from viewMode, so viewMode must hold
 * the current layout before updateMenu() runs. Menu clicks go to listener objects built with this
 * toolbar and the filter.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.publications.callbacks.GridLayoutSelectedListener
import app.publications.callbacks.ListLayoutSelectedListener
import app.publications.callbacks.SortByRateListener
import app.publications.callbacks.SortByTitleListener
import app.publications.callbacks.ToolbarClickListener
import app.publications.callbacks.ToolbarDateFilterListener
import app.publications.callbacks.ToolbarMenuClickListener
import app.catalog.ui.FilterButtonItem
import app.catalog.ui.LayoutMode
import app.catalog3.Category
import app.catalog3.Country
import app.catalog3.Language
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.publications.hub.FilterSource
import app.menu.MenuItem2
import app.ui2.PageContent
import app.ui2.ThemedListPopup

class PublicationsListToolbar(context: Context, attrs: AttributeSet?) :
    PublicationsToolbar(context, attrs) {

    /**
     * Adds layout and filter choices to the base toolbar's callbacks; detailsListener exposes the
     * base listener typed as this interface.
     */
    interface Listener : PublicationsToolbar.Listener {
        fun onLayoutModeSelected(viewMode: LayoutMode)
        fun onFilterSelected(filter: NewspaperFilter)
    }

    /**
     * Reads and writes the base class's listener through a cast, so reading only works while that
     * listener is null or implements this Listener.
     */
    var detailsListener: Listener?
        get() = listener as Listener?
        set(value) {
            listener = value as Listener
        }

    override fun shouldShowBanner(): Boolean = false

    /**
     * Search view visibility is kept only as a flag in this class; setting it touches no view
     * here.
     */
    override fun isSearchViewVisible(): Boolean = searchViewVisible

    override fun setSearchViewVisible(visible: Boolean) {
        searchViewVisible = visible
    }

    override fun bind(
        model: FilterSource,
        filter: NewspaperFilter,
        countries: List<Country>,
        categories: List<Category>,
        languages: List<Language>,
        regionsInfo: RegionsInfo?,
        searchResultItems: List<FilterButtonItem>?,
        osdBanners: PageContent?,
        regionItems: List<Category>?,
        bookCategories: List<BooksListHeader>,
        searchViewVisible: Boolean,
    ) {
        super.bind(
            model,
            filter,
            countries,
            categories,
            languages,
            regionsInfo,
            searchResultItems,
            osdBanners,
            regionItems,
            bookCategories,
            searchViewVisible
        )
        // Runs after the base bind, so the title, menu and banner show the filter that was just
        // bound.
        updateContent(model, filter, osdBanners)
    }

    /**
     * Cleared and refilled by each updateMenu() call. The first entry of each section is built
     * with other arguments and no listener.
     */
    val menuItems = mutableListOf<MenuItem2>()
    private var searchViewVisible: Boolean = false

    var backClickListener: (() -> Unit)? = null
    var bannerView: ThemedListPopup? = null

    /**
     * Read only to mark the checked view-mode entry in updateMenu(). It starts as Grid, which
     * matches the initial mode of PublicationsListView.
     */
    var viewMode: LayoutMode = LayoutMode.Grid

    /**
     * Wires the navigation icon and the tools icon once the layout exists, and reads the title
     * offset from dimensions.
     */
    override fun onLayoutInflated() {
        titleOffsetX = context.resources.getDimension(R.dimen.publications_title_offset_x)

        toolbarTools.setNavigationOnClickListener(ToolbarClickListener(this))
        val imageMenu = findViewById<View>(R.id.icon_tools)
        imageMenu.setOnClickListener(ToolbarMenuClickListener(this, imageMenu))
    }

    fun setOnBackClickListener(listener: () -> Unit) {
        backClickListener = listener
    }

    fun updateContent(model: FilterSource, filter: NewspaperFilter, osdBanners: PageContent?) {
        // needsReset comes from the base toolbar; the reset runs before any field below is
        // written.
        if (needsReset) {
            reset()
        }
        // The same filter name goes into both the regular title view and the fixed title view.
        toolbarTitle.text = filter.name
        findViewById<TextView>(R.id.publication_toolbar_fixed_title).text = filter.name
        updateMenu(filter)

        // The banner loads only when the app configuration enables HTML banners and banner content
        // was passed in.
        if (AppRoot.getInstance().appConfiguration.HTMLOSDBannerSupport.isEnabled && osdBanners != null) {
            webViewBanner.loadPageContent(osdBanners)
        }
    }

    /**
     * Each section is added only when its boolean resource is true, so with both flags false the
     * list stays empty.
     */
    fun updateMenu(filter: NewspaperFilter) {
        val list = menuItems
        list.clear()
        if (resources.getBoolean(R.bool.publications_details_show_sorting)) {
            list.add(
                MenuItem2(
                    1,
                    0,
                    context.getString(R.string.sorting),
                    null,
                    null
                )
            )
            // At most one sort entry is checked: Title, Rate or Date each check their own entry,
            // and any other sortOrder checks none.
            list.add(
                MenuItem2(
                    R.drawable.am_sorting_alphabet,
                    context.getString(R.string.sort_alphabet),
                    null,
                    filter.sortOrder == NewspaperFilter.SortOrder.Title,
                    SortByTitleListener(this, filter)
                )
            )
            list.add(
                MenuItem2(
                    R.drawable.am_sorting_popular,
                    context.getString(R.string.most_popular),
                    null,
                    filter.sortOrder == NewspaperFilter.SortOrder.Rate,
                    SortByRateListener(this, filter)
                )
            )
            list.add(
                MenuItem2(
                    R.drawable.ic_sorting_recent_black_24dp,
                    context.getString(R.string.most_current),
                    null,
                    filter.sortOrder == NewspaperFilter.SortOrder.Date,
                    ToolbarDateFilterListener(this, filter)
                )
            )
        }
        if (resources.getBoolean(R.bool.publications_details_show_view_modes)) {
            list.add(
                MenuItem2(
                    1,
                    0,
                    context.getString(R.string.view),
                    null,
                    null
                )
            )
            // The checked state here comes from viewMode, not from the filter, though the click
            // listeners still receive the filter.
            list.add(
                MenuItem2(
                    R.drawable.am_view_list,
                    context.getString(R.string.list),
                    null,
                    viewMode == LayoutMode.List,
                    ListLayoutSelectedListener(this, filter)
                )
            )
            list.add(
                MenuItem2(
                    R.drawable.am_view_grid,
                    context.getString(R.string.grid),
                    null,
                    viewMode == LayoutMode.Grid,
                    GridLayoutSelectedListener(this, filter)
                )
            )
        }
        // The tools icon is hidden after every rebuild, whatever the menu holds.
        findViewById<View>(R.id.icon_tools).visibility = View.GONE
    }

}
