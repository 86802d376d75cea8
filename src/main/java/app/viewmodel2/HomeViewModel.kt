/*
 * View model holding home-screen state: analytics and advertising services, live data for the
 * session bundle, browse section, init errors and article counts, and a disposable container for
 * the screen's subscriptions.
 */
package app.viewmodel2

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ads.views.AdvertisementFramework
import app.browse.CompositeAnalyticsTracker
import io.reactivex.disposables.CompositeDisposable
import app.router.NavigationBarController
class HomeViewModel(
        private val analyticsService: CompositeAnalyticsTracker,
        private val advertisementFramework: AdvertisementFramework) : ViewModel() {

    val analytics get() = analyticsService
    val advertising get() = advertisementFramework
    val sessionContainer = MutableLiveData<Bundle>()
    private val mutableActiveBrowseSection = MutableLiveData<BrowseType>()
    val browseViewsInitializationError = MutableLiveData<Boolean>()
    val articlesCount = MutableLiveData<LinkedHashMap<String, Int>>()

    val session = CompositeDisposable()

    /**
     * Tells analytics the app stopped, then disposes every subscription added to session; anything
     * added after that is disposed at once.
     */
    override fun onCleared() {
        analyticsService.onAppStop()
        session.dispose()
    }
}

/** The section the home screen browses: one of the navigation bar's buttons. */
typealias BrowseType = NavigationBarController.NavigationButton
