/*
 * Handles the negative button of a publication details dialog: it dismisses the dialog, then tells
 * the details view model to refresh its title state with false.
 */
package publications.callbacks

import android.content.DialogInterface
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

class CancelClickListener(
    private val fragment: PublicationDetailsFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val fragment = fragment
        dialog.dismiss()
        fragment.viewModel.refreshTitleState(false)
    }
}
