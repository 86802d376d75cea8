/*
 * Repeats PageLayoutProvider step for step, producing a new PageSelector whose height excludes the
 * status bar.
 */
package app.di5

import android.content.Context
import app.config.DisplayUtils
import app.factory.LayoutModule
import app.listeners.PageSelector
import javax.inject.Provider
import dagger.internal.Factory
class ViewportLayoutProvider  (private val module: LayoutModule,
                               private val contextProvider: Provider<Context>): Factory<PageSelector> {
    override fun get(): PageSelector {
        val context = contextProvider.get()
        // Size is read from AppRoot's application context, and only the bar height uses the
        // injected context, e.g. 720x1280 with a 48-pixel bar gives 720 by 1232.
        val screenSize = DisplayUtils.getScreenSize(AppRoot.getInstance().appContext)
        screenSize.y -= DisplayUtils.getStatusBarHeight(context)
        return PageSelector(context, screenSize.x, screenSize.y)
    }
}
