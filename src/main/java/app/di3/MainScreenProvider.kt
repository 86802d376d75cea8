/*
 * Picks and builds the main navigation object on each get() call. Every injected provider is
 * resolved first, and one OemFragmentFactory is built from the config and the client-config
 * repository. When the build flag is on it returns a WebViewNavigation, and otherwise an
 * AppNavigator. The return type is Any, so callers cast the result to the type they expect.
 */
package app.di3

import android.content.Context
import app.account.AuthProvidersManager as ClientConfigRepository
import com.evsanor.pressreader.android.core.ServiceManager
import app.config.AppConfig
import app.downloads.ServiceReachability
import app.fragments.AppNavigator
import app.fragments.OemFragmentFactory
import app.fragments.WebViewNavigation
import dagger.internal.Factory
import app.db2.NewspaperProvider
import javax.inject.Provider
import tokens.TokenService

class MainScreenProvider(
    val module: NavigationModule,
    val context: Provider<Context>,
    val appConfig: Provider<AppConfig>,
    val serviceManager: Provider<ServiceManager>,
    val newspaperSource: Provider<NewspaperProvider>,
    val reachabilityProvider: Provider<ServiceReachability>,
    clientConfig: Factory<ClientConfigRepository>
) : Factory<Any> {
    /**
     * Dagger's Factory extends Provider, so the parameter can be stored as a Provider without a
     * cast.
     */
    val clientConfig: Provider<ClientConfigRepository> = clientConfig

    override fun get(): Any {
        val appContext = context.get()
        val configuration = appConfig.get()
        val manager = serviceManager.get()
        // All providers are read before the branch, so the newspaper source is fetched even when
        // the AppNavigator branch does not use it.
        val source = newspaperSource.get()
        val reachability = reachabilityProvider.get()
        val clientConfigRepository = clientConfig.get()
        val fragmentFactory =
            OemFragmentFactory(configuration, clientConfigRepository)
        if (configuration.appBuild.enabled) {
            // Only this branch receives the newspaper source and a TokenService, which is built
            // over the same ServiceManager.
            return WebViewNavigation(
                appContext,
                configuration,
                TokenService(manager),
                source,
                manager,
                reachability,
                fragmentFactory
            )
        } else {
            return AppNavigator(
                appContext,
                configuration,
                manager,
                fragmentFactory,
                reachability
            )
        }
    }

}
