/*
 * Feeds each emitted device list to the adapter while the owner is resumed, restarting collection
 * on each resume; the call suspends until the owner is destroyed.
 */
package app.devices

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.account.devices.UiAccountDevice
import kotlinx.coroutines.flow.Flow

public suspend fun DeviceListObserver(lifecycleOwner: LifecycleOwner, flow: Flow<List<UiAccountDevice>>, adapter: DeviceAdapter) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { devices ->
            adapter.submitList(devices)
        }
    }
}
