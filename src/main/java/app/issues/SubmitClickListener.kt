/*
 * Delegates every click to the fragment's onActionClick, without using the clicked view.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class SubmitClickListener(private val fragment: NewOrderFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.onActionClick()
    }
}
