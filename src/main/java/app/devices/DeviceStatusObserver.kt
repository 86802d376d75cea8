/*
 * Mirrors the device state flow in the fragment's data status view while the owner is resumed.
 * Loading shows progress, loaded hides the view, and an error shows a server error message with a
 * retry option when the state allows it.
 */
package app.devices

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementFragment
import com.evsanor.pressreader.android.devicemanagement.DeviceState
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.Flow

public suspend fun DeviceStatusObserver(lifecycleOwner: LifecycleOwner, flow: Flow<DeviceState>, fragment: DeviceManagementFragment) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { state ->
            if (state == DeviceState.Loading) {
                val dataStatusView = fragment.binding.dataStatusView
                dataStatusView.showProgress(null)
            } else if (state == DeviceState.Loaded) {
                fragment.binding.dataStatusView.hide()
            } else if (state is DeviceState.Error) {
                val message = fragment.context?.getString(R.string.error_contacting_server) ?: ""
                fragment.binding.dataStatusView.showMessage(message, state.canRetry)
            }
            // This runs for every state, including Loading, so any progress dialog opened by a
            // deauthorize request closes on the next emission.
            fragment.hideProgressDialog()
        }
    }
}
