/*
 * Builds an OrderBinding for the order screen by inflating R.layout.order and resolving its views
 * by ID. Invoking the object as a three-argument function inflates the layout, optionally attaches
 * it to the parent, then searches the inflated tree for each view. Required views throw a
 * NullPointerException built by missingView that names the absent ID, while optional ones go on as
 * null. A nested panel under order_checkbox is checked only when it exists. The root, cast to
 * CoordinatorLayout, and the collected views are passed to the OrderBinding constructor by
 * position.
 */
package com.evsanor.pressreader.android.ui

import android.gesture.GestureOverlayView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.core.dalravan.presentation.HotZoneLogoView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.view.CalendarView
import com.evsanor.pressreader.android.view.IssuesRemaining
import com.evsanor.pressreader.android.view.LogoLoaderLayout
import com.evsanor.pressreader.android.view.OrderImageTitleLayout
import com.evsanor.pressreader.android.view.OrderImageView
import com.evsanor.pressreader.android.view.OrderScrollView
import com.evsanor.pressreader.android.view.ParallaxScrollView

import com.evsanor.theborneopost.android.R

import databinding.OrderBinding

import kotlin.jvm.internal.FunctionReferenceImpl

// Inlines `invoke` from generated binding inflate
object OrderBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, OrderBinding>, FunctionReferenceImpl(3, OrderBinding::class.java, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/evsanor/pressreader/android/publications/databinding/OrderBinding;", 0) {
    /**
     * p1 is the inflater, p2 the optional parent and p3 whether to attach. The object can be
     * passed wherever a (LayoutInflater, ViewGroup?, Boolean) -> OrderBinding function is
     * expected, and as a function reference it names OrderBinding.inflate.
     */
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): OrderBinding {
        // With attachToRoot false, p2 only supplies layout parameters and the call returns the
        // layout root itself rather than the parent. Attaching happens separately below.
        val inflate = p1.inflate(R.layout.order, p2, false)
        // When p3 is true, p2 must be non-null. A null parent here makes the !! throw a
        // NullPointerException before any view lookup runs.
        if (p3) {
            p2!!.addView(inflate)
        }
        // Each required lookup follows the same pattern: search below the inflated root for the
        // ID, cast to the expected type, and on null throw the exception from missingView. A view
        // that has the ID but another type fails the cast with ClassCastException instead.
        val dalraVanBannerView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.dalraVanBannerView) as DalraVanBannerView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.dalraVanBannerView
            )
        )
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.detail_divider)
        // A lookup cast to a nullable type with no elvis fallback is optional. When the ID is
        // absent from the inflated tree the field gets null, so code that reads that OrderBinding
        // field must handle null.
        val headerCountryLanguage = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.header_country_language) as TextView?
        val issuesRemaining = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.issuesRemaining) as IssuesRemaining? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.issuesRemaining
            )
        )
        // This is checked for presence and type only, so inflation fails as soon as the layout
        // lacks this button.
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.iv_toolbar_favourite) as ImageButton? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.iv_toolbar_favourite
            )
        )
        // orderAppbar is optional. Like orderControlWrapper and orderGestureOverlayView, it
        // reaches the constructor as null when it is absent.
        val orderAppbar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_appbar) as AppBarLayout?
        val orderCheckbox = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_checkbox)
        // The checkbox panel is optional, but when present all of its required children must exist
        if (orderCheckbox != null) {
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.auto_download_divider)
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.calendar_divider)
            // Searches inside the panel are rooted at orderCheckbox, so these IDs must sit beneath
            // it. The same ID placed elsewhere in the layout does not satisfy the check.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.calendarView) as CalendarView? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.calendarView
                )
            )
            val checkboxesListen = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.checkboxes_listen) as ImageButton?
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.order_btn_ok) as MaterialButton? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_btn_ok
                )
            )
            // Both switches, include-supplements here and subscribe below, are required whenever
            // the panel exists, and each must be a SwitchCompat for its cast to succeed.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(
                orderCheckbox,
                R.id.order_cb_include_supplements
            ) as SwitchCompat? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_cb_include_supplements
                )
            )
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.order_cb_subscribe) as SwitchCompat? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_cb_subscribe
                )
            )
            // The splitter lookup has no cast, so a view of any type with this ID satisfies it.
            // Only its absence throws.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.order_cb_subscribe_splitter)
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.order_cb_subscribe_splitter
                    )
                )
            // The buttons container must be a RelativeLayout. A different layout class with this
            // ID fails the cast rather than reaching missingView.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(
                orderCheckbox,
                R.id.order_checkboxes_buttons_layout
            ) as RelativeLayout? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_checkboxes_buttons_layout
                )
            )
            // Any view with this ID that is not a NewspaperDownloadProgress fails the cast, even
            // though it sits under the panel.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(
                orderCheckbox,
                R.id.order_download_progress
            ) as NewspaperDownloadProgress? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_download_progress
                )
            )
            // The loader, the see-all button and the spinner are all required together. A panel
            // that lacks any one of them makes the whole inflate throw.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.payment_options_loader) as ProgressBar?
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.payment_options_loader
                    )
                )
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.see_all_payment_options) as MaterialButton?
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.see_all_payment_options
                    )
                )
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.service_spinner) as Spinner? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.service_spinner
                )
            )
            // Like the subscribe splitter, this one is checked only for presence, not for type.
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.service_spinner_splitter)
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.service_spinner_splitter
                    )
                )
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(orderCheckbox, R.id.supplement_divider)
        }
        val orderCollapsingToolbarLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_collapsing_toolbar_layout) as CollapsingToolbarLayout?
        val orderControlWrapper = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_control_wrapper) as LinearLayout?
        val orderGestureOverlayView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderGestureOverlayView) as GestureOverlayView?
        val orderHotZoneLogo = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderHotZoneLogo) as HotZoneLogoView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.orderHotZoneLogo
            )
        )
        // The issue grids holder and both root scroll views are optional. orderRootScrollView and
        // orderRootScrollViewLargeLand are looked up separately with different types, and either
        // may be null.
        val orderIssueGridsHolder = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_issue_grids_holder) as LinearLayout?
        val orderRootScrollView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderRootScrollView) as ParallaxScrollView?
        val orderRootScrollViewLargeLand = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderRootScrollViewLargeLand) as OrderScrollView?
        val orderScrollView = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderScrollView) as ScrollView?
        val orderSupplementContainer = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_supplement_container) as LinearLayout?
            ?: throw missingView(
                inflate.resources.getResourceName(
                    R.id.order_supplement_container
                )
            )
        // The thumbnail must be an OrderImageView. The progress loader, thumbnail root and wrapper
        // looked up after it are all optional.
        val orderThumbnail = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_thumbnail) as OrderImageView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.order_thumbnail
            )
        )
        val orderThumbnailFrame = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_thumbnail_frame) as FrameLayout?
        val orderThumbnailProgress = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_thumbnail_progress) as LogoLoaderLayout?
        val orderThumbnailRoot = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderThumbnailRoot)
        val orderThumbnailWrapper = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.order_thumbnail_wrapper) as CardView?
        val orderscreenFollowButton =
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.orderscreen_follow_button) as MaterialButton? ?: throw missingView(
                inflate.resources.getResourceName(
                    R.id.orderscreen_follow_button
                )
            )
        val publicationDetailsExpandedToolbar =
            androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.publication_details_expanded_toolbar) as LinearLayout?
        val root = inflate as CoordinatorLayout
        val thumbnailTitleLayout = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.thumbnailTitleLayout) as OrderImageTitleLayout?
        val orderScreenToolbar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.toolbar) as Toolbar? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.toolbar
            )
        )
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.toolbar_extender)
        val toolbarListen = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.toolbar_listen) as ImageButton?
        val toolbarMasthead = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.toolbar_masthead) as TextView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.toolbar_masthead
            )
        )
        // tvBalance is the last required check. Reaching the constructor means every required view
        // was found with its expected type.
        val tvBalance = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(inflate, R.id.tvBalance) as TextView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.tvBalance
            )
        )
        // The arguments are positional and must follow OrderBinding's constructor order. Several
        // parameters share a type, such as LinearLayout or TextView, so swapping two of them would
        // still compile.
        return OrderBinding(
            root,
            dalraVanBannerView,
            headerCountryLanguage,
            issuesRemaining,
            orderAppbar,
            orderControlWrapper,
            orderGestureOverlayView,
            orderHotZoneLogo,
            orderIssueGridsHolder,
            orderRootScrollView,
            orderRootScrollViewLargeLand,
            orderSupplementContainer,
            orderThumbnail,
            orderThumbnailProgress,
            orderThumbnailRoot,
            orderThumbnailWrapper,
            orderscreenFollowButton,
            root,
            thumbnailTitleLayout,
            orderScreenToolbar,
            toolbarListen,
            toolbarMasthead,
            tvBalance
        )
    }

    /**
     * This builds the exception but does not throw it; callers throw it from their elvis branch.
     * getResourceName returns a package:type/entry string, so the message ends with something like
     * id/tvBalance after the package.
     */
    private fun missingView(resourceName: String) =
        NullPointerException("Missing required view with ID: $resourceName")
}
