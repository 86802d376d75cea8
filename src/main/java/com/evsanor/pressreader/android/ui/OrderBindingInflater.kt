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
     * Inflates the order layout and binds its views, throwing when a view that must exist in every
     * layout variant is absent. Views typed nullable here are allowed to be missing in some
     * configurations.
     */
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): OrderBinding {
        // Inflated with attachToRoot false so the returned view is always the layout root itself,
        // which the root cast below relies on. Attaching is then done by hand.
        val inflate = p1.inflate(R.layout.order, p2, false)
        if (p3) {
            // A true attach flag with a null parent fails here with a NullPointerException, so
            // callers passing true must supply a parent.
            p2!!.addView(inflate)
        }
        val dalraVanBannerView = l6.b_2.a(R.id.dalraVanBannerView, inflate) as DalraVanBannerView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.dalraVanBannerView
            )
        )
        // Looked up but never bound, so a missing divider is tolerated and its result is
        // discarded.
        l6.b_2.a(R.id.detail_divider, inflate)
        val headerCountryLanguage = l6.b_2.a(R.id.header_country_language, inflate) as TextView?
        val issuesRemaining = l6.b_2.a(R.id.issuesRemaining, inflate) as IssuesRemaining? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.issuesRemaining
            )
        )
        // Checked for presence only; the button is not passed to the binding, yet its absence
        // still fails inflation.
        l6.b_2.a(R.id.iv_toolbar_favourite, inflate) as ImageButton? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.iv_toolbar_favourite
            )
        )
        val orderAppbar = l6.b_2.a(R.id.order_appbar, inflate) as AppBarLayout?
        val orderCheckbox = l6.b_2.a(R.id.order_checkbox, inflate)
        // The checkbox panel is optional, but when present all of its required children must exist
        if (orderCheckbox != null) {
            // Divider lookups carry no requirement and their results are dropped.
            l6.b_2.a(R.id.auto_download_divider, orderCheckbox)
            l6.b_2.a(R.id.calendar_divider, orderCheckbox)
            // Required even though nothing from this panel reaches the binding, so every layout
            // that includes the panel must keep all of these ids.
            l6.b_2.a(R.id.calendarView, orderCheckbox) as CalendarView? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.calendarView
                )
            )
            // Optional and unused after lookup.
            val checkboxesListen = l6.b_2.a(R.id.checkboxes_listen, orderCheckbox) as ImageButton?
            l6.b_2.a(R.id.order_btn_ok, orderCheckbox) as MaterialButton? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_btn_ok
                )
            )
            l6.b_2.a(
                R.id.order_cb_include_supplements,
                orderCheckbox
            ) as SwitchCompat? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_cb_include_supplements
                )
            )
            l6.b_2.a(R.id.order_cb_subscribe, orderCheckbox) as SwitchCompat? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_cb_subscribe
                )
            )
            // The splitter has no type cast, so any view type satisfies the requirement as long as
            // the id exists.
            l6.b_2.a(R.id.order_cb_subscribe_splitter, orderCheckbox)
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.order_cb_subscribe_splitter
                    )
                )
            l6.b_2.a(
                R.id.order_checkboxes_buttons_layout,
                orderCheckbox
            ) as RelativeLayout? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_checkboxes_buttons_layout
                )
            )
            l6.b_2.a(
                R.id.order_download_progress,
                orderCheckbox
            ) as NewspaperDownloadProgress? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.order_download_progress
                )
            )
            l6.b_2.a(R.id.payment_options_loader, orderCheckbox) as ProgressBar?
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.payment_options_loader
                    )
                )
            l6.b_2.a(R.id.see_all_payment_options, orderCheckbox) as MaterialButton?
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.see_all_payment_options
                    )
                )
            l6.b_2.a(R.id.service_spinner, orderCheckbox) as Spinner? ?: throw missingView(
                orderCheckbox.resources.getResourceName(
                    R.id.service_spinner
                )
            )
            l6.b_2.a(R.id.service_spinner_splitter, orderCheckbox)
                ?: throw missingView(
                    orderCheckbox.resources.getResourceName(
                        R.id.service_spinner_splitter
                    )
                )
            l6.b_2.a(R.id.supplement_divider, orderCheckbox)
        }
        // Looked up but not passed to the binding.
        val orderCollapsingToolbarLayout = l6.b_2.a(R.id.order_collapsing_toolbar_layout, inflate) as CollapsingToolbarLayout?
        val orderControlWrapper = l6.b_2.a(R.id.order_control_wrapper, inflate) as LinearLayout?
        val orderGestureOverlayView = l6.b_2.a(R.id.orderGestureOverlayView, inflate) as GestureOverlayView?
        val orderHotZoneLogo = l6.b_2.a(R.id.orderHotZoneLogo, inflate) as HotZoneLogoView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.orderHotZoneLogo
            )
        )
        val orderIssueGridsHolder = l6.b_2.a(R.id.order_issue_grids_holder, inflate) as LinearLayout?
        val orderRootScrollView = l6.b_2.a(R.id.orderRootScrollView, inflate) as ParallaxScrollView?
        val orderRootScrollViewLargeLand = l6.b_2.a(R.id.orderRootScrollViewLargeLand, inflate) as OrderScrollView?
        val orderScrollView = l6.b_2.a(R.id.orderScrollView, inflate) as ScrollView?
        val orderSupplementContainer = l6.b_2.a(R.id.order_supplement_container, inflate) as LinearLayout?
            ?: throw missingView(
                inflate.resources.getResourceName(
                    R.id.order_supplement_container
                )
            )
        val orderThumbnail = l6.b_2.a(R.id.order_thumbnail, inflate) as OrderImageView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.order_thumbnail
            )
        )
        val orderThumbnailFrame = l6.b_2.a(R.id.order_thumbnail_frame, inflate) as FrameLayout?
        val orderThumbnailProgress = l6.b_2.a(R.id.order_thumbnail_progress, inflate) as LogoLoaderLayout?
        val orderThumbnailRoot = l6.b_2.a(R.id.orderThumbnailRoot, inflate)
        val orderThumbnailWrapper = l6.b_2.a(R.id.order_thumbnail_wrapper, inflate) as CardView?
        val orderscreenFollowButton =
            l6.b_2.a(R.id.orderscreen_follow_button, inflate) as MaterialButton? ?: throw missingView(
                inflate.resources.getResourceName(
                    R.id.orderscreen_follow_button
                )
            )
        val publicationDetailsExpandedToolbar =
            l6.b_2.a(R.id.publication_details_expanded_toolbar, inflate) as LinearLayout?
        val root = inflate as CoordinatorLayout
        val thumbnailTitleLayout = l6.b_2.a(R.id.thumbnailTitleLayout, inflate) as OrderImageTitleLayout?
        val orderScreenToolbar = l6.b_2.a(R.id.toolbar, inflate) as Toolbar? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.toolbar
            )
        )
        l6.b_2.a(R.id.toolbar_extender, inflate)
        val toolbarListen = l6.b_2.a(R.id.toolbar_listen, inflate) as ImageButton?
        val toolbarMasthead = l6.b_2.a(R.id.toolbar_masthead, inflate) as TextView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.toolbar_masthead
            )
        )
        val tvBalance = l6.b_2.a(R.id.tvBalance, inflate) as TextView? ?: throw missingView(
            inflate.resources.getResourceName(
                R.id.tvBalance
            )
        )
        // Argument order must match the binding constructor; root is passed twice, once as the
        // root and once for the slot that follows orderscreenFollowButton.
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
     * NullPointerException matches what generated view bindings throw, so existing crash handling
     * keeps working.
     */
    private fun missingView(resourceName: String) =
        NullPointerException("Missing required view with ID: $resourceName")
}
