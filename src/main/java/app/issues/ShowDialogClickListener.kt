/*
 * Click handler that sends a finish action to the owning order fragment's dispatch, which decides
 * how to handle it.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

class ShowDialogClickListener(
    private val owner: NewOrderFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.dispatch(NewOrderAction.OnFinish())
    }
}
