/*
 * Makes a new ServiceStatusTracker over the context and the service manager on each get, with the
 * same two arguments AppRoot.initialize passes for its own tracker.
 */
package app.di5

import android.content.Context
import app.account.ServiceStatusTracker
import dagger.internal.Factory
import javax.inject.Provider
import com.evsanor.pressreader.android.core.ServiceManager

class ContentManagerFactory(
    val module: ContextModule,
    val contextProvider: Provider<Context>,
    val serviceManagerProvider: Provider<ServiceManager>,
) : Factory<ServiceStatusTracker> {

    override fun get(): ServiceStatusTracker {
        val context = contextProvider.get()
        val serviceManager = serviceManagerProvider.get()
        return ServiceStatusTracker(context, serviceManager)
    }
}
