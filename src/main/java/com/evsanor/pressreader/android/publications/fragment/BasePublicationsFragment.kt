/*
 * Base for publication-list screens that ties a toolbar and an animated filter panel to a
 * FilterSource view model, and routes chosen filters either to a parent fragment or to the page
 * controller. Subclasses supply the view model, screen name and reload step. The toolbar,
 * filterView and container references are assigned outside this class, and the first two are
 * cleared in onDestroyView. The back-stack listener is added in onAttach and removed in onDetach,
 * so reloads fire only while attached. Back presses first try to hide a visible filter panel,
 * which is set to GONE once its hide animation ends.
 */
package com.evsanor.pressreader.android.publications.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer

import app.rx.FragmentCallbacks
import app.catalog3.Category
import app.config.DisplayUtils
import app.di5.AppRoot
import app.catalog.ui.FilterButtonItem
import publications.callbacks.PublicationsStateLambda
import ixrotor.PopupBase
import app.publications.hub.FilterSource

import theme.ThemeAttrs

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.country
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.fragment.EmptyFragment
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.theborneopost.android.R

abstract class BasePublicationsFragment : BaseFragment() {
    // Reloads the publications once an empty fragment gets attached to the dialog router.
    val backCallback = FragmentCallbacks().apply {
        // Only the attached fragment is inspected; the other two callback arguments are ignored.
        attachedCallback = { _, f, _ ->
            if (f is EmptyFragment) {
                reloadPublications()
            }
        }
    }
    /**
     * These view references are nullable because they are only valid while a view exists;
     * container is not reset in onDestroyView.
     */
    var toolbar: PublicationsToolbar? = null
    var filterView: PublicationsFilterView? = null
    var container: View? = null

    abstract fun getPublicationsViewModel(): FilterSource

    abstract fun getScreenName(): String?
    protected abstract fun reloadPublications()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no dialog router the listener is never registered, so reloadPublications is never
        // triggered by it.
        dialogRouter?.addBackStackListener(backCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.filterView = null
        this.toolbar = null
    }

    /**
     * Final so subclasses cannot skip unregistering; removal happens before the base detach runs.
     */
    final override fun onDetach() {
        dialogRouter?.removeBackStackListener(backCallback)
        super.onDetach()
    }

    protected open fun observeData() {
        // Bound to viewLifecycleOwner, so the observer is dropped with the view, and this must
        // only be called while a view exists.
        getPublicationsViewModel().getScreenState().observe(viewLifecycleOwner, Observer<PopupBase?>(PublicationsStateLambda(this)))
    }

    fun filterByCategory(category: Category, filter: NewspaperFilter?) {
        // Cloning leaves the caller's filter untouched; with null it starts from the
        // all-publications filter. For example, a category with slug "sports" yields the key
        // "category.sports".
        val newFilter = filter?.clone() ?: NewspaperFilters.allFilter()
        newFilter.sortOrder = NewspaperFilter.SortOrder.Rate
        newFilter.category = category
        newFilter.name = category.displayName
        newFilter.key = "category.${category.slug}"

        navigateToFilter(newFilter, null)
    }

    open fun updateToolbar(categories: List<FilterButtonItem>?, withAnimation: Boolean) {
        val safeToolbar = toolbar
        // The panel is closed before rebinding, but only when a toolbar exists and the panel is
        // showing.
        if (safeToolbar != null && filterView?.visibility == View.VISIBLE) {
            hideFilterView()
        }

        // With no current filter value the toolbar is not rebound; otherwise it gets a fresh
        // all-filter plus the current filter's country, category, language and region lists.
        getPublicationsViewModel().filterLiveData.value?.let { filter ->
            toolbar?.bind(
                getPublicationsViewModel(),
                NewspaperFilters.allFilter(),
                filter.countries,
                filter.categories,
                filter.languages,
                filter.regions,
                categories,
            )
        }
    }

    override fun handleBack(): Boolean {
        // A back press is consumed whenever a visible panel started hiding.
        return if (hideFilterView()) {
            true
        } else {
            super.handleBack()
        }
    }

    fun navigateToFilter(
            filter: NewspaperFilter,
            tag: View?,
    ) {
        // A parent fragment implementing the listener takes over navigation entirely.
        val listener = this.parentFragment as? FilterSelectionListener
        if (listener != null) {
            listener.onNavigateToFilter(filter, tag)
        } else {
            val newsOrder = filter.orderName
            if (newsOrder != null) {
                // A filter with an order name opens that order directly, passing -1 as the final
                // argument.
                pageController.openNewOrderDefault(routerFragment, newsOrder, null, null, -1)
            } else {
                // This is true when a region or a country is set. The last argument is always its
                // negation.
                val hasCustomData = newsOrder != null || filter.region != null || filter.country != null
                // For example, a filter with a country set gives hasCustomData true and false as
                // the last argument; a bare category filter gives false and true.
                pageController.openFilter(routerFragment, filter, hasCustomData, !hasCustomData)
            }
        }
    }

    fun hideFilterView(): Boolean {
        val filterView = filterView
        if (filterView?.visibility == View.VISIBLE) {
            val onAnimationEnd = HideOnAnimationEnd(filterView)
            // Wrapped panels fade out over 150 ms while sliding up 50 dp over 250 ms, so the set
            // ends at 250 ms; others slide down by their own height.
            if (filterView.isContainerWrapped()) {
                val alphaAnim = ObjectAnimator.ofFloat(filterView, "alpha", 1f, 0f)
                alphaAnim.duration = 150
                alphaAnim.interpolator = LinearInterpolator()
                val translationAnim =
                        ObjectAnimator.ofFloat(filterView, "translationY", 0f, -DisplayUtils.dpToPx(50).toFloat())
                translationAnim.duration = 250
                translationAnim.interpolator = AccelerateInterpolator()

                val animSet = AnimatorSet()
                animSet.play(translationAnim).with(alphaAnim)
                animSet.addListener(onAnimationEnd)
                animSet.start()
            } else {
                val animation =
                        ObjectAnimator.ofFloat(filterView, "translationY", 0f, filterView.height.toFloat())
                animation.duration = 250
                animation.interpolator = AccelerateDecelerateInterpolator()
                animation.addListener(onAnimationEnd)
                animation.start()
            }

            // In the new filter style the filter button's image rotation and themed background are
            // reset.
            if (AppRoot.getInstance().userSettings.isNewFilterStyle) {
                container?.findViewById<ImageView>(com.facebook.login.R.id.image)?.rotation = 0f
                container?.findViewById<FrameLayout>(R.id.filterSelectable)?.let {
                    it.setBackgroundResource(
                            ThemeAttrs.resolveAttr(
                                    it.context,
                                    R.attr.filterButtonBg,
                                    R.drawable.filter_button_bg,
                            )
                    )
                }
            }

            // True is returned at once, while the panel is still animating and visible.
            return true
        }

        return false
    }

    /**
     * Android animators call onAnimationEnd after a cancel too, so the panel ends up GONE either
     * way.
     */
    private class HideOnAnimationEnd(private val view: PublicationsFilterView) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Implemented by a parent fragment to intercept navigation; onFilterChanged is not called
     * anywhere in this class.
     */
    interface FilterSelectionListener {

        fun onFilterChanged(filter: NewspaperFilter)

        fun onNavigateToFilter(
                filter: NewspaperFilter,
                tag: View?,
        )
    }
}
