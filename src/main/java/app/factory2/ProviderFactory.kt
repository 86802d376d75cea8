/*
 * Dagger factory that builds a new ProviderRegistry on every get from the current context, device
 * identifier and Gson providers. The constructor takes the identifier first, then the context,
 * then Gson.
 */
package app.factory2

import android.content.Context
import app.config.DeviceIdentifier
import app.di.SocialProviders
import app.remote.ProviderRegistry
import com.google.gson.Gson
import dagger.internal.Factory
import javax.inject.Provider

class ProviderFactory(
    private val module: SocialProviders,
    private val context: Provider<Context>,
    private val generalInfo: Provider<DeviceIdentifier>,
    private val gson: Provider<Gson>
) : Factory<Any> {

    override fun get(): Any {
        val appContext = context.get()
        val deviceIdentifier = generalInfo.get()
        val gsonInstance = gson.get()

        return ProviderRegistry(deviceIdentifier, appContext, gsonInstance)
    }
}
