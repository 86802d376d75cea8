/*
 * Shows the saved-article list for one profile and collection, as a plain list with a title
 * spinner or, in e-ink mode, as a grid with its own toolbar title and section label. onViewCreated
 * looks up the views and subscribes to article and page-set events on the main thread. It then
 * builds the adapter from an OfflineProvider for the collection given in the arguments, and
 * setCollection can later swap in an adapter for another collection. The isEink flag is read once,
 * when the fragment is constructed, and chooses the view holder factory, the layout manager and
 * the toolbar widgets. updateEmptyState switches between the placeholder and the list from the
 * adapter's current items.
 */
package com.evsanor.pressreader.android.flow

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.articles.BaseFeed
import app.articles.OfflineProvider

import app.cache4.ServiceLocator as RxBus

import app.collectiondialog.ArticlePreviewState

import app.config.AppSettings
import app.config.DisplayUtils

import decoration.AdvancedToolbarDeco

import app.di5.AppRoot

import app.events2.ArticleEvent
import app.events2.ArticleIdEvent

import app.feed.ArticleViewHolderFactory
import app.feed.BookmarksViewHolderFactory

import grid.SpanSizeLookupFactory


import io.reactivex.android.schedulers.AndroidSchedulers

import app.flow.listeners.BookmarkAddEventHandler
import app.flow.listeners.BookmarkEventHandler
import app.flow.listeners.BookmarkProfileClickListener
import app.flow.listeners.BookmarkRemoveEventHandler
import app.flow.listeners.BookmarksNavigationClickListener
import app.flow.listeners.BookmarksRefreshTask
import app.flow.listeners.CollectionPickerClickListener

import app.reading2.PageSetChanged
import app.reading2.PageSetSelected

import app.reading.ArticleViewMode

import app.calrilor.handlers.NewspaperUtils

import app.utils.ViewVisibility

import viewutils.ViewUtils

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.theborneopost.android.R

class BookmarksFragment : FlowFragment() {
    /**
     * Fixed to Bookmarks; exposed as flowType and passed to every adapter built here.
     */
    private val section: ArticleViewMode = ArticleViewMode.Bookmarks
    lateinit var mCategoryHeaderHolder: View
    lateinit var mToolbarSearch: ImageView
    lateinit var mBookmarksSection: TextView
    lateinit var mToolbarToc: ImageView
    lateinit var mToolbarTitle: TextView
    lateinit var mToolbarTitleEink: TextView
    /**
     * Read once at construction, so a later mode change does not affect this instance;
     * userSettings, assigned in onAttach, is a separate read from the same source that some
     * branches check again.
     */
    private val isEink = AppRoot.getInstance().userSettings.isEinkMode
    /**
     * Assigned in onAttach, so it must not be read before the fragment is attached.
     */
    lateinit var userSettings: AppSettings

    override val flowType get() = section

    /** A title given before the view exists; onViewCreated shows it. */
    private var pendingTitle: String? = null

    /**
     * Fragment.view is null before onCreateView and after onDestroyView, so this guards use of the
     * lateinit view fields.
     */
    val isViewReady: Boolean
        get() = view != null

    /**
     * Only stores the title; onViewCreated is the only place that reads it, so a call after the
     * view exists has no visible effect here.
     */
    fun setTitle(title: String) {
        pendingTitle = title
    }

    /** Shows the toolbar title in the title spinner as well. */
    fun updateToolbar() {
        // Needs mToolbarTitle to be set, which means onViewCreated must already have run.
        setSpinnerText(mToolbarTitle.text.toString())
    }

    /**
     * Matches when the ID is in collectionIds, or when it is "all" and the set is non-empty; for
     * example "all" against {"a"} gives true, "all" against an empty set gives false, and a null
     * collection always gives false.
     */
    fun matchesCollection(collection: Collection?, collectionIds: Set<String>): Boolean =
        collection != null && (collectionIds.contains(collection.collectionId) || (
            collectionIds.isNotEmpty() &&
                collection.collectionId == "all"
            ))

    /**
     * Each call builds a fresh ArticlePreviewState over the given feed, using the bookmarks holder
     * factory in e-ink mode and the article factory otherwise, with the view model's bookmarks and
     * layout manager passed in every time.
     */
    fun createAdapter(feed: BaseFeed) = ArticlePreviewState(
        feed,
        if (isEink)
            BookmarksViewHolderFactory()
        else ArticleViewHolderFactory(),
        internalListener,
        flowViewModel.bookmarks,
        flowViewModel.articlePreviewLayoutManager,
        section,
        true,
        BookmarksRefreshTask(this),
        null,
        null
    )

    fun setCollection(service: Service, profile: String, collection: Collection?) {
        // The new adapter must be set before setupGridLayout, which builds its span lookup from
        // the current adapter.
        adapter = createAdapter(OfflineProvider(service, profile, collection, false, false))
        recyclerView?.adapter = adapter

        if (isEink) {
            setupGridLayout()

            // A null collection falls into the else branch and gets an empty title through
            // orEmpty.
            if (collection?.collectionId == "all") {
                mToolbarTitle.text = homeIcon.resources.getString(R.string.bookmarks)
                mToolbarTitle.setPadding(0, 0, 0, 0)
                mBookmarksSection.text =
                    homeIcon.resources.getString(R.string.bookmarks_view_all_bookmarks)
                ViewVisibility.show(mBookmarksSection)
            } else {
                mToolbarTitle.text = collection?.name.orEmpty()
                // A specific collection gets a 38 dp left inset on the title; the "all" branch
                // resets it to zero, so switching between them stays consistent.
                mToolbarTitle.setPadding(DisplayUtils.dpToPx(38), 0, 0, 0)

                // The label keeps its space as INVISIBLE if the current settings still report
                // e-ink mode, and is hidden otherwise.
                if (userSettings.isEinkMode) {
                    mBookmarksSection.visibility = View.INVISIBLE
                } else {
                    ViewVisibility.hide(mBookmarksSection)
                }
            }
        } else {
            // A null, empty-ID or "all" collection shows the generic Bookmarks title; any other
            // collection shows its name, which the !! requires to be non-null.
            val title = if (collection == null ||
                TextUtils.isEmpty(collection.collectionId) ||
                collection.collectionId == "all"
            )
                homeIcon.resources.getString(R.string.bookmarks)
            else
                collection.name!!
            setSpinnerText(title)
        }

        // The home icon appears only inside a specific collection.
        if (collection == null || collection.collectionId == "all")
            ViewVisibility.hide(homeIcon)
        else
            ViewVisibility.show(homeIcon)
    }

    private fun setupGridLayout() {
        // Reads the integer resource through TypedValue with reference resolution on, so data then
        // holds the column count.
        val spanCount = TypedValue().run {
            resources.getValue(R.integer.rss_column_count, this, true)
            data
        }

        layoutManager = GridLayoutManager(context, spanCount).apply {
            // Uses the fragment's current adapter, so both callers assign the adapter first.
            spanSizeLookup = SpanSizeLookupFactory.create(isEink, this@BookmarksFragment.adapter, spanCount)
        }

        recyclerView?.layoutManager = layoutManager
    }

    internal fun updateEmptyState() {
        // Empty when every item is of view type 6 or 12
        val dataOnly = (0 until adapter.items.size).all {
            val itemViewType = adapter.getItemViewType(it)
            itemViewType == 12 || itemViewType == 6
        }

        val icon = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_download_cloud_grey
        )
        // The icon needs explicit bounds because setCompoundDrawables draws only drawables whose
        // bounds are set.
        icon?.setBounds(0, 0, 120, 120)

        val placeholder = requireView().findViewById<TextView>(R.id.tv_empty_data_placeholder)
        placeholder.apply {
            setText(R.string.bookmarks_view_empty)
            setCompoundDrawables(null, icon, null, null)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorTextSecondary
                )
            )
            visibility = if (dataOnly) View.VISIBLE else View.GONE
        }

        requireView().findViewById<View>(R.id.flPlaceholderContainer)?.visibility =
            if (dataOnly) View.VISIBLE else View.GONE

        // True only when the data source is an OfflineProvider whose collection is "all"; any
        // other source or a null collection gives false.
        val isRss = (adapter.dataSource as? OfflineProvider)?.collection?.collectionId == "all"

        // In "all", the section label shows only when there is content; inside a collection it
        // follows the same INVISIBLE-or-hidden rule as setCollection.
        if (isRss) {
            if (dataOnly) ViewVisibility.hide(mBookmarksSection)
            else ViewVisibility.show(mBookmarksSection)
        } else {
            if (userSettings.isEinkMode) {
                mBookmarksSection.visibility = View.INVISIBLE
            } else {
                ViewVisibility.hide(mBookmarksSection)
            }
        }

        recyclerView?.apply {
            if (dataOnly) ViewVisibility.hide(this)
            else ViewVisibility.show(this)
        }

        // The TOC button is disabled only for an empty "all" view: isRss=true with dataOnly=true
        // gives false, and every other combination gives true.
        mToolbarToc.isEnabled = !isRss || !dataOnly
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        userSettings = AppRoot.getInstance()
            .userSettings
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.article_flow_bookmarks_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBookmarksSection = view.findViewById(R.id.tv_bookmark_section)

        mToolbarSearch = view.findViewById<ImageView>(R.id.search).apply {
            setOnClickListener(BookmarksNavigationClickListener(this@BookmarksFragment))
        }

        mToolbarTitle = view.findViewById(R.id.tv_title)

        mCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)

        // Sets the home icon's starting visibility from the argument; setCollection later decides
        // it from the collection instead.
        when (args.getBoolean("hasBackNavigation")) {
            true -> ViewVisibility.show(homeIcon)
            false -> ViewVisibility.hide(homeIcon)
        }

        mToolbarToc = toolbar.findViewById(R.id.toolbar_menu_toc)

        mToolbarTitleEink = view.findViewById(R.id.toolbar_title)

        // E-ink fixes the collapsing toolbar in place with no scrims and decorates the list, while
        // the other branch puts the Bookmarks title in the spinner and shows the TOC button.
        if (isEink) {
            view.findViewById<CollapsingToolbarLayout>(R.id.article_flow_collapsing_toolbar_layout).run {
                val params = layoutParams as AppBarLayout.LayoutParams
                setSpinnerText(null)
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL

                ViewVisibility.show(menuNav)
                ViewVisibility.show(mCategoryHeaderHolder)
                recyclerView?.addItemDecoration(AdvancedToolbarDeco(view.context))
                contentScrim = null
                statusBarScrim = null
            }

            ViewVisibility.show(mToolbarSearch)
            ViewVisibility.show(mBookmarksSection)
        } else {
            setSpinnerText(homeIcon.resources.getString(R.string.bookmarks))
            ViewVisibility.show(mToolbarSearch)
            ViewVisibility.hide(mBookmarksSection)
            ViewVisibility.show(menuNav)
            ViewVisibility.show(mToolbarToc)
        }

        // The cast assumes the spinner sits in a LinearLayout, since gravity is set through
        // LinearLayout.LayoutParams.
        spinner.layoutParams = (spinner.layoutParams as LinearLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }

        (recyclerView?.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.setMargins(0, 0, 0, 0)
            ?.apply { recyclerView?.requestLayout() }

        ViewVisibility.hide(searchView)

        // Sets the default e-ink title first, so a pending title set earlier goes to mToolbarTitle
        // instead.
        mToolbarTitleEink.text = getString(R.string.bookmarks)
        // A title given before the view existed replaces the default one.
        pendingTitle?.let {
            mToolbarTitle.text = it
            updateToolbar()
        }

        ViewUtils.applyInsets(view, 3, false)

        // observeOn moves each handler to the main thread, where it may touch views; each handler
        // gets this fragment, and every subscription goes into subscription.
        subscription.add(
            RxBus.toObservable(ArticleIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkEventHandler(this))
        )

        subscription.add(
            RxBus.toObservable(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkAddEventHandler(this))
        )

        subscription.add(
            RxBus.toObservable(PageSetSelected::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookmarkRemoveEventHandler(this))
        )

        // A page-set change reloads the existing adapter in place instead of building a new one.
        subscription.add(
            RxBus.toObservable(PageSetChanged::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { adapter.reload(false) }
        )

        // With no profile argument or no service, setup stops here, so no adapter is created and
        // neither the home icon nor the picker gets a click listener.
        val profile = args.getString("profile") ?: return
        val service = NewspaperUtils.getService() ?: return
        // An explicitly selected collection wins; otherwise the "all" entry from the collections
        // list is used, and selected stays null if neither exists.
        val selected = args
            .getParcelable<Collection>("selected_collection")
            ?: (args
                .getParcelableArrayList<Collection>("collections")
                ?.find { it.collectionId == "all" })

        homeIcon.setOnClickListener(
            BookmarkProfileClickListener(
                this@BookmarksFragment,
                service,
                profile,
                selected
            )
        )

        // Built the same way as in setCollection, so both paths produce the same kind of adapter.
        adapter = createAdapter(OfflineProvider(service, profile, selected, false, false))
        recyclerView?.adapter = adapter

        // Repeats the e-ink part of setCollection only when a collection was found; here the label
        // for a specific collection is always hidden, and no spinner title is set for non-e-ink
        // mode.
        if (selected != null && isEink) {
            setupGridLayout()

            if (selected.collectionId == "all") {
                mToolbarTitle.text = homeIcon.resources.getString(R.string.bookmarks)
                mToolbarTitle.setPadding(0, 0, 0, 0)
                mBookmarksSection.text =
                    homeIcon.resources.getString(R.string.bookmarks_view_all_bookmarks)
                ViewVisibility.show(mBookmarksSection)
            } else {
                mToolbarTitle.text = selected.name
                mToolbarTitle.setPadding(DisplayUtils.dpToPx(38), 0, 0, 0)
                ViewVisibility.hide(mBookmarksSection)
            }
        }

        // A single picker listener serves both the section label and the TOC button.
        CollectionPickerClickListener(this, service, profile).run {
            mBookmarksSection.setOnClickListener(this)
            mToolbarToc.setOnClickListener(this)
        }
    }
}
