/*
 * Serves three roles from one captured parent: a one-argument mapper or a direct-link fetch
 * depending on type, a two-argument combiner, and an internet-dialog callback on the Main
 * activity.
 */
package app.handlers

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.Main
import app.catalog2.PageSetRequests
import app.downloads.MainCallbacks

class MainDialogHandler(type: Int, parent: Any) : io.reactivex.functions.Function<Any, Any>, io.reactivex.functions.BiFunction<Any, Any, Any>, MainCallbacks.InternetDialogCallback {

    private val mParent = parent
    private val mType = type

    @Throws(Exception::class)
    override fun apply(t: Any): Any {
        return if (mType == 0) {
            (mParent as (Any) -> Any).invoke(t)
        } else {
            // Any type other than 0 treats the parent as a Service and the item as the string
            // passed to fetchDirectLink.
            PageSetRequests.fetchDirectLink(mParent as Service, t as String)
        }
    }

    @Throws(Exception::class)
    override fun apply(t1: Any, t2: Any): Any {
        return (mParent as (Any, Any) -> Any).invoke(t1, t2)
    }

    override fun onDialogDismissed() {
        val main = mParent as Main

        val dialog = main.internetRequiredDialog
        // The dialog is shown again only when none exists or the current one is no longer showing,
        // so two are never stacked.
        if (dialog == null || !dialog.isShowing) {
            main.showInternetRequiredDialog()
        }
    }
}
