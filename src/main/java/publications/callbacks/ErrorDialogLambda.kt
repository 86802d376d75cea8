/*
 * Shows an error alert on the publication details screen for a string message. A null message does
 * nothing. Otherwise the title state is cleared first, and the dialog is skipped when the fragment
 * has no activity.
 */
package publications.callbacks

import app.di5.AppRoot
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.theborneopost.android.R

class ErrorDialogLambda(
    private val fragment: PublicationDetailsFragment,
) : (Any?) -> Unit {
    override fun invoke(message: Any?) {
        val text = message as String? ?: return
        val fragment = fragment
        fragment.viewModel.titleState.postValue(null)
        val activity = fragment.activity ?: return
        AppRoot.getInstance().getSettings().createDefaultAlertDialog(
            activity,
            fragment.getString(R.string.error_dialog_title),
            text,
        ).show()
    }
}
