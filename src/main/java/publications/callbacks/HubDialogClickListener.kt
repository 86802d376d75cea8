/*
 * Handles a hub dialog button by dismissing the dialog, then asking the navigator to show payment
 * options or the next step through the fragment's dialog router, with is_long set to true,
 * whichever button was pressed.
 */
package publications.callbacks

import android.content.DialogInterface
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment

class HubDialogClickListener(private val fragment: PublicationsHubFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
        val dialogRouter = fragment.dialogRouter
        fragment.navigator.showPaymentOptionsOrNext(dialogRouter,
                bundleOf("is_long" to true))
    }

}
