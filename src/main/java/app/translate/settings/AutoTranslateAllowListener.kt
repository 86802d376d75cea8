/*
 * Reacts to the switch being toggled by reporting an allowed or denied permission event, then
 * storing whether automatic translation may be offered.
 */
package app.translate.settings

import android.widget.CompoundButton
import app.browse.AnalyticsEvent as DoEventAction
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

class AutoTranslateAllowListener(private val settingsFragment: AutoTranslateSettingsFragment): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val permissionAction = when(isChecked) {
            true -> DoEventAction.PermissionAction.ALLOWED
            false -> DoEventAction.PermissionAction.DENIED
        }
        settingsFragment.viewModel.analyticsService.trackPermission(permissionAction)

        // isChecked is stored unchanged, so the stored flag always agrees with the action just
        // reported.
        settingsFragment.viewModel.autoTranslationRepository.setCanOfferAutoTranslation(isChecked)
    }
}
