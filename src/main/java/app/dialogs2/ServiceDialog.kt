/*
 * Shows a themed list dialog of services and hands the tapped one to a callback. Row labels are
 * the services' names, and ServiceSelectListener maps the tapped row index back to the same list.
 */
package app.dialogs2

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

object ServiceDialog {
    fun showServiceSelectDialog(
        context: FragmentActivity,
        allServices: ArrayList<Service>,
        callback: ((Service) -> Unit)
    ) {
        // Labels keep the order of allServices, so row N shows the service at index N.
        val ss = allServices.map { it.getName() }.toTypedArray<String>()

        val dialogStyle = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
        AlertDialog.Builder(dialogStyle)
            .setTitle(R.string.authorization_select_service)
            .setItems(ss, ServiceSelectListener(allServices, callback))
            .create()
            .show()
    }
}
