/*
 * Runs when the delete confirmation is accepted. It reports the disabled pair to analytics,
 * removes the pair from stored user settings, removes its row from the container and then
 * dismisses the dialog.
 */
package app.translate.settings

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import app.article.AutoTranslationLanguagePair
import app.browse.AnalyticsEvent as DoEventAction
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

class DeletePairConfirmListener(private val settingsFragment: AutoTranslateSettingsFragment, private val toLanguage: String, private val fromLanguage: String, private val languagePair: AutoTranslationLanguagePair, private val container: ViewGroup, private val pairView: View) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        settingsFragment.viewModel.analyticsService.trackAutoTranslationDisabled(
            toLanguage, fromLanguage, DoEventAction.TranslationFlowType.SETTINGS
        )

        settingsFragment.viewModel.autoTranslationRepository.userSettings.removeAutoTranslationPair(languagePair)
        // Removing the row keeps the on-screen list in step with the stored pairs without
        // rebuilding the whole list.
        container.removeView(pairView)
        dialog?.dismiss()
    }
}
