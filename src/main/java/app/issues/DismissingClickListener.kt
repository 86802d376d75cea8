/*
 * Asks the order fragment to show the issues list, then closes the dialog, whichever button was
 * pressed.
 */
package app.issues

import android.content.DialogInterface
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class DismissingClickListener(private val fragment: NewOrderFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.dispatch(NewOrderAction.OnShowIssuesList)
        di.dismiss()
    }
}
