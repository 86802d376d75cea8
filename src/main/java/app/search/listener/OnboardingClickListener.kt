/*
 * Click listener whose kind, fixed at construction, picks the action. Kind 0 finishes onboarding
 * from the onboarding fragment, and any other kind opens advanced search from a search binder. The
 * target is cast to the type its kind expects, so a mismatched pair throws on click.
 */
package app.search.listener

import android.view.View
import app.di5.AppRoot
import app.search3.AdvancedSearchBinder
import app.search3.HistoryCallback
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.homefeed.PopupDialog
import onboarding.OnboardingStatusController
import onboardingstate.ContinueState
import app.downloads.Event

class OnboardingClickListener : View.OnClickListener {
    private val kind: Int
    private val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment: OemOnboardingFragment = target as OemOnboardingFragment
                val viewModel = fragment.viewModel
                val controller = OnboardingStatusController.getInstance()
                val settings = AppRoot.getInstance().userSettings
                // These are the same flag writes as the COMPLETED branch of SplashStateHandler:
                // onboarding and intro stop showing, is_onboarding_passed is set and the start
                // banners rotate.
                settings.statePrefs.edit().putBoolean("need_show_onboarding", false).apply()
                settings.setOnboardingIntro(false)
                settings.statePrefs.edit().putBoolean("is_onboarding_passed", true).apply()
                settings.rotateStartBanners()
                val url = viewModel.searchTerm
                // Navigation happens only when the view model has a search term. It is sent with
                // whether the toolbar state is currently Continue.
                if (url != null) {
                    val isSubscribed = (viewModel.toolbarStateLiveData.value is ContinueState.Continue)
                    viewModel.navigationLiveData.value = Event.Navigate(url, isSubscribed)
                }
            }
            else -> {
                val binder: AdvancedSearchBinder = target as AdvancedSearchBinder
                val searchView = binder.controller.searchView
                searchView.clearFocus()
                // The popup is built once and cached on the search view as pendingRequest. Later
                // clicks reuse it and only show it again with the current query.
                if (searchView.pendingRequest == null) {
                    val popup = PopupDialog(searchView.activity, null, AppRoot.getInstance().sharing.bestService)
                    searchView.pendingRequest = popup
                    popup.searchView = searchView
                    popup.pageView = HistoryCallback(searchView)
                }
                val query = searchView.query
                searchView.pendingRequest.showAdvSearch(query)
            }
        }
    }
}
