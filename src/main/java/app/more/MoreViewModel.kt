/*
 * View model for the more screen that turns service locator bus events into streams. One emits the
 * current service on pair events, one emits a flagged service when it is the current one, and one
 * emits user info on user-info changes. It also exposes whether account management is enabled.
 */
package app.more

import androidx.lifecycle.ViewModel
import app.cache4.ServiceLocator
import app.catalog.load.CallbackAdapter2
import app.catalog.load.ServiceMapper
import app.catalog.load.ServiceMapper2
import app.config.AppConfig
import app.events2.ServiceFlagEvent
import app.events2.ServicePairEvent
import app.events2.ServiceUserInfoChangedEvent
import com.evsanor.pressreader.android.core.ServiceManager

class MoreViewModel(val serviceManager: ServiceManager, val appConfiguration: AppConfig) : ViewModel() {
    init {
        serviceManager.getCurrentService()
    }

    /**
     * Emits the current service on each service pair event for the current service.
     */
    val services = ServiceLocator.instance.toObservable(ServicePairEvent::class.java)
        .filter(CallbackAdapter2(ServiceVersionLambda))
        .map(ServiceMapper(1) { _: Any? -> serviceManager.getCurrentService() })

    /**
     * Passes a flag event only if its service equals the current service at the moment the event
     * arrives, then emits that service.
     */
    val currentServiceFlow = ServiceLocator.instance.toObservable(ServiceFlagEvent::class.java)
        .filter { event: ServiceFlagEvent -> event.service == serviceManager.getCurrentService() }
        .map(ServiceMapper2(1) { event: ServiceFlagEvent -> event.service })

    /**
     * Emits the changed service's user info for every user-info event, whichever service it
     * concerns.
     */
    val configuration = ServiceLocator.instance.toObservable(ServiceUserInfoChangedEvent::class.java)
        .map(FunctionConsumerAdapter(ServiceConfigLambda))

    val isAccountManagementAvailable: Boolean
        get() = appConfiguration.settingsOption.isAccountManagementEnabled

    private object ServiceVersionLambda : (Any?) -> Any? {
        override fun invoke(event: Any?): Any? = (event as ServicePairEvent).service.isCurrent
    }

    private object ServiceConfigLambda : (Any?) -> Any? {
        override fun invoke(event: Any?): Any? = (event as ServiceUserInfoChangedEvent).service.userInfo
    }
}
