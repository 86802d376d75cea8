package app.authorization

import app.di5.AppRoot
import app.downloads.MainCallbacks
import app.events2.ServicePairEvent
import io.reactivex.functions.Consumer as ValueConsumer
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

/**
 * bind must be an AuthorizationFragment for onComplete and a BaseCommentsThreadView for
 * accept.
 */
class ServiceUpdateHandler(
    val bind: Any?,
) : MainCallbacks.SignInSuccessCallback,
    ValueConsumer<Any?> {

    override fun onComplete() {
        val fragment: BaseDialogFragment = bind as AuthorizationFragment
        fragment.routerFragment?.closeDialog(fragment)
    }

    override fun accept(value: Any?) {
        val event = value as ServicePairEvent
        val view = bind as BaseCommentsThreadView
        val otherService = event.otherService
        // Switch to the event's service only when it replaces the one the view shows
        if (otherService != null && otherService.id == view.service.id) {
            view.setService(event.service)
        } else {
            // In every other case, including a null otherService, the view falls back to the
            // current service.
            view.setService(AppRoot.getInstance().serviceManager.currentService())
        }
    }
}
