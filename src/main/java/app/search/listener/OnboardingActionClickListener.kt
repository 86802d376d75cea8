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
import network.ServiceReachability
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
                adapter.disposables.d()
                val searchServer = AppRoot.getInstance().search
                val wrapper1 = SearchSource(searchServer)
                val wrapper2 = kx.g_2(wrapper1)
                // The clear request runs on the yx.a_2.c scheduler; success is ignored and errors
                // are only logged.
                val observable: ax.b_2 = wrapper2.j(yx.a_2.c)
                val onComplete = NoOpRunnable()
                val onError = ErrorLogger()
                val wrapper3 = jx.f_2(onComplete, onError)
                observable.a(wrapper3)
                adapter.disposables.b(wrapper3)
                // A reachability check on adapter.limit, delivered on bx.a_2.a(), then runs
                // ClearFocusTask; both subscriptions are tracked for disposal.
                val wrapper4 = ServiceReachability.check(adapter.limit)
                val o = wrapper4.g(bx.a_2.a())
                val wrapper5: ax.b_2 = kx.n_2(o)
                val wrapper6 = jx.f_2(ClearFocusTask(listBinder))
                wrapper5.a(wrapper6)
                adapter.disposables.b(wrapper6)
            }
        }
    }
}
