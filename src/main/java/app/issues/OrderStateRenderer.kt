/*
 * Copies one IssueViewState snapshot onto the order screen, reading and writing widgets and caches
 * that all live on the NewOrderFragment. Each render call rewrites the sponsor header, masthead,
 * country and language subtitle, supplement sections, calendar, switches, order button,
 * remaining-issues counter, bundle spinner, download state and payment areas. Supplement headers
 * and grids are built once per item type and kept in the fragment's headerViews and sectionViews
 * maps, so later renders rebind them instead of adding views. Later steps in the same call can set
 * a view's visibility again, so the order of the steps decides what ends up on screen.
 */
package app.issues

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import app.config.DisplayUtils
import app.downloads.NetworkUtils
import com.evsanor.pressreader.android.view.OrderImageTitleLayout
import app.publications.callbacks.setTextOrLogo
import newspaper.CatalogState.SelectionItem
import app.utils.ViewVisibility

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.pressreader.android.ui.NewOrderGestureListener
import com.evsanor.pressreader.android.ui.ServiceSpinnerListener
import com.evsanor.theborneopost.android.R

import kotlin.math.min

/**
 * Keeps no state of its own, so a new instance per collection behaves the same as a reused one.
 */
class OrderStateRenderer(private val fragment: NewOrderFragment) {

    /**
     * Touches views directly, so it must run on the main thread.
     */
    fun render(state: IssueViewState) {
        val hotZoneLogo = fragment.holder.orderHotZoneLogo
        // The sponsor block is filled only when notification titles exist. An empty broughtBy
        // falls back to the localized brought_to_you_by text, while sponsorBy is shown as given.
        state.notificationTitlesItem?.let { titles ->
            hotZoneLogo.setTitle(titles.broughtBy.ifEmpty {
                hotZoneLogo.getContext().getString(R.string.brought_to_you_by)
            })
            hotZoneLogo.setSubtitle(titles.sponsorBy)
        }
        // GONE rather than INVISIBLE, so a state without titles leaves no empty gap.
        hotZoneLogo.setVisibility(if (state.notificationTitlesItem != null) View.VISIBLE else View.GONE)
        val headerBinding = fragment.holder
        // The title view is linked to the order image before the listener is installed. It starts
        // INVISIBLE, which keeps its layout space while hidden.
        headerBinding.orderImage.attachedView = headerBinding.imageTitle
        if (headerBinding.imageTitle != null) {
            headerBinding.imageTitle.setVisibility(View.INVISIBLE)
        }
        // A new listener object is installed on every render, replacing the one set for the
        // previous state.
        headerBinding.orderImage.setListener(OrderImageLayoutListener(fragment, headerBinding))
        // The click listener goes on the order image only on tablets. The gesture listener below
        // is attached on any device whose layout has a touchArea. Both are built with the current
        // preview flag.
        if (DisplayUtils.isTablet()) {
            headerBinding.orderImage.setOnClickListener(
                FavoritesToggleListener(fragment, state.isPreviewEnabled))
        }
        if (headerBinding.touchArea != null) {
            headerBinding.touchArea.setOnTouchListener(
                NewOrderGestureListener(
                    fragment,
                    state.isPreviewEnabled
                )
            )
        }
        fragment.updateMasthead()
        // The toolbar masthead changes only when both URL and title are present; otherwise it
        // keeps what the previous render put there.
        if (state.mastHeadUrl != null
            && state.mastheadTitle != null
        ) {
            setTextOrLogo(fragment.holder.toolbarMasthead, state.mastHeadUrl, state.mastheadTitle)
        }
        val issue = state.newspaper
        // With a null newspaper, everything up to the supplement sections is skipped and those
        // views keep their previous content.
        if (issue != null) {
            val isOffline = state.isOffline
            // Lower bound for the masthead height, compared in the pixel units that
            // getDimensionPixelOffset returns.
            val defaultMastheadHeight = 48
            if (fragment.isTabletLayout) {
                val tabletBinding = fragment.holder
                val calendarView = fragment.calendarView
                if (calendarView != null) {
                    calendarView.setFullDate(state.calendarDate)
                }
                if (tabletBinding.imageTitle != null) {
                    // Tablet layout joins country and language with " / "; either part may be
                    // absent, and the separator only goes in when both are present.
                    val sb = StringBuilder()
                    if (issue.country != null) {
                        sb.append(issue.country.name)
                    }
                    if (issue.language != null) {
                        if (sb.length > 0) {
                            sb.append(" / ")
                        }
                        sb.append(issue.language.mName)
                    }
                    (tabletBinding.imageTitle as OrderImageTitleLayout).setData(sb.toString())
                }
                // The dimension is clamped up to the floor: a value of 40 px becomes 48, while 60
                // px stays 60.
                val mastheadHeight = fragment.resources.getDimensionPixelOffset(
                    R.dimen.publication_details_masthead_height
                ).let { if (it >= defaultMastheadHeight) it else defaultMastheadHeight }
                // The night flag is true only when the configuration's night bits equal
                // UI_MODE_NIGHT_YES, so an undefined night mode counts as day.
                fragment.setMastheadSize(
                    NewOrderAction.OnMastheadLoad(
                        mastheadHeight,
                        isOffline,
                        (fragment.requireContext().resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
                    )
                )
            } else {
                // Uses the same clamped height and night flag as the tablet branch; only the
                // subtitle target and separator differ.
                val mastheadHeight = fragment.resources.getDimensionPixelOffset(
                    R.dimen.publication_details_masthead_height
                ).let { if (it >= defaultMastheadHeight) it else defaultMastheadHeight }
                fragment.setMastheadSize(
                    NewOrderAction.OnMastheadLoad(
                        mastheadHeight,
                        isOffline,
                        (fragment.requireContext().resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
                    )
                )
                // Phone layout joins the country name and language name with " | ", for example
                // "Canada | French", or just one of them when the other is null.
                val sb = StringBuilder()
                if (issue.country != null) {
                    sb.append(issue.country.name)
                }
                if (issue.language != null) {
                    if (sb.length > 0) {
                        sb.append(" | ")
                    }
                    sb.append(issue.language.mName)
                }
                // Layouts without a subtitleView simply drop the joined text.
                if (fragment.holder.subtitleView != null) {
                    fragment.holder.subtitleView.setText(sb.toString())
                }
            }
            val binding = fragment.holder
            val subItems = state.subItems
            // An empty sub-item list hides the divider and the whole container at once. Headers
            // and grids created earlier stay attached inside it.
            if (binding.supplementsDivider != null) {
                binding.supplementsDivider.setVisibility(if (!subItems.isEmpty()) View.VISIBLE else View.GONE)
            }
            binding.orderSupplementContainer.setVisibility(if (!subItems.isEmpty()) View.VISIBLE else View.GONE)
            for (subItem in subItems) {
                // An explicit title wins over the string resource id.
                val headerTitle =
                    if (subItem.title != null) subItem.title else fragment.getString(subItem.titleRes)
                // Headers are cached by item type. An existing one is only rebound, while its
                // listener keeps the subItem and issue from the render that created it.
                var header = fragment.headerViews[subItem.type]
                if (header != null) {
                    // The second argument is true only for supplements on the phone layout.
                    header.bindHeader(
                        headerTitle, subItem.type === SelectionItem.ItemType.SUPPLEMENTS && !fragment.isTabletLayout
                    )
                } else {
                    header = PublicationsHeaderView(fragment.requireContext(), null)
                    if (fragment.isTabletLayout) {
                        val layoutParams =
                            header.findViewById<View>(R.id.section_name)
                                .layoutParams as ViewGroup.MarginLayoutParams
                        // On tablets the section name loses its left margin.
                        layoutParams.leftMargin = 0
                    }
                    header.bindHeader(
                        if (subItem.title != null) subItem.title else fragment.getString(
                            subItem.titleRes
                        ),
                        subItem.type === SelectionItem.ItemType.SUPPLEMENTS && !fragment.isTabletLayout
                    )
                    // A new header is wired to its listener, cached under its type and appended to
                    // the container. Caching it here means the next render takes the rebind branch
                    // above.
                    header.listener =
                        SupplementsHeaderListener(subItem, fragment, header, issue)
                    fragment.headerViews[subItem.type] = header
                    binding.orderSupplementContainer.addView(header)
                    // The params are read after addView, which gives the header layout params if
                    // it had none. Each new header then gets a 16 dp top margin.
                    val layoutParams = header.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(0, DisplayUtils.dpToPx(16), 0, 0)
                }
                // A header with no items is hidden, and its grid is left untouched, still holding
                // whatever it showed before.
                header!!.setVisibility(if (!subItem.items.isEmpty()) View.VISIBLE else View.GONE)
                if (!subItem.items.isEmpty()) {
                    var sectionView = fragment.sectionViews[subItem.type]
                    if (sectionView != null) {
                        // At most the first 31 items are passed on: a list of 50 yields items 0 to
                        // 30, and a list of 5 stays whole.
                        val list = subItem.items.subList(
                            0, min(subItem.items.size, 31)
                        )
                        sectionView.updateList(
                            fragment.viewModel.toHubItems(
                                list, subItem.type === SelectionItem.ItemType.SUPPLEMENTS
                            )
                        )
                    } else {
                        val list = subItem.items.subList(
                            0, min(subItem.items.size, 31)
                        )
                        val isParent = subItem.type === SelectionItem.ItemType.SUPPLEMENTS
                        // Grids are multi-column for latest issues, and for every type on tablets.
                        // Only supplements are built as parents.
                        val isMultiColumn =
                            subItem.type === SelectionItem.ItemType.LATEST_ISSUES ||
                                    fragment.isTabletLayout
                        sectionView = fragment.createSubItemsGrid(
                            isMultiColumn, isParent, fragment.requireContext()
                        )
                        // A new grid gets a full bind with previousCid and the All view mode,
                        // while cached grids only receive updateList above.
                        sectionView.bindNewspapers(
                            fragment.viewModel.toHubItems(list, isParent),
                            fragment.viewModel.previousCid, null, NewspaperFilter.ViewMode.All
                        )
                        // The grid is stored before being added, so the next render updates it
                        // instead of creating a second one.
                        fragment.sectionViews[subItem.type] = sectionView
                        binding.orderSupplementContainer.addView(sectionView)
                    }
                }
            }
        }
        // Falls back to period_irregular both when calendarPeriod is null and when its text for
        // this context is null.
        val periodStr: String =
            if (state.calendarPeriod != null) state.calendarPeriod.toString(
                fragment.requireContext()
            ) ?: fragment.getString(
                R.string.period_irregular
            ) else fragment.getString(R.string.period_irregular)
        val publishingForTitle = fragment.getString(R.string.title_publishing_subtitle, periodStr)
        val calendarView = fragment.calendarView
        if (calendarView != null) {
            // The calendar gets its data and is then refreshed, even when no new data was set.
            calendarView.setData(
                state.calendarIssueDate, state.calendarDates, publishingForTitle, state.openOnSelectedDate
            )
        }
        fragment.calendarView?.refresh()
        val subscriptionsSwitch = fragment.subscriptionsSwitch
        if (subscriptionsSwitch != null) {
            // isUpdatingUi is raised around setChecked, so anything reacting to the check change
            // while it happens can tell that it came from rendering.
            fragment.isUpdatingUi = true
            subscriptionsSwitch.setChecked(state.isSubscriptionsChecked)
            fragment.isUpdatingUi = false
        }
        val showSupplementsToggle = state.isSupplementVisible
        fragment.supplementSwitch?.setVisibility(
            if (showSupplementsToggle) View.VISIBLE else View.GONE
        )
        // The divider needs both switches VISIBLE. A null switch gives a null visibility, which is
        // not equal to VISIBLE. The subscriptions switch's visibility is read as it is on screen,
        // because this method does not set it.
        val showDivider =
            fragment.subscriptionsSwitch?.getVisibility() == View.VISIBLE
                    && fragment.supplementSwitch?.getVisibility() == View.VISIBLE
        fragment.supplementDivider?.setVisibility(if (showDivider) View.VISIBLE else View.GONE)
        val checked = state.isSupplementChecked
        fragment.supplementSwitch?.setChecked(checked)
        if (showDivider) {
            // The hint is only ever shown here, never hidden.
            fragment.supplementHint?.let { ViewVisibility.show(it) }
        }
        if (showSupplementsToggle) {
            // In e-ink mode the push hint is hidden whenever the supplement toggle is shown.
            if (fragment.userSettings.isEinkMode) {
                fragment.pushHint?.let { ViewVisibility.hide(it) }
            }
        }
        // The button changes only when both text and tag are present. The when covers every
        // OrderButtonType, so buttonTextId is always assigned.
        if (state.orderButtonText != null && state.orderButtonTag != null) {
            val buttonTextId: Int
            when (state.orderButtonText!!) {
                OrderButtonType.Read -> buttonTextId = R.string.menu_issue_read
                OrderButtonType.BuyIssue -> buttonTextId = R.string.order_buy_this_issue
                OrderButtonType.Subscribe -> buttonTextId = R.string.subscribe_to_read
                OrderButtonType.PremiumRead -> buttonTextId = R.string.menu_issue_open_with_premium
                OrderButtonType.InstallVersion -> buttonTextId = R.string.install_fullversion
            }
            fragment.setOrderButton(fragment.getString(buttonTextId), state.orderButtonTag!!)
        }
        // Skipped once the fragment reports the title as set, which this method never does itself.
        // issueBalance is formatted into remaining_issues_title.
        if (!fragment.isRemainingTitleSet) {
            val remainingTitle =
                fragment.getString(R.string.remaining_issues_title, state.issueBalance)
            val remainingText = fragment.holder.remainingText
            remainingText.setText(remainingTitle)
            remainingText.setVisibility(if (state.hasValidIssueBalance) View.VISIBLE else View.GONE)
        }
        val remainingStatus = state.remainingStatus
        val issuesRemaining = fragment.holder.issuesRemaining
        // The counter's data changes only with a remainingStatus, but its visibility follows
        // isRemainingVisible on every render.
        if (remainingStatus != null) {
            issuesRemaining.setData(remainingStatus.remaining)
        }
        issuesRemaining.setVisibility(
            if (state.isRemainingVisible) View.VISIBLE else View.GONE
        )
        // The container and spinner show whenever sourceState exists, but the adapter is rebuilt
        // only while the fragment is visible and services is non-null.
        val canShowBundles = state.sourceState != null
        fragment.bundleContainer?.setVisibility(if (canShowBundles) View.VISIBLE else View.GONE)
        fragment.bundleSpinner?.setVisibility(if (canShowBundles) View.VISIBLE else View.GONE)
        if (fragment.isVisible && state.sourceState != null
            && state.sourceState!!.services != null
        ) {
            // The listener is detached while the adapter and selection are replaced, so
            // ServiceSpinnerListener does not see the programmatic selection. It is reattached
            // afterwards.
            fragment.bundleSpinner?.setOnItemSelectedListener(null)
            val adapter = ArrayAdapter(
                fragment.requireContext(),
                android.R.layout.simple_spinner_item,
                state.sourceState!!.services
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            fragment.bundleSpinner?.setAdapter(adapter)
            // Passing false selects without animation. The position comes from matching
            // selectedService against the new adapter's items.
            fragment.bundleSpinner?.setSelection(
                adapter.getPosition(state.sourceState!!.selectedService), false
            )
            fragment.bundleSpinner?.setOnItemSelectedListener(
                ServiceSpinnerListener(adapter, fragment)
            )
        }
        // The download callback is registered only for a library item that is neither downloaded
        // nor failed. It is keyed by its own hash code, so repeated renders reuse one key.
        val tracker = fragment.issueDateTracker
        if (state.myLibraryGroup != null) {
            fragment.downloadProgress?.setMylibraryGroup(state.myLibraryGroup)
            val store = tracker.activities
            val group = state.myLibraryGroup
            val item = group.item
            if (item != null && !item.isDownloaded() && !item.isDownloadFailed()) {
                store.activities
                    .put(fragment.downloadCallback.hashCode(), store.ActivityEntry(fragment.downloadCallback))
            }
        }
        fragment.downloadButton?.setVisibility(if (state.isOrderButtonVisible) View.VISIBLE else View.GONE)
        fragment.downloadButton?.setEnabled(state.isOrderButtonEnabled)
        // During a download, the button may be replaced with a disabled "downloading" label.
        if (state.downloadState === NewspaperDownloadProgress.DownloadProgressState.Downloading) {
            val group = fragment.downloadProgress?.myLibraryGroupItem
            val item = fragment.viewModel.getIssue(group)
            // Because && binds tighter than ||, the label applies when the group or issue is
            // missing, or when the issue is neither stopped nor failed while the device is
            // offline.
            if (group == null || item == null || !item!!.isStopped() && !item!!.isDownloadFailed()
                && !NetworkUtils.isOnline()
            ) {
                val issue = fragment.viewModel.getIssue(group)
                // With progress above zero, the label gains the percentage, for example the
                // btn_downloading text followed by " (42%)". Otherwise it is the plain text. Both
                // cases use the tag "btn_downloading".
                if (group != null && issue != null && !issue!!.isDownloaded()
                    && !issue!!.isDownloadFailed() && issue!!.getProgressPercent() > 0
                ) {
                    fragment.setOrderButton(
                        (fragment.getString(R.string.btn_downloading)
                                + " (" + issue!!.getProgressPercent() + "%)"), "btn_downloading"
                    )
                } else {
                    fragment.setOrderButton(
                        fragment.getString(R.string.btn_downloading), "btn_downloading"
                    )
                }
                fragment.downloadButton?.setVisibility(View.VISIBLE)
                fragment.downloadButton?.setEnabled(false)
            }
        }
        fragment.holder.orderscreenFollowButton.setText(
            if (state.isFavoriteCheck) R.string.following else R.string.follow
        )
        fragment.holder.orderscreenFollowButton.setVisibility(
            if (state.isFavoriteVisible) View.VISIBLE else View.GONE
        )
        // The radio icon is tinted colorOnSecondary when enabled and colorTextSecondary when
        // disabled, matching its enabled state.
        val radioEnabled = state.isRadioEnabled
        if (fragment.holder.radioButton != null) {
            fragment.holder.radioButton.setEnabled(radioEnabled)
            androidx.core.graphics.drawable.DrawableCompat.setTint(
                fragment.holder.radioButton.getDrawable(),
                if (radioEnabled) androidx.core.content.ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.colorOnSecondary
                ) else androidx.core.content.ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.colorTextSecondary
                )
            )
        }
        // On phones, the toolbar masthead is shifted by the offset dimension when the follow
        // button is hidden.
        if (!fragment.isTabletLayout && !state.isFavoriteVisible) {
            fragment.holder.toolbarMasthead.setTranslationX(
                fragment.resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
            )
        }
        fragment.holder.orderscreenFollowButton.setText(
            (if (state.isFavoriteCheck) R.string.following else R.string.follow)
        )
        // The tracker cache is updated only when recent is non-null; otherwise it keeps what it
        // held.
        if (state.recent != null) {
            tracker.updateCache(state.recent)
        }
        fragment.supplementSwitch?.setEnabled(state.isSupplementEnabled)
        fragment.supplementSwitch?.setChecked(checked)
        // While all payment options are loading, the download button and progress bar are hidden
        // and the loading view is shown; otherwise the reverse.
        fragment.downloadButton?.setVisibility(
            if (state.isAllPaymentOptionsVisible) View.GONE else View.VISIBLE
        )
        fragment.paymentsLoading?.setVisibility(
            if (state.isAllPaymentOptionsVisible) View.VISIBLE else View.GONE
        )
        fragment.downloadProgress?.setVisibility(
            if (state.isAllPaymentOptionsVisible) View.GONE else View.VISIBLE
        )
        val showOptions = !state.isAllPaymentOptionsVisible
        fragment.paymentOptions?.setVisibility(if (showOptions) View.VISIBLE else View.GONE)
        fragment.paymentOptions?.setVisibility(
            if (state.isPreviewEnabled) View.VISIBLE else View.GONE
        )
        if (state.dalraVanConfigurationItem != null) {
            if (fragment.holder.dalraVanBanner != null) {
                DalraVanBannerView.bind(fragment.holder.dalraVanBanner, state.dalraVanConfigurationItem)
            }
            if (fragment.holder.dalraVanBanner != null) {
                ViewVisibility.hide(fragment.holder.dalraVanBanner)
            }
        }
    }
}
