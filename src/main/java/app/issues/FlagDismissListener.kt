/*
 * Dialog button handler that finishes the order fragment with a cancelled result at most once. A
 * mutable boolean holder passed in at construction acts as the guard.
 */
package app.issues

import android.app.Activity
import android.content.DialogInterface
import app.downloads.BooleanHolder
import com.evsanor.pressreader.android.ui.NewOrderFragment

class FlagDismissListener(
    private val flag: BooleanHolder<Boolean>,
    private val owner: NewOrderFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int,
    ) {
        // The flag is set before dismissing, so later clicks, and any other listener given the
        // same holder, skip the finish call.
        if (!flag.value) {
            flag.value = true
            di.dismiss()
            owner.finish(Activity.RESULT_CANCELED, null)
        }
    }
}
