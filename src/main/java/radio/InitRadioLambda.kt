/*
 * Callback taking a flag that acts only when the flag is true. It reads the issue cid, date and
 * service name from the bundle, looks up the service, sends the radio-provider init command, and
 * marks the view model as playing and buffering.
 */
package radio

import android.os.Bundle
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel

class InitRadioLambda(val viewModel: RadioViewModel, val bundle: Bundle) : (Boolean) -> Unit {
    override fun invoke(isInTts: Boolean) {
        if (isInTts) {
            val cid = bundle.getString("issue_cid")
            val date = bundle.getString("issue_date")
            val serviceName = bundle.getString("issue_service_name")
            val service = viewModel.serviceManager.findService(serviceName)
            if (service != null) {
                // The combined issue id is built here but not used any further.
                val issueString = String.format("%s%s", cid, date)
            }
            // With no controller the command is skipped, but the playing and buffering state is
            // still set.
            viewModel.serviceConnection.controller?.sendCommand("COMMAND_INIT_RADIO_PROVIDER", bundle, null)
            viewModel.emitUiState(RadioUiState.PlaybackState(true))
            viewModel.isBuffering = true
        }
    }
}
