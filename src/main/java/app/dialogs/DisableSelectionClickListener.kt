/*
 * Deactivates the library model on click by calling setActive(false).
 */
package app.dialogs

import android.view.View
import app.handlers.MyLibraryViewModel

class DisableSelectionClickListener(
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        model.setActive(false)
    }
}
