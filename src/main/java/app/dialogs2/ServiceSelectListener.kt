/*
 * Closes the dialog, then passes the service at the clicked row index to the callback.
 */
package app.dialogs2

import android.content.DialogInterface
import com.evsanor.pressreader.android.core.Service

class ServiceSelectListener(private val allServices: List<Service>, private val callback: (Service) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // which must index allServices; ServiceDialog builds the rows from this same list.
        callback(allServices[which])
    }
}
