package cyvevan.ui

class RendererVersionLogger {

    fun logRendererVersion(renderer: qb.d.a) {
        val message = when (renderer) {
            qb.d.a.LATEST -> "The latest version of the renderer is used."
            qb.d.a.LEGACY -> "The legacy version of the renderer is used."
            else -> "Unknown version of the renderer is used. Shouldn't happen"
        }

        // Logged under the "CyveVan" tag so renderer choice can be filtered alongside other map
        // messages.
        with(r30.a.a) {
            n("CyveVan")
            f(message)
        }
    }
}
