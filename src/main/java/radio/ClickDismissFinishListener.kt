/*
 * Dialog button listener that, whichever button was pressed, dismisses the dialog first and then
 * finishes the radio fragment it was built with.
 */
package radio

import android.content.DialogInterface
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class ClickDismissFinishListener(private val fragment: RadioFragment) :
    DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.finish()
    }
}
