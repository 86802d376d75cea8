/*
 * Maps a request failure to a string resource id, judging connectivity first and only then whether
 * the failure carried a message.
 */
package app.share

import app.downloads.NetworkUtils
import com.evsanor.theborneopost.android.R

/**
 * The text shown for a failed request: the device is offline, the failure came without a
 * message, or the server did not answer as expected.
 */
object ShareErrorMessages {

    @JvmStatic
    fun getMessageRes(message: String?): Int = when {
        // Checked first, so the network error wins whenever the device is offline, even if a
        // message came back.
        !NetworkUtils.isNetworkAvailable() -> R.string.error_network_error
        message.isNullOrEmpty() -> R.string.error_unexpected_error
        else -> R.string.error_contacting_server
    }
}
