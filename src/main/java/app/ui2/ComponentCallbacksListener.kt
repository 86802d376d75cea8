/*
 * A ComponentCallbacks2 whose callbacks all do nothing, so subclasses override only the
 * configuration or memory events they need.
 */
package app.ui2

import android.content.ComponentCallbacks2
import android.content.res.Configuration

open class ComponentCallbacksListener : ComponentCallbacks2 {

    override fun onConfigurationChanged(configuration: Configuration) {
        // DO NOTHING
    }

    override fun onLowMemory() {
        // DO NOTHING
    }

    override fun onTrimMemory(level: Int) {
        // DO NOTHING
    }
}
