/*
 * Shows the fragment's progress dialog, with no argument, when given true; false or null hides it.
 */
package app.ixnotor.ui

import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment

class ProgressToggleAction(private val fragment: IxnoTorFragment) : (Boolean?) -> Unit {
    override fun invoke(value: Boolean?) {
        if (value == true) {
            fragment.showProgressDialog(null)
        } else {
            fragment.hideProgressDialog()
        }
    }
}
