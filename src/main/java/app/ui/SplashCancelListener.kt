/*
 * Cancelling the dialog, for example with the back button, calls onSignIn on the fragment's
 * listener if one is set.
 */
package app.ui

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.fragment.OemGenericSplashScreenFragment

class SplashCancelListener(
    private val fragment: OemGenericSplashScreenFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.listener?.onSignIn()
    }
}
