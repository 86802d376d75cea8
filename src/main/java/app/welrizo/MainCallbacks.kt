/*
 * Holds one untyped host and serves three unrelated callbacks, each casting host to what it needs:
 * Main for window insets, HotspotManager for the consumer, and a function for the mapper.
 */
package app.welrizo

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.hotspot.HotspotManager
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class MainCallbacks(private val host: Any) : Function<Any, Any>,
    Consumer<Any>,
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val main = host as Main
        // The bottom inset pads the navigation bar, the top inset pads the fragment container, and
        // both pad the dialog container.
        val bars: Insets = windowInsets.getInsets(7)
        main.findViewById<View>(R.id.navigation_bar_container).setPadding(0, 0, 0, bars.bottom)
        main.findViewById<View>(R.id.fragment_container_view).setPadding(0, bars.top, 0, 0)
        main.findViewById<View>(R.id.dialog_fragment_container).setPadding(
            0,
            bars.top,
            0,
            bars.bottom,
        )
        return windowInsets
    }

    override fun accept(t: Any) {
        val handler = (host as HotspotManager)
        // Dropping any pending message 1 before re-posting it with a 250 ms delay collapses a
        // burst of events into one message, and nothing is posted while statusSubject has no
        // observers.
        if (handler.statusSubject.hasObservers()) {
            handler.messageHandler.run {
                removeMessages(1)
                sendEmptyMessageDelayed(
                    1,
                    250L,
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        // Throws ClassCastException if host returns anything but a WelriZoConfig.
        return (host as (Any?) -> Any?)(t) as WelriZoConfig
    }
}
