/*
 * In its non-zero mode it casts the argument to Resource but reads everything from the fragment's
 * view model instead. It stops early when the fragment has no view or the newspaper state is
 * Empty. With a non-empty newspaper list it installs a fresh pager adapter, links the tab layout
 * to the view pager, fills the adapter, may jump to an earlier saved date and adds a page change
 * listener. It then shows either a nothing-found message or the state's status and one toolbar
 * button.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import android.view.View
import androidx.core.view.isVisible
import publications.callbacks.DetailsClickListener
import publications.callbacks.DetailsPageChangeListener
import publications.callbacks.DetailsRetryClickListener
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.hub.PublicationDetailsPagerAdapter
import kotlin.jvm.internal.Lambda
import app.article2.Issue
import app.router.RouterHost
import app.ui2.applyStatus

// Mode 0 reports an issue opening; any other mode rebuilds the details pager from the loaded newspapers
class PublicationDetailsUpdater(@JvmField val mode: Int, @JvmField val subject: Any) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (mode) {
            0 -> (p1 as CustomProfileTracker).trackEvent("issue.open", subject as Issue, null)
            else -> {
                p1 as Resource<*>
                subject as PublicationDetailsFragment
                // Without a view there are no widgets to update, so the call ends silently.
                val view = subject.view ?: return
                when {
                    subject.viewModel.newspaperState.value is Resource.Empty -> return
                    else -> {
                        // A null state or null data gives an empty item list and skips the pager
                        // block, but the status handling below still runs.
                        val newspapers = subject.viewModel.newspaperState.value?.data
                        val newHubItems =
                            newspapers?.map { HubItem.Newspaper(it, false) }
                                ?: emptyList()
                        if (newspapers?.isNotEmpty() == true) {
                            val activity1 = (subject.activity as RouterHost)
                            val viewLifecycleOwner1 = subject.viewLifecycleOwner
                            // Null and empty lists both count as absent; the flags are fixed into
                            // the new adapter, so they reflect the state at this call.
                            val hasSupplements = !subject.viewModel.supplementsState.value.isNullOrEmpty()
                            val hasRelated = !subject.viewModel.regionalEditionsState.value.isNullOrEmpty()
                            val detailsAdapter = PublicationDetailsPagerAdapter(
                                activity1, viewLifecycleOwner1, subject.viewModel, hasSupplements, hasRelated
                            )
                            subject.viewPager?.adapter = detailsAdapter
                            subject.tabLayout?.apply {
                                // Tabs show only when the adapter has more than one: one tab hides
                                // the layout, two or more show it.
                                val hasTabs = detailsAdapter.tabs.size > 1
                                // Fade the tabs in when they appear for the first time
                                if (visibility == View.GONE && hasTabs) {
                                    alpha = 0.0f
                                    animate().alpha(1.0f).setDuration(300L).setListener(null)
                                    visibility = View.VISIBLE
                                } else {
                                    isVisible = hasTabs
                                }
                                // Runs after the adapter is set, so the tabs are built from the
                                // new adapter.
                                setupWithViewPager(subject.viewPager)
                            }
                            detailsAdapter.updateNewspapers(newHubItems)
                            // The saved date is used only when it is strictly before the current
                            // newspaper's issue date; with no current newspaper or no issue date,
                            // takeIf gets false. A saved date one day earlier is selected, an
                            // equal date is not.
                            val lastDate = subject.viewModel.lastIssueDate?.takeIf {
                                val issueDate = subject.viewModel.currentNewspaper.value?.issueDate ?: return@takeIf false
                                it.before(issueDate)
                            }
                            if (lastDate != null) {
                                subject.onDateSelected(lastDate)
                            }
                            subject.viewPager?.addOnPageChangeListener(DetailsPageChangeListener(subject))
                        }
                        // A successful but empty list gets the nothing-found message; any other
                        // state, including a non-empty success, goes through applyStatus, and a
                        // null state skips that but still shows a button.
                        if (subject.viewModel.newspaperState.value is Resource.Success<List<com.evsanor.pressreader.android.core.catalog.Issue>> && (subject.viewModel.newspaperState.value as Resource.Success<List<com.evsanor.pressreader.android.core.catalog.Issue>>).data.isEmpty()) {
                            val message = subject.getString(R.string.local_store_nothing_found)
                            subject.loadingStatusView?.showMessage(message, false)
                        } else {
                            subject.viewModel.newspaperState.value?.applyStatus(subject.loadingStatusView, null)
                            // isEnabled picks exactly one toolbar button: the more button with
                            // DetailsClickListener, or the calendar button with
                            // DetailsRetryClickListener.
                            if (subject.isEnabled) {
                                subject.toolbarMoreButton?.apply {
                                    setOnClickListener(DetailsClickListener(subject, this))
                                    isVisible = true
                                }
                            } else {
                                subject.toolbarCalendarButton?.apply {
                                    setOnClickListener(DetailsRetryClickListener(subject))
                                    isVisible = true
                                }
                            }
                        }
                    }
                }
            }

        }
    }

}
