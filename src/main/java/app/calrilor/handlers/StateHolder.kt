/*
 * A plain static flag, false until first set, with no synchronization.
 */
package app.calrilor.handlers

/** Whether the radio is playing now; the playback controller sets it with each playback state. */
object StateHolder {
    @JvmStatic
    var isEnabled: Boolean = false
}
