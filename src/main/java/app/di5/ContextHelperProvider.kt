/*
 * Builds a new PermissionHelperWrapper around the injected Context on every get call, so callers
 * never share a wrapper through this factory.
 */
package app.di5

import android.content.Context
import permissions.PermissionHelperWrapper
import javax.inject.Provider
import dagger.internal.Factory
class ContextHelperProvider(private val module: WidgetModule,
                                private val contextProvider: Provider<Context>): Factory<PermissionHelperWrapper> {
    override fun get(): PermissionHelperWrapper {
        val context = contextProvider.get()
        return PermissionHelperWrapper(context)
    }
}
