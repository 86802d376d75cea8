/*
 * A single process-wide AtomicBoolean, false at start, that any thread can read or flip without
 * extra locking.
 */
package app.calrilor.handlers

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Set when the delivery queue requests go to a server on this machine (LocalDeliveryQueueUrls)
 * instead of the resolved hosts; the app itself never sets it.
 */
object BusyFlag {
    @JvmField
    val running = AtomicBoolean(false)
}
