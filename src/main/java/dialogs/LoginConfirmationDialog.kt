/*
 * Builds and shows a new AlertDialog on each call to show.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.evsanor.theborneopost.android.R

/** Asks the user to confirm signing in; the answer goes to onConfirm or onCancel. */
class LoginConfirmationDialog(private val context: Context) {

    /**
     * The callbacks are read when a button is pressed, so they may be set even after show.
     */
    var onConfirm: () -> Unit = {}

    var onCancel: () -> Unit = {}

    fun show() {
        AlertDialog.Builder(context)
            .setMessage(R.string.login_confirmation)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }
}
