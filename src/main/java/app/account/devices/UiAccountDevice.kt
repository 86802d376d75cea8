/*
 * Immutable row describing one account device: client details, last activity time and whether it
 * is this device.
 */
package app.account.devices

import java.util.Date

data class UiAccountDevice(
        val activationNumber: String,
        val clientNumber: String,
        val clientName: String,
        val lastActiveAt: Date,
        val isCurrentDevice: Boolean
)
