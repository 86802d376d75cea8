/*
 * Builds the client for the account requests from the context, a server resolver, the connectivity
 * manager, the server config, the app info, the stored push ID, the default locale and the package
 * name. The resolver and locale are fixed when the client is made, so a client keeps them after
 * they change. The push ID comes from AppRoot, so get can run only after AppRoot.getOrCreate has
 * stored the root.
 */
package app.di5

import android.content.Context
import android.net.ConnectivityManager
import app.appinfo.GeneralAppInfo
import app.appinfo.ServerResolver
import app.catalog2.HostResolver
import app.catalog2.LocalDeliveryQueueUrls
import network.ConnectivityHolder
import dagger.internal.Factory
import javax.inject.Provider
import app.logs.NetworkLogger
import network.service.ServiceClient
import network.service.ServerConfig
import app.calrilor.handlers.BusyFlag
import java.util.Locale

class PushServiceFactory(
    val module: ContextModule,
    val contextProvider: Provider<Context>,
    val appInfoProvider: Provider<GeneralAppInfo>,
    val networkLoggerProvider: Provider<ServerConfig>,
) : Factory<ServiceClient> {

    override fun get(): ServiceClient {
        val context = contextProvider.get()
        val generalAppInfo = appInfoProvider.get()
        val urlResolver = networkLoggerProvider.get()

        // When BusyFlag.running is set, LocalDeliveryQueueUrls supplies the URLs; otherwise
        // HostResolver does.
        val resolver: ServerResolver = if (BusyFlag.running.get()) {
            LocalDeliveryQueueUrls()
        } else {
            HostResolver()
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null pushId becomes an empty string. getInstance throws
        // UninitializedPropertyAccessException if no root exists yet.
        return ServiceClient(
            context,
            resolver,
            ConnectivityHolder(cm),
            urlResolver,
            generalAppInfo,
            AppRoot.getInstance()!!.getUserSettings().pushId.orEmpty(),
            Locale.getDefault(),
            context.packageName,
            NetworkLogger(),
        )
    }
}
