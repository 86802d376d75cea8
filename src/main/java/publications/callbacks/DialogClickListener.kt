/*
 * Only kind decides what happens; the pressed button is not read. Any kind other than 0 does
 * nothing, and kind 0 needs target to be a BaseFragment or the cast throws.
 */
package publications.callbacks

import android.content.DialogInterface
import com.evsanor.pressreader.android.fragment.BaseFragment

/**
 * Dialog button callback picked by kind; kind 0 (the missing-content alert of a publications list)
 * closes the dialog and then the screen that showed it.
 */
class DialogClickListener(
    private val kind: Int,
    private val target: Any,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                (target as BaseFragment).finish()
            }
        }
    }
}
