/*
 * On tap, dismisses the consent fragment with RESULT_OK, then calls onConfirm on its target
 * fragment if that target implements ConsentCallback.
 */
package app.authorization

import android.app.Activity
import android.view.View
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment

class ConsentDoneClickListener(
    val fragment: EmailConsentFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.dismissWithResult(Activity.RESULT_OK, null)
        (fragment.findTargetFragment() as? EmailConsentFragment.ConsentCallback)?.onConfirm()
    }
}
