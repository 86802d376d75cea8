/*
 * Reacts to popup requests from the publications screen. A FilterAnchorPopup leaves the screen
 * through the navigation controller, picking a destination by publication type. Every other popup
 * is drawn inside the fragment's filter view. The matching branch fills the shared item list with
 * an adapter whose listener forwards picks back to the filter view, and it records the popup's
 * anchor. The view is then placed, shown and animated. Finally the anchor becomes the fragment's
 * container.
 */
package publications.callbacks

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import app.di5.AppRoot
import app.hub.BookCategoryAdapter
import app.hub.CountryAdapter
import app.hub.CustomCategoryAdapter
import app.hub.HubCategoryAdapter
import app.hub.LanguageAdapter
import app.hub.RegionAdapter
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.publications.fragment.BasePublicationsFragment
import com.evsanor.pressreader.android.publications.view.PublicationsFilterCategoryForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterCountryForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterLanguageForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterRebuildForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterRegionForwarder
import com.evsanor.pressreader.android.publications.view.PublicationsFilterSelectionForwarder
import com.evsanor.theborneopost.android.R
import app.recyclerview.SeparatorItemDecoration
import decoration.DividerInsets
import ixrotor.CategoryPopup
import ixrotor.CountryPopup
import ixrotor.FilterAnchorPopup
import ixrotor.HubCategoryListPopup
import ixrotor.HubCategoryPopup
import ixrotor.LanguagePopup
import ixrotor.PopupBase
import ixrotor.RegionPopup

class PublicationsStateLambda(
    private val fragment: BasePublicationsFragment
) : Function1<Any?, Unit> {
    /**
     * A null argument does nothing. A value that is not a PopupBase makes the cast throw.
     */
    override fun invoke(p1: Any?) {
        (p1 as PopupBase?)?.let {
            when (it) {
                is FilterAnchorPopup -> {
                    val filter = it.filter
                    // A result counts as selected when a region is set or any selection exists.
                    // openFilterResults receives this flag and its negation as its last two
                    // arguments.
                    val isResultSelected = filter.region != null
                            || filter.selections.isNotEmpty()

                    val type = filter.type
                    // Book and Puzzle filters open their own screens; openFilterResults
                    // runs only for the other types.
                    if (type == Issue.PublicationType.Book) {
                        AppRoot.getInstance().navigationController.showMissingContentPopup(fragment.routerFragment, filter, false)
                    } else if (type == Issue.PublicationType.Puzzle) {
                        AppRoot.getInstance().navigationController.showGames(fragment.routerFragment, filter)
                    } else {
                    AppRoot.getInstance().navigationController.openFilterResults(
                            fragment.routerFragment,
                            filter,
                            isResultSelected,
            !isResultSelected
                    )
                    }
                }
                else -> {
                    // anchorView stays null for popup types that match no branch below. The view
                    // is then shown without placement, and the fragment's container is set to
                    // null.
                    var anchorView: View? = null

                    //region Open Dropdowns
                    if (it is HubCategoryPopup) {
                        fragment.filterView?.apply {
                            // The hub adapter is given the fragment's screen name as its current
                            // category.
                            val category = fragment.getScreenName()
                            val filter = it.filter
                            showItems(resources.getString(R.string.categories), null)
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            val items = ArrayList(it.categories)
                            // Button size and gap are given in dp and converted to pixels for the
                            // adapter. For example, at 3x density, 120dp becomes 360px and 8dp
                            // becomes 24px.
                            val buttonSize = DisplayUtils.dpToPx(120)
                            val buttonsBetweenPadding = DisplayUtils.dpToPx(8)
                            val adapter = HubCategoryAdapter(items, category, filter, -1, buttonSize, buttonsBetweenPadding)
                            adapter.listener = PublicationsFilterCategoryForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    if (it is HubCategoryListPopup) {
                        fragment.filterView?.apply {
                            val filter = it.filter
                            showItems(resources.getString(R.string.categories), null)
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            val items = ArrayList(it.categories)
                            val adapter = CustomCategoryAdapter(filter, items)
                            // Custom category picks go to the rebuild forwarder, not the category
                            // forwarder that the hub grid uses.
                            adapter.listener = PublicationsFilterRebuildForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    if (it is CountryPopup) {
                        fragment.filterView?.apply {
                            val filter = it.filter
                            val title = resources.getString(R.string.countries_regions)
                            val dividerColor = resources.getColor(R.color.colorDivider)
                            // Countries, languages, regions and genres get a vertical divider
                            // between rows; both category grids get none.
                            showItems(title, SeparatorItemDecoration(context, R.color.colorDivider, R.dimen.default_divider_width, DividerInsets(0, 0, 0), SeparatorItemDecoration.Orientation.VERTICAL))
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            val items = ArrayList(it.countries)
                            // The country adapter also receives the app configuration along with
                            // the popup's filter.
                            val adapter = CountryAdapter(items, filter, AppRoot.getInstance().appConfiguration)
                            adapter.listener = PublicationsFilterCountryForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    if (it is LanguagePopup) {
                        fragment.filterView?.apply {
                            val filter = it.filter
                            val title = resources.getString(R.string.languages)
                            val decoration = SeparatorItemDecoration(context, R.color.colorDivider, R.dimen.default_divider_width, DividerInsets(0, 0, 0), SeparatorItemDecoration.Orientation.VERTICAL)
                            showItems(title, decoration)
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            val items = ArrayList(it.languages)
                            val adapter = LanguageAdapter(filter, items)
                            adapter.listener = PublicationsFilterLanguageForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    if (it is RegionPopup) {
                        fragment.filterView?.apply {
                            // Regions take their title from the popup's data rather than a string
                            // resource, and the adapter receives no filter.
                            val regionsInfo = it.regionsInfo
                            val title = regionsInfo.title
                            val decoration = SeparatorItemDecoration(context, R.color.colorDivider, R.dimen.default_divider_width, DividerInsets(0, 0, 0), SeparatorItemDecoration.Orientation.VERTICAL)
                            showItems(title, decoration)
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            val items = ArrayList(regionsInfo.regions)
                            val adapter = RegionAdapter(items)
                            adapter.listener = PublicationsFilterRegionForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    if (it is CategoryPopup) {
                        fragment.filterView?.apply {
                            val filter = it.filter
                            val title = resources.getString(R.string.genres)
                            val dividerColor = resources.getColor(R.color.colorDivider)
                            showItems(title, SeparatorItemDecoration(context, R.color.colorDivider, R.dimen.default_divider_width, DividerInsets(0, 0, 0), SeparatorItemDecoration.Orientation.VERTICAL))
                            val listView = findViewById<RecyclerView>(R.id.publications_filter_items_view)
                            // Genres are handed over as the popup's own collection, without the
                            // ArrayList copy the other branches make.
                            val adapter = BookCategoryAdapter(it.categories, filter)
                            adapter.listener = PublicationsFilterSelectionForwarder(this)
                            listView.adapter = adapter
                        }

                        anchorView = it.anchor
                    }
                    // isWrap decides both placement and animation style. It stays false when
                    // filterView is null, which selects the slide-up path.
                    var isWrap = false
                    fragment.filterView?.apply {
                        isWrap = isContainerWrapped()
                        // The dropdown is placed only in wrapped mode when an anchor exists;
                        // otherwise the container's margins are left unchanged.
                        if (anchorView != null && isWrap) {
                            // place the dropdown right below the anchor view
                            val x = anchorView.x.toInt()
                            val location = IntArray(2)
                            anchorView.getLocationInWindow(location)
                            val y = location[1]
                            // The top margin is the anchor's bottom edge plus an 8dp gap, minus
                            // the status bar height. For example, with the anchor at window y
                            // 300px, height 48px, 8dp = 24px and a 72px status bar, the margin is
                            // 300 + 48 + 24 − 72 = 300px.
                            val offset = y + anchorView.height + DisplayUtils.dpToPx(8) - DisplayUtils.statusBarHeight(context)
                            (container?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = x
                            (container?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = offset

                            // When the filter UI setting is on, the anchor's arrow image is turned
                            // 180 degrees and its selectable frame gets the selected background.
                            if (AppRoot.getInstance().userSettings.isFilterUiEnabled) {
                                anchorView.findViewById<ImageView>(R.id.image)?.rotation = 180F
                                anchorView.findViewById<FrameLayout>(R.id.filterSelectable)
                                    ?.setBackgroundResource(R.drawable.filter_button_selected_bg)
                            }
                        }
                        // The filter view is made visible whether or not placement ran.
                        visibility = View.VISIBLE
                    }

                    //endregion
                    if (isWrap) {
                        // In wrapped mode the view fades in over 150ms while sliding down from
                        // 50dp above over 250ms. Both animations start together.
                        val animAlpha = ObjectAnimator.ofFloat(fragment.filterView, "alpha", 0f, 1f)
                        animAlpha.setDuration(150)
                            .interpolator = LinearInterpolator()
                        val animSlide = ObjectAnimator.ofFloat(
                                fragment.filterView,
                                "translationY",
                                -DisplayUtils.dpToPx(50).toFloat(),
                                0f
                        )
                        animSlide.setDuration(250)
                            .interpolator = DecelerateInterpolator()
                        val animSet = AnimatorSet()
                        animSet.play(animSlide)
                            .with(animAlpha)
                        animSet.start()
                    } else {
                        // In full mode the view slides up from one fragment height below. If the
                        // fragment has no view, h is 0 and the animation starts at its final
                        // position.
                        val h = fragment.view?.height?.toFloat() ?: 0f
                        val anim2 = ObjectAnimator.ofFloat(fragment.filterView, "translationY", h, 0f)
                        anim2.setDuration(250)
                            .interpolator = AccelerateDecelerateInterpolator()
                        anim2.start()
                    }

                    // Stores the anchor as the fragment's container, or null when no dropdown
                    // branch matched.
                    fragment.container = anchorView
                }
            }
        }
    }
}
