package app.search.listener

import android.view.View
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import app.catalog3.CatalogManager
import app.db2.NoOpRunnable
import app.di5.AppRoot
import app.search3.ClearFocusTask
import app.search3.ClearHistoryBinder
import app.search3.SearchSource
import app.calrilor.handlers.ErrorLogger
import onboardingstate.SearchMode

/**
 * Kind 0 expects an OemOnboardingFragment, kind 1 a HotspotWelcomeFragment, and any other kind a
 * ClearHistoryBinder.
 */
class OnboardingActionClickListener : View.OnClickListener {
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
                // Only the publications screen resets and reloads; clicks in any other mode do
                // nothing.
                if (viewModel.screenLiveData.value === SearchMode.Publications) {
                    viewModel.resetState()
                    // The catalog is refreshed before the sections are reloaded; the result of the
                    // update call is not used.
                    val catalogUpdate = CatalogManager.update(AppRoot.getInstance().serviceManager.getService(), true)
                    viewModel.loadSections()
                }
            }
            1 -> {
                val dialogFragment: HotspotWelcomeFragment = target as HotspotWelcomeFragment
                dialogFragment.dismiss()
            }
            else -> {
                val listBinder: ClearHistoryBinder = target as ClearHistoryBinder
                val adapter = listBinder.controller
                // Earlier subscriptions are disposed first, so clearing cannot overlap with a
                // previous run.
                adapter.disposables.dispose()
                val searchServer = AppRoot.getInstance().search
                val clearHistory = SearchSource(searchServer)
                val clearCompletable = io.reactivex.Completable.fromAction(clearHistory)
                // The clear request runs on the io.reactivex.schedulers.Schedulers.io() scheduler; success is ignored and errors
                // are only logged.
                // Cached, so the drop-down below waits for this one run of the clear.
                val observable: io.reactivex.Completable = clearCompletable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).cache()
                val onComplete = NoOpRunnable()
                val onError = ErrorLogger()
                val clearObserver = io.reactivex.internal.observers.CallbackCompletableObserver(onError, onComplete)
                observable.subscribe(clearObserver)
                adapter.disposables.add(clearObserver)
                // Once the clear is done, delivered on io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), ClearFocusTask
                // shows the drop-down again; both subscriptions are tracked for disposal. (The code
                // names no request that clears a history kept on the server.)
                val onMainThread = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val errorsIgnored: io.reactivex.Completable = onMainThread.onErrorComplete()
                val focusObserver = io.reactivex.internal.observers.CallbackCompletableObserver(ClearFocusTask(listBinder))
                errorsIgnored.subscribe(focusObserver)
                adapter.disposables.add(focusObserver)
            }
        }
    }
}
