package config

/** What this device offers to the account screens. */
object DeviceInfo {

    /**
     * Whether the device can read a service's issues offline. Nothing in this build checks or
     * sets it, so offline reading is not offered.
     */
    @JvmStatic
    fun isOfflineSupported(): Boolean = false
}
