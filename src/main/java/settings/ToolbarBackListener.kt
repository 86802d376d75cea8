/*
 * A click listener whose only job is to forward back to the fragment's activity.
 */
package settings

import android.view.View
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment

/** The settings toolbar's back arrow: goes back as the system back key does. */
class ToolbarBackListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // When the fragment has no activity, the click does nothing.
        fragment.activity?.onBackPressed()
    }
}
