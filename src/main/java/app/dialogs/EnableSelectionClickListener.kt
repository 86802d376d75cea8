/*
 * Activates the library model on click by calling setActive(true), the counterpart of
 * DisableSelectionClickListener.
 */
package app.dialogs

import android.view.View
import app.handlers.MyLibraryViewModel

class EnableSelectionClickListener(
    val model: MyLibraryViewModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        model.setActive(true)
    }
}
