/*
 * A click picks the listener callback from the fragment's arguments: an expired trial, or a
 * missing IS_FREE_TRIAL_EXPIRED flag, calls onDismiss; false calls onShown.
 */
package app.ui

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment

class TrialAccessClickListener(
    private val fragment: OemTrialAccessFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.args.getBoolean("IS_FREE_TRIAL_EXPIRED", true)) {
            fragment.listener?.onDismiss()
        } else {
            fragment.listener?.onShown()
        }
    }
}
