/*
 * A process-wide flag: it starts as false each time the app process starts.
 */
package push

/** Whether the notification permission was already asked for in this run of the app. */
object PushPermissionState {
    @JvmStatic
    var requested = false
}
