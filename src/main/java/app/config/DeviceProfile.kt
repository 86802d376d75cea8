/*
 * The core count, read once on first access and kept for the life of the process.
 */
package app.config

/** How capable the device is: its number of processor cores. */
object DeviceProfile {
    @JvmStatic
    val level: Int = Runtime.getRuntime().availableProcessors()
}
