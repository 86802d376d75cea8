/*
 * Handles a tap in the translation list. It dismisses the dialog, tracks the source and chosen
 * codes, and stores the chosen code as last used unless it equals the initial translation. Finally
 * it hands the chosen language to onSelected.
 */
package app.collections

import android.content.DialogInterface
import app.di5.AppRoot
import app.services.resources.TranslationList

class TranslationSelectionListener(
    private val availableTranslations: List<TranslationList.Language>,
    private val sourceTranslation: TranslationList.Language,
    private val controller: TranslationDialog
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dismissing first triggers TranslationDismissListener, which disposes the controller's
        // subscriptions.
        dialog.dismiss()
        // which is a position in the names passed to setItems, which were built in this list's
        // order.
        val selectedLanguage = availableTranslations[which]
        AppRoot.getInstance().uiTracker.trackTranslationSelected(
            sourceTranslation.code,
            selectedLanguage.code
        )
        val initialTranslationCode = controller.initialTranslation?.code ?: ""
        // With no initial translation the code is compared with "", so any non-empty code is
        // saved.
        if (!selectedLanguage.code.equals(initialTranslationCode, ignoreCase = true)) {
            AppRoot.getInstance().userSettings.preferences.edit()
                .putString("last_used_translation_lang", selectedLanguage.code)
                .apply()
        }
        controller.onSelected?.invoke(selectedLanguage)
    }
}
