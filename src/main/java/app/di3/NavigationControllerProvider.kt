/*
 * Returns a TabBarMenu when the build flag is on and a NavBarBuilder otherwise. Both wrap the
 * navigator taken from the injected provider.
 */
package app.di3

import app.config.AppConfig
import app.fragments.AppNavigator
import app.fragments.NavBarBuilder
import app.fragments.TabBarMenu
import dagger.internal.Factory
import app.router.Navigator
import javax.inject.Provider
class NavigationControllerProvider(
    val module: NavigationModule,
    val config: Provider<AppConfig>,
    navigation: Factory<Navigator>
) : Factory<Any> {
    val navigation: Provider<Navigator> = navigation

    override fun get(): Any {
        val appConfig = config.get()
        // The navigator must be an AppNavigator or a subtype of it, because any other type fails
        // this cast with ClassCastException.
        val navigator = navigation.get() as AppNavigator
        return if (appConfig.appBuild.enabled) {
            TabBarMenu(appConfig, navigator)
        } else {
            NavBarBuilder(appConfig, navigator)
        }
    }
}
