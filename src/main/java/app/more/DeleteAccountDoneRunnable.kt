/*
 * Success step for account deletion: unless the fragment is finishing, it hides the progress
 * dialog if still shown and clears the child router's fragments.
 */
package app.more

import android.app.ProgressDialog
import io.reactivex.functions.Action
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class DeleteAccountDoneRunnable(
    private val fragment: MoreFragment,
    private val progressDialog: ProgressDialog,
) : Action {
    override fun run() {
        val owner = fragment
        if (owner.isFinishing) return
        if (progressDialog.isShowing) progressDialog.dismiss()
        owner.childRouterFragment.clearFragments()
    }
}
