/*
 * Wall-clock milliseconds, which move if the user changes the device clock.
 */
package dates

object TimeUtils {
    /** The current time in milliseconds since the epoch. */
    @JvmStatic
    fun timestamp(): Long = System.currentTimeMillis()
}
