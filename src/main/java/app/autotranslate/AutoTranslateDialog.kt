/*
 * Builds and shows an alert dialog that offers automatic translation from a source language into a
 * translation language, with a remember checkbox in a custom view. show picks one of two prompt
 * variants by asking the auto-translation repository whether the source language has reached its
 * pair limit. That single choice then sets the title, message, button labels and click handlers.
 * Each handler reads the checkbox when clicked, updates the repository's offer setting, reports to
 * the listener and dismisses the dialog.
 */
package app.autotranslate

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.services.resources.TranslationList.Language
import spans.asSpanned
import app.browse.AnalyticsEvent.PermissionAction as PromptState
import app.browse.AnalyticsEvent.TranslationFlowType
import java.util.Locale

/**
 * Holds no fields, so each show call keeps its state in locals that the button handlers capture.
 */
class AutoTranslateDialog {

    /**
     * show destructures this as (sourceLocale, translationLocale), so swapping the declaration
     * order would swap the languages in the prompt text and in the saved pair.
     */
    data class Content(
        val sourceLocale: Language, val translationLocale: Language
    )

    /**
     * Three of the four handlers call onConfirm; only the limit-reached positive button calls
     * onCancel.
     */
    interface PromptListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * LIMIT_REACHED is chosen when isPairLimitReached is true for the source language, and GENERAL
     * is chosen otherwise.
     */
    enum class PromptType {
        GENERAL, LIMIT_REACHED
    }

    companion object {

        // A checked box records the prompt as denied and turns auto-translation off
        private fun updateAutoTranslateSetting(prompt: AutoTranslateDialog, checked: Boolean) {
            if (checked) {
                AppRoot.getInstance().uiTracker.trackPermission(PromptState.DENIED)
            }

            // The value is inverted, so a checked box passes false and stops further offers.
            AppRoot.getInstance().sharingHelper.autoTranslationRepository.userSettings.shouldOfferAutoTranslation(!checked)
        }
    }

    fun show(
        context: Context,
        content: Content,
        flowType: TranslationFlowType,
        listener: PromptListener
    ) {
        val autoTranslationRepository = AppRoot.getInstance().sharingHelper.autoTranslationRepository
        val (sourceLocale, translationLocale) = content

        val autoTranslationPromptType = when {
            autoTranslationRepository.isPairLimitReached(sourceLocale) -> PromptType.LIMIT_REACHED
            else -> PromptType.GENERAL
        }
        val dialogTitle = when (autoTranslationPromptType) {
            // Display names follow the device's default locale, so on an English device the codes
            // fr and en give French and English. They fill the format arguments with the source
            // language first.
            PromptType.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_title_general),
                Locale(sourceLocale.code).displayName,
                Locale(translationLocale.code).displayName
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_title_limit_reached)
        }.let { asSpanned(context, it, R.color.colorOnSecondary) }

        val autoTranslatePromptView = AutoTranslatePromptView(context)
        autoTranslatePromptView.messageView.text = when (autoTranslationPromptType) {
            PromptType.GENERAL -> String.format(
                context.getString(R.string.auto_translate_prompt_message_general),
                Locale(sourceLocale.code).displayName,
                Locale(translationLocale.code).displayName
            )
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_message_limit_reached)
        }.let { asSpanned(context, it, R.color.colorOnSecondary) }

        val positiveButtonMetadata = when (autoTranslationPromptType) {
            PromptType.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_positive) to DialogInterface.OnClickListener { dialog, _ ->
                AppRoot.getInstance().uiTracker.trackTranslationToggle(true, translationLocale.code, sourceLocale.code, flowType)
                // The box is read at click time, so the user's final choice is used rather than
                // its state when the dialog was built.
                val checked = autoTranslatePromptView.rememberCheckBox.isChecked
                val repository = AppRoot.getInstance().sharingHelper.autoTranslationRepository
                repository.savePair(sourceLocale, translationLocale)
                // Accepting sets the offer flag directly, without the denied event that
                // updateAutoTranslateSetting records for a checked box.
                repository.userSettings.shouldOfferAutoTranslation(!checked)

                listener.onConfirm()
                dialog.dismiss()
            }
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_positive) to DialogInterface.OnClickListener { dialog, _ ->
                val checked = autoTranslatePromptView.rememberCheckBox.isChecked
                // The same checkbox rule applies as for the negative buttons.
                updateAutoTranslateSetting(this, checked)

                listener.onCancel()
                dialog.dismiss()
            }
        }

        val negativeButtonMetadata = when (autoTranslationPromptType) {
            PromptType.GENERAL -> context.getString(R.string.auto_translate_prompt_button_general_negative) to DialogInterface.OnClickListener { dialog, _ ->
                AppRoot.getInstance().uiTracker.trackAutoTranslationDisabled(translationLocale.code, sourceLocale.code, flowType)

                val checked = autoTranslatePromptView.rememberCheckBox.isChecked
                updateAutoTranslateSetting(this, checked)
                // Declining the general prompt still calls onConfirm.
                listener.onConfirm()
                dialog.dismiss()
            }
            PromptType.LIMIT_REACHED -> context.getString(R.string.auto_translate_prompt_button_limit_reached_negative) to DialogInterface.OnClickListener { dialog, _ ->
                val checked = autoTranslatePromptView.rememberCheckBox.isChecked
                updateAutoTranslateSetting(this, checked)

                listener.onConfirm()
                dialog.dismiss()
            }
        }

        // The presented event is tracked once for each show call, before the dialog is built.
        AppRoot.getInstance().uiTracker.trackPermission(PromptState.PRESENTED)
        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(dialogTitle)
            .setView(autoTranslatePromptView)
            .setPositiveButton(positiveButtonMetadata.first, positiveButtonMetadata.second)
            .setNegativeButton(negativeButtonMetadata.first, negativeButtonMetadata.second)
            .create()
            .show()
    }
}
