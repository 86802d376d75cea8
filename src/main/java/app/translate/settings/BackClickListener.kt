/*
 * Forwards a click to the fragment's router as a back action; with no router attached, nothing
 * happens.
 */
package app.translate.settings

import android.view.View
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

class BackClickListener(private val settingsFragment: AutoTranslateSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        settingsFragment.routerFragment?.handleBack()
    }
}
