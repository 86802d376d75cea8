/*
 * Picks a click action by tag: 0 makes the details fragment's router go back (nothing happens if
 * routerFragment is null), and any other tag dismisses value as a dialog fragment.
 */
package publications.callbacks

import android.view.View
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment

class BackOrDismissClickListener(val tag: Int, val value: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (tag) {
            // A value that does not match its tag throws on the cast.
            0 -> (value as PublicationDetailsFragment).routerFragment?.handleBack()
            else -> (value as BaseDialogFragment).dismiss()
        }
    }
}
