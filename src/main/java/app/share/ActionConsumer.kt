package app.share

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import fx.Consumer
import fx.Function
import ax.z_2

/**
 * Kind 1 routes accept through KyMWebViewerLayout; every other kind calls the action directly.
 */
class ActionConsumer(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Function<Any, z_2<*>> {
    override fun accept(p0: Any) {
        when (kind) {
            1 -> KyMWebViewerLayout.invokeConsumer(action, p0)
            else -> action(p0)
        }
    }

    /**
     * Throws ClassCastException if the action returns anything but a z_2.
     */
    override fun apply(p0: Any) = action(p0) as z_2<*>
}
