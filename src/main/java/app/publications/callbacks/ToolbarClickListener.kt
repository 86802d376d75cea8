/*
 * A click runs the toolbar's back callback, if one is set.
 */
package app.publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class ToolbarClickListener(private val toolbar: PublicationsListToolbar) : View.OnClickListener {
    override fun onClick(view: View?) {
        toolbar.backClickListener?.invoke()
    }

}
