/*
 * Dispatches a click by kind. Kind 0 runs an optional action and closes a SheetDialog. Any other
 * kind passes a hot spot to the search adapter's click handler.
 */
package accounts.details.handlers

import android.view.View
import app.search3.SearchAdapter
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo

class HotSpotClickListener(private val kind: Int, private val payload: Any?, private val target: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Dialog button: run the optional action, then close the dialog
            0 -> {
                // A null payload is allowed and only closes the dialog.
                val self = payload as(() -> Unit)?
                val dialog = target as SheetDialog
                self?.invoke()
                dialog.dismiss()
            }
            else -> {
                val self = payload as SearchAdapter.HotSpotBinder
                val hotSpotInfo = target as HotSpotInfo
                // The binder does no work itself and hands the hot spot to its adapter.
                self.adapter.onHotSpotClick(hotSpotInfo)
            }
        }
    }
}
