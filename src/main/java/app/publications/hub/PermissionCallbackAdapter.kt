/*
 * Lets one stored function serve two callback interfaces: as a permission result callback it runs
 * the function with no arguments, and as a Consumer it passes the value through.
 */
package app.publications.hub

import app.downloads.OrderHelper

/**
 * Adapter for permission handling functions that implement multiple SAM interfaces
 */
class PermissionCallbackAdapter(
    private val callback: Function<*>,
    private val kind: Int
) : io.reactivex.functions.Consumer<Any?>, OrderHelper.ResultCallback {
    override fun onResult(hasPermission: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val onPermissionGranted = callback as Function0<Unit>
        // A denied result does nothing.
        if (hasPermission) {
            onPermissionGranted()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            0 -> (callback as Function1<Any?, Unit>)(value)
            else -> (callback as Function1<Any?, Unit>)(value)
        }
    }
}
