/*
 * Acts as the delete callback for an auto-translation pair row by building and showing a
 * confirmation alert that names the pair's two languages. Accepting hands off to
 * DeletePairConfirmListener, which removes the pair and its row, and declining goes to
 * DeletePairCancelListener.
 */
package app.translate.settings

import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.article.AutoTranslationLanguagePair
import app.styling.SpannableTextUtils
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import com.evsanor.theborneopost.android.R
import java.util.Locale

class DeletePairDialogLambda(private val settingsFragment: AutoTranslateSettingsFragment, private val container: ViewGroup, private val pairView: AutoTranslationPairSettingsView) : (AutoTranslationLanguagePair) -> Unit {
    override fun invoke(languagePair: AutoTranslationLanguagePair) {
        // displayName turns the stored codes into names in the device's default locale. For
        // example, "fr" gives "French" on an English device, and a code Locale does not know comes
        // back as the code itself.
        val fromLanguage = Locale(languagePair.from).displayName
        val toLanguage = Locale(languagePair.to).displayName
        val builder = AlertDialog.Builder(settingsFragment.requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
            setTitle(R.string.pref_auto_translate_delete_alert_title)
            setMessage(SpannableTextUtils.colorize(settingsFragment.requireContext(), settingsFragment.getString(R.string.pref_auto_translate_from_to_option, fromLanguage, toLanguage), R.color.colorOnSecondary))
            // The confirm listener receives these display names, not the codes, so analytics sees
            // readable names.
            setPositiveButton(settingsFragment.getString(R.string.pref_auto_translate_delete_alert_positive_button), DeletePairConfirmListener(settingsFragment, toLanguage, fromLanguage, languagePair, container, pairView))
            setNegativeButton(settingsFragment.getString(R.string.pref_auto_translate_delete_alert_negative_button), DeletePairCancelListener())
        }
        builder.create().show()
    }
}
