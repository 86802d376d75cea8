package cyvevan.ui

import com.google.android.gms.maps.MapsInitializer
import timber.log.Timber

class RendererVersionLogger {

    fun logRendererVersion(renderer: MapsInitializer.Renderer) {
        val message = when (renderer) {
            MapsInitializer.Renderer.LATEST -> "The latest version of the renderer is used."
            MapsInitializer.Renderer.LEGACY -> "The legacy version of the renderer is used."
            else -> "Unknown version of the renderer is used. Shouldn't happen"
        }

        // Logged under the "CyveVan" tag so renderer choice can be filtered alongside other map
        // messages.
        with(Timber) {
            tag("CyveVan")
            d(message)
        }
    }
}
