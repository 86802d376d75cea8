/*
 * A closed set of screen states: four singletons compared by identity, and Error, a data class
 * compared by its canRetry flag.
 */
package com.evsanor.pressreader.android.devicemanagement

/**
 * What the device list screen shows: the busy spinner, the loading and loaded states of the list,
 * or an error that may offer a retry.
 */
sealed class DeviceState {
    object Idle : DeviceState()
    object Busy : DeviceState()
    object Loading : DeviceState()
    object Loaded : DeviceState()
    data class Error(val canRetry: Boolean) : DeviceState()
}
