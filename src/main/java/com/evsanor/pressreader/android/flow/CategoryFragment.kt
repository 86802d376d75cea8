/*
 * Shows one feed section as a scrolling article list under a collapsing toolbar. The section,
 * service and category are read lazily from the fragment arguments. feedState then reuses the
 * CategoryFeed stored under section.id in the activity-scoped MapViewModel, or creates and stores
 * a new one, so the feed outlives this fragment's view. onAttach must run first because
 * stateViewModel depends on viewModelProvider. onViewCreated binds the header views, then wires
 * the follow-result stream, the app bar offset listener and an adapter over feedState, and while
 * scrolling it stores the first visible article in cachedItems under the same section.id.
 */
package com.evsanor.pressreader.android.flow

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import app.articles.CategoryFeed
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import app.events4.UiEvents
import interests.FollowMenuAction
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import app.flow.listeners.CategoryAppBarOffsetListener as AppBarStateChangeListener
import app.flow.listeners.CategoryEmptyStateUpdater
import app.flow.listeners.CategoryInterestClickListener as FollowClickListener
import app.flow.listeners.CategoryDeleteClickListener
import app.menu.MenuItem2
import app.collectiondialog.ArticlePreviewState
import app.reading.ArticleViewMode
import app.feed.HomeFeedSectionHolder.SectionStyle
import app.dialog2.FlowFragmentClickListener
import app.ui2.ViewBounds
import app.viewmodel.MapViewModel

class CategoryFragment : FlowFragment() {

    /**
     * Assigned in onAttach; stateViewModel builds through it, so reading stateViewModel before
     * attach throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var toolbarIcon: ImageView

    lateinit var toolbarSearch: ImageView

    lateinit var toolbarTitle: TextView

    lateinit var toolbarSubtitle: TextView

    lateinit var holder: LinearLayout

    lateinit var categoryHeaderHolder: View

    // Adds the follow action to the toolbar menu when set
    var showFollowButton = false

    /**
     * Null when the argument is missing or holds something other than a Service.
     */
    private val serviceLazy by lazy { args.getParcelable<Parcelable>("arg_service") as? Service }

    /**
     * Falls back to HomeFeedSection("default") when the argument is absent or of another type, so
     * section is never null.
     */
    val section: HomeFeedSection by lazy {
        (args.getParcelable<Parcelable>("arg_section") as? HomeFeedSection) ?: HomeFeedSection("default")
    }

    /**
     * Empty string when the argument is missing.
     */
    private val categoryLazy by lazy { args.getString("arg_category", "") }

    override val flowType: ArticleViewMode = ArticleViewMode.Category

    /**
     * Scoped to the hosting activity, so entries stored here survive this fragment being
     * recreated.
     */
    val stateViewModel: MapViewModel by activityViewModels { viewModelProvider }

    // Reuses the feed kept for this section in the shared view model, or creates and stores a new one
    val feedState: CategoryFeed by lazy {
        (stateViewModel.pendingItems[section.id] as? CategoryFeed)?.apply {
            // A reused feed is reset so paging starts again from zero with the end flag cleared.
            loadedCount = 0
            endReached = false
        } ?: run {
            // A new feed is stored under section.id before being returned, so the next fragment
            // for the same section finds it.
            CategoryFeed(
                serviceLazy,
                section,
                categoryLazy,
                20
            ).apply {
                this.section = this@CategoryFragment.section
            }.also { stateViewModel.pendingItems[section.id] = it }
        }
    }

    override val menuItems: ArrayList<MenuItem2>
        get() {
        // Starts from the base class items and appends at most one follow entry.
        val list = super.menuItems
        if (showFollowButton) {
            // The follow entry is added only when showFollowButton is set and the feed is an
            // interest with a non-null interestId.
            if (feedState.isInterest && feedState.interestId != null) {
                val events = UiEvents
                val title = resources.getString(R.string.follow)
                list.add(MenuItem2(0, R.drawable.ic_follow_boxed, title, null, FollowMenuAction(events, this)))
            }
        }
        return list
    }

    override fun setBackArrow(listener: FlowFragmentClickListener) {
        super.setBackArrow(listener)
        // Runs after the base call, so this listener is the one left on homeIcon.
        homeIcon.setOnClickListener(CategoryDeleteClickListener(listener, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must happen before stateViewModel is first read, which onViewCreated does through
        // feedState.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideTitleCurrentPosition()

        toolbarIcon = view.findViewById(R.id.iv_icon)
        toolbarSearch = view.findViewById(R.id.search)
        toolbarTitle = view.findViewById(R.id.tv_title)
        holder = view.findViewById(R.id.title_holder)
        toolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        categoryHeaderHolder = view.findViewById(R.id.category_header_holder)

        val navigator = AppRoot.getInstance().getNavigator()
        routerFragment?.let { router ->
            if (navigator.tryOpenExternal(view.context, router))
                toolbarSearch.visibility = View.GONE
            else
                toolbarSearch.visibility = View.VISIBLE
        }
        searchView.visibility = View.GONE

        val appBar = view.findViewById<AppBarLayout>(R.id.article_flow_appbar)

        val collapsingToolbarLayout =
            view.findViewById<CollapsingToolbarLayout>(
                R.id.article_flow_collapsing_toolbar_layout
            )
        // The cast throws ClassCastException unless the collapsing layout sits directly inside an
        // AppBarLayout.
        val collapsingToolbarParams = collapsingToolbarLayout.layoutParams as AppBarLayout.LayoutParams

        val followButton = view.findViewById<Button>(R.id.follow_button)
        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE


        if (feedState.isInterest) {
            followButton.visibility = View.VISIBLE

            val events = UiEvents
            followButton.visibility = View.GONE

            // Only true results, delivered on the main thread, set the follow label and click
            // listener; false results leave the button unchanged.
            subscription.add(
                events.triggerSwitchTopicResult
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { followed ->
                        if (followed) {
                            view.resources.getString(R.string.follow)
                                .also { text -> followButton.text = text }
                            followButton.setOnClickListener(FollowClickListener(events, this))
                        }
                    }
            )
        }

        setSpinnerText(null)

        // The collapsing layout scrolls away until collapsed, then snaps fully open or collapsed
        // when scrolling stops.
        collapsingToolbarParams.setScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        )

        menuNav.visibility = View.VISIBLE

        categoryHeaderHolder.visibility = View.VISIBLE

        // Positions are only known after layout, so the distance is measured on the first global
        // layout.
        holder.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Any scaling of holder then stays anchored at its left edge and vertical centre.
                holder.pivotX = 0f
                holder.pivotY = holder.height / 2f
                // Horizontal gap between the home icon and the title block
                val p1 =
                    ViewBounds.getVisibleViewRect(view.context as Activity, holder).left
                val p2 =
                    ViewBounds.getVisibleViewRect(view.context as Activity, homeIcon).right
                // For example, if holder's left edge is at 180 px and homeIcon's right edge is at
                // 120 px, distance is 60.
                val distance = p1 - p2
                appBar.addOnOffsetChangedListener(
                    AppBarStateChangeListener(
                        appBar,
                        distance,
                        this@CategoryFragment,
                        followButton
                    )
                )
                // Removed after one pass; otherwise every relayout would add another offset
                // listener to appBar.
                holder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        appBar.setBackgroundColor(ContextCompat.getColor(view.context, R.color.colorNavigationBar))

        val icon = SectionStyle.getSectionIcon(section.type, section.name)
        // The icon is shown and tinted with the section colour only when the style provides one
        // and the feed has no interestId.
        if (icon != null && feedState.interestId == null) {
            toolbarIcon.setImageResource(icon)
            toolbarIcon.visibility = View.VISIBLE

            val drawable = toolbarIcon.drawable
            val tint = SectionStyle.getSectionColor(view.context, section.name)
            DrawableCompat.setTint(drawable, tint)
        } else {
            toolbarIcon.visibility = View.GONE
        }

        toolbarTitle.text = section.title

        feedState.also {
            // The subtitle shows the feed's country name and is hidden when there is none.
            if (it.countryName != null) {
                toolbarSubtitle.visibility = View.VISIBLE
                toolbarSubtitle.text = it.countryName
            } else {
                toolbarSubtitle.visibility = View.GONE
            }
        }

        // With both scrims null, the collapsed toolbar shows the app bar background colour set
        // above rather than a scrim.
        collapsingToolbarLayout.contentScrim = null
        collapsingToolbarLayout.statusBarScrim = null

        val articlePreviewListener = internalListener
        // The adapter reads from the same feedState that is stored in the shared view model.
        adapter = ArticlePreviewState(
            feedState,
            articlePreviewListener,
            flowViewModel.bookmarks,
            flowViewModel.articlePreviewLayoutManager,
            flowType,
            CategoryEmptyStateUpdater(this)
        )
        recyclerView?.adapter = adapter

        // Null when there is no recycler or no layout manager; the cast throws if the manager is
        // of another type.
        val layoutManager = (recyclerView?.layoutManager as LinearLayoutManager?)
        // Remembers the item at the tracked position for this section while scrolling
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Falls back to position 0 when there is no layout manager.
                val position =
                    if (layoutManager != null) layoutManager.findFirstVisibleItemPosition() else 0

                // NO_POSITION is returned when no item is visible; positions for which the adapter
                // returns no article are skipped as well.
                if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION)
                    adapter.getArticleAt(position)?.let { stateViewModel.cachedItems[section.id] = it }
            }
        })
    }
}
