/*
 * A click tells the fragment's listener that the splash was dismissed and then closes the given
 * dialog; the dialog closes even when no listener is set.
 */
package app.ui

import android.app.AlertDialog
import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemGenericSplashScreenFragment

class SplashDialogClickListener(
    private val fragment: OemGenericSplashScreenFragment,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.listener?.onDismissed()
        dialog.dismiss()
    }
}
