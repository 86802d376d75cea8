/*
 * Dispatches OnSetIncludeSupplements with the new checked state, skipping changes made while the
 * fragment is updating its UI so they send no action.
 */
package app.issues

import android.widget.CompoundButton
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class ToggleCheckListener(private val fragment: NewOrderFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        if (!fragment.isUpdatingUi) {
            fragment.dispatch(NewOrderAction.OnSetIncludeSupplements(checked))
        }
    }
}
