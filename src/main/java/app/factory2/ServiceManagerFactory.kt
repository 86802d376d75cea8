/*
 * Dagger factory that wraps the provided ServiceManager in a new TrialEligibilityService, so each
 * get call yields a separate instance.
 */
package app.factory2

import app.catalog2.TrialEligibilityService
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory
import javax.inject.Provider

class ServiceManagerFactory(
    private val module: ApiOptions,
    private val serviceManager: Provider<ServiceManager>
) : Factory<Any> {

    override fun get(): Any {
        val manager = serviceManager.get()
        return TrialEligibilityService(manager)
    }
}
