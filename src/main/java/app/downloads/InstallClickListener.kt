/*
 * Handles a dialog button by dismissing the dialog and opening the full-version install link from
 * string resources in another app. If no activity resolves the link, it is wrapped in a chooser.
 */
package app.downloads

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.evsanor.theborneopost.android.R
import app.logging.Logger2

class InstallClickListener(private val state: OrderHelper) : DialogInterface.OnClickListener {
    override fun onClick(dlg: DialogInterface, which: Int) = state.run {
        // Once the activity is finishing, the click does nothing, so the dialog is neither
        // dismissed nor followed by a launch.
        if (!activity.isFinishing) {
            dlg.dismiss()

            val context = navigator.context
            // A failure to parse the link or start the intent is logged, not thrown out of the
            // click handler.
            runCatching {
                var intent = Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(context.getString(R.string.install_fullversion_link)))

                // Fall back to a chooser when no activity handles the link
                if (intent.resolveActivity(context.packageManager) == null) {
                    intent = Intent.createChooser(intent,
                            context.getString(R.string.install_fullversion))
                }
                activity.startActivity(intent)
            }.onFailure { Logger2.default.e(it) }
        }
    }
}
