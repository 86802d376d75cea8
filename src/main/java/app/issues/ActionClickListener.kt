/*
 * Turns every click on the attached view into an OnDownloadClick action dispatched to the order
 * fragment.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class ActionClickListener(private val fragment: NewOrderFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dispatch(NewOrderAction.OnDownloadClick)
    }
}
