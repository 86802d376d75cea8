/*
 * Builds the auto-translate settings screen from stored user settings: two checkboxes mirror
 * preferences, and each saved from/to language pair becomes a row with a delete button. Injection
 * in onAttach supplies the factory that the viewModels delegate needs on first access. Listener
 * objects receive this fragment, and a back-navigating toolbar appears only when the
 * translation_open argument is set.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.translate

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import app.translate.settings.AutoTranslateAllowListener
import app.translate.settings.AutoTranslateSettingsViewModel
import app.translate.settings.AutoTranslateToggleListener
import app.translate.settings.BackClickListener
import app.translate.settings.DeletePairDialogLambda
import app.translate.settings.SettingsClickListener

import bindings.SettingsBinding

import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import com.evsanor.theborneopost.android.R

import formatting.TextFormatter

import injection.SettingsComponent

import java.util.Locale

import app.settings.translation.AutoTranslationDeleteClickListener

class AutoTranslateSettingsFragment : BaseBindingFragment<SettingsBinding>() {

    /**
     * False when there are no arguments or the key is absent; read once, on first use.
     */
    private val translationOpen by lazy { arguments?.getBoolean("translation_open") ?: false }

    /**
     * Creates the view model through viewModelProvider on first access, so that field must be
     * injected before then.
     */
    val viewModel: AutoTranslateSettingsViewModel by viewModels { viewModelProvider }

    /**
     * Assigned by the injection in onAttach; reading it earlier throws.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    override val bindingInflater = SettingsBinding::inflate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the view is bound, so bindView can already use viewModel.
        SettingsComponent.component.inject(this)
    }

    override fun bindView(binding: SettingsBinding): Unit = with(binding) {
        // The container fits system windows only when translation_open is set.
        binding.container.fitsSystemWindows = translationOpen
        // Auto-translate General
        val autoTranslateEnabled = viewModel.autoTranslationRepository.userSettings.preferences
            .getBoolean("auto_translation_in_settings", true)
        binding.autoTranslateCheckBox.apply {
            isChecked = autoTranslateEnabled
            setOnCheckedChangeListener(AutoTranslateToggleListener(this@AutoTranslateSettingsFragment))
        }
        binding.autoTranslatePromptCheckBox.apply {
            isChecked = viewModel.autoTranslationRepository.userSettings.preferences
                .getBoolean("can_offer_auto_translation", true)
            setOnCheckedChangeListener(AutoTranslateAllowListener(this@AutoTranslateSettingsFragment))
        }
        // With auto-translate off, the prompt option is greyed out and cannot be toggled.
        if (!autoTranslateEnabled) {
            binding.autoTranslatePromptTextView.isEnabled = false
            binding.autoTranslatePromptCheckBox.isEnabled = false
        }

        // Auto-Translate From/To list
        binding.disclaimerTextView.setOnClickListener(SettingsClickListener(0, this@AutoTranslateSettingsFragment))
        // Init list from the existing
        viewModel.autoTranslationRepository.userSettings.autoTranslationLanguagePair.forEach { languagePair ->
            val rootView = binding.optionsContainer
            val context: Context = requireContext()
            val translationPair = AutoTranslationPairSettingsView(context)
            translationPair.layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Receives the container and this row along with the fragment.
            val deletePairListener = DeletePairDialogLambda(this@AutoTranslateSettingsFragment, rootView, translationPair)
            // Each code goes through Locale's display name in the default locale, so from "en" to
            // "fr" shows English and French on an English device.
            translationPair.translationLabel.text = TextFormatter.format(
                translationPair.context,
                translationPair.context.getString(
                    R.string.pref_auto_translate_from_to_option,
                    Locale(languagePair.from).displayName,
                    Locale(languagePair.to).displayName
                ),
                R.color.colorOnSecondary
            )
            // A delete click hands this row's pair to the listener with the dialog lambda.
            translationPair.deleteButton.setOnClickListener(
                AutoTranslationDeleteClickListener(
                    deletePairListener,
                    languagePair
                )
            )
            binding.optionsContainer.addView(translationPair)
        }

        // Without translation_open the toolbar keeps the visibility set in the layout.
        if (translationOpen) {
            binding.toolbar.visibility = View.VISIBLE
            binding.toolbar.setNavigationOnClickListener(BackClickListener(this@AutoTranslateSettingsFragment))
        }
    }
}
