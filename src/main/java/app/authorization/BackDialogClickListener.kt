/*
 * Closes the tapped dialog, then either steps the authorization form's flipper back a page or, if
 * the view model is already finishing, finishes the fragment.
 */
package app.authorization

import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.theborneopost.android.R

class BackDialogClickListener(
    val fragment: AuthorizationFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (fragment.viewModel.isFinishing.not()) {
            // Animations must be set before showPrevious to apply to this move; the right-side
            // slides mirror the left-side ones used for going forward.
            fragment.binding.viewFlipper.setInAnimation(
                fragment.activity,
                R.anim.slide_right_in,
            )
            fragment.binding.viewFlipper.setOutAnimation(
                fragment.activity,
                R.anim.slide_right_out,
            )
            fragment.binding.viewFlipper.showPrevious()
        } else {
            fragment.finish()
        }
    }
}
