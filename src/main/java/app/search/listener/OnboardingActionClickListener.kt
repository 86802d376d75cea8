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
                    val wrapper1 = CatalogManager.update(AppRoot.getInstance().serviceManager.getService(), true)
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
                val wrapper1 = SearchSource(searchServer)
                val wrapper2 = io.reactivex.Completable.fromAction(wrapper1)
                // The clear request runs on the io.reactivex.schedulers.Schedulers.io() scheduler; success is ignored and errors
                // are only logged.
                // Cached, so the drop-down below waits for this one run of the clear.
                val observable: io.reactivex.Completable = wrapper2.subscribeOn(io.reactivex.schedulers.Schedulers.io()).cache()
                val onComplete = NoOpRunnable()
                val onError = ErrorLogger()
                val wrapper3 = io.reactivex.internal.observers.CallbackCompletableObserver(onError, onComplete)
                observable.subscribe(wrapper3)
                adapter.disposables.add(wrapper3)
                // Once the clear is done, delivered on io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), ClearFocusTask
                // shows the drop-down again; both subscriptions are tracked for disposal. (The code
                // names no request that clears a history kept on the server.)
                val wrapper4 = observable
                val o = wrapper4.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val wrapper5: io.reactivex.Completable = o.onErrorComplete()
                val wrapper6 = io.reactivex.internal.observers.CallbackCompletableObserver(ClearFocusTask(listBinder))
                wrapper5.subscribe(wrapper6)
                adapter.disposables.add(wrapper6)
            }
        }
    }
}
