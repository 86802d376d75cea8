/*
 * Builds a new PageSelector on each get, sized to the screen area left below the status bar.
 */
package app.di5

import android.content.Context
import app.config.DisplayUtils
import app.factory.LayoutModule
import app.listeners.PageSelector
import javax.inject.Provider
import dagger.internal.Factory
class PageLayoutProvider(private val module: LayoutModule,
                         private val contextProvider: Provider<Context>): Factory<PageSelector> {
    override fun get(): PageSelector {
        val context = contextProvider.get()
        val screenSize = DisplayUtils.getScreenSize(AppRoot.getInstance().appContext)
        // Height loses the status bar height measured on the injected context, e.g. a 1080x2340
        // screen with a 63-pixel bar yields 1080 by 2277.
        screenSize.y -= DisplayUtils.getStatusBarHeight(context)
        return PageSelector(context, screenSize.x, screenSize.y)
    }
}
