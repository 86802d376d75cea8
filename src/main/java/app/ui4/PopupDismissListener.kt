/*
 * Finishes the popup fragment whenever its popup window is dismissed, so both close together.
 */
package app.ui4

import android.widget.PopupWindow
import com.evsanor.pressreader.android.fragment.PopupFragment

class PopupDismissListener(private val fragment: PopupFragment) : PopupWindow.OnDismissListener{

    override fun onDismiss() {
        fragment.finish()
    }
}
