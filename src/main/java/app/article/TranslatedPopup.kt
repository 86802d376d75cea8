/*
 * Popup shown for a translated article. Tapping the language row confirms, a switch saves or
 * removes the source-to-target pair for automatic translation, and the disclaimer opens an info
 * dialog. The constructor inflates the layout and sizes the window. show binds texts and listeners
 * on each call and reads the AutoTranslationRepository from the app root. When the pair limit is
 * reached, turning the switch on opens AutoTranslateDialog and reverts the switch instead of
 * saving.
 */
package app.article

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.autotranslate.AutoTranslateDialog
import app.browse.AnalyticsEvent
import app.config.DisplayUtils
import app.di5.AppRoot.Companion.getInstance as di
import app.services.resources.TranslationList
import app.text.SpanHelper
import app.utils.hide
import com.evsanor.theborneopost.android.R
import androidx.appcompat.view.ContextThemeWrapper

class TranslatedPopup(context: ContextThemeWrapper): PopupWindow(context) {

	private val container: View
	private val translatedIntoText: AppCompatTextView
	private val autoTranslateContainer: View
	private val autoTranslateFromToText: AppCompatTextView
	private val autoTranslateSwitch: SwitchCompat
	private val disclaimerTextView: View

	init {
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_translated, null)

		// Each size is clamped to the screen: a 400px width dimension on a 360px-wide screen gives
		// width 360.
		DisplayUtils.screenSize(context).let { p ->
			val popupWidth = context.resources.getDimension(R.dimen.translated_popup_width).toInt()
			width = if (popupWidth > p.x) p.x else popupWidth

			val popupHeight = context.resources.getDimension(R.dimen.translated_popup_height).toInt()
			height = if (popupHeight > p.y) p.y else popupHeight
		}
		isFocusable = true

		// Transparent background so only the inflated layout is visible.
		setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		container = contentView.findViewById(R.id.translated_into_container)
		translatedIntoText = contentView.findViewById(R.id.translated_into_language_text_view)
		autoTranslateContainer = contentView.findViewById(R.id.auto_translate_container)
		autoTranslateFromToText = contentView.findViewById(R.id.auto_translate_from_to_text_view)
		autoTranslateSwitch = contentView.findViewById(R.id.auto_translate_switch)
		disclaimerTextView = contentView.findViewById(R.id.disclaimer_text_view)
	}

	fun show(
		source: TranslationList.Language,
		to: TranslationList.Language?,
		type: ArticleViewType,
		flowType: AnalyticsEvent.TranslationFlowType,
		shouldOfferTranslation: Boolean,
		listener: Listener
	) {
		val repository = di().sharingHelper.autoTranslationRepository

		// The auto-translate row shows only when some view type has auto translation on and the
		// caller allows the offer.
		val isAutoTranslateEnabled = repository.isAnyTypeEnabled() && shouldOfferTranslation
		autoTranslateContainer.visibility = if (isAutoTranslateEnabled) View.VISIBLE else View.GONE

		translatedIntoText.text = to?.name

		val fromToText = SpanHelper.applyColor(contentView.context,
			contentView.context.getString(R.string.translated_popup_auto_translate_from_to, source.name, to?.name), R.color.colorOnSecondary)
		autoTranslateFromToText.text = fromToText

		// checked when this source/target pair is already saved for the view type
		autoTranslateSwitch.isChecked = repository.userSettings.shouldOfferAutoTranslation &&
			repository.typeEnabled[type] == true &&
			repository.userSettings.autoTranslationLanguagePair.any { it.from == source.code && it.to == to?.code }

		// Tapping the row notifies the listener first, then closes the popup.
		container.setOnClickListener {
			listener.onConfirm()
			dismiss()
		}

		// Without a target language the switch has no pair to save, so it is hidden.
		if (to != null) {
			autoTranslateSwitch.setOnCheckedChangeListener { button, isChecked ->
				if (isChecked) {
					val repository = di().sharingHelper.autoTranslationRepository
					// True only for a new source language once the saved pairs have reached the
					// limit.
					if (repository.isPairLimitReached(source)) {
						AutoTranslateDialog().show(contentView.context, AutoTranslateDialog.Content(source, to),
							when (type) {
								ArticleViewType.ARTICLE_DETAILS -> AnalyticsEvent.TranslationFlowType.DOWNLOADED_ARTICLE
								ArticleViewType.TEXT_VIEW -> AnalyticsEvent.TranslationFlowType.DOWNLOADED_ISSUE
							},
							object : AutoTranslateDialog.PromptListener {
								override fun onConfirm() = Unit

								// Cancelling the limit dialog notifies the listener and closes
								// this popup, and confirming does nothing here.
								override fun onCancel() {
									listener.onDismiss()
									dismiss()
								}
							})

						// undo the check; the limit dialog is shown instead
						autoTranslateSwitch.isChecked = isChecked.not()
						return@setOnCheckedChangeListener
					}
				}
				val repository = di().sharingHelper.autoTranslationRepository
				val uiTracker = di().uiTracker
				// Checking saves the pair, replacing any pair with the same source; unchecking
				// tracks the disable and removes exactly this pair.
				if (isChecked) {
					repository.savePair(source, to)
				} else {
					uiTracker.trackAutoTranslationDisabled(to.code, source.code, flowType)
					val pair = AutoTranslationLanguagePair(source.code, to.code)
					repository.userSettings.removeAutoTranslationPair(pair)
				}
			}
		} else {
			autoTranslateSwitch.hide()
		}

		// The disclaimer opens an info alert and closes the popup.
		disclaimerTextView.setOnClickListener {
			val context = contentView.context

			di().settings.createAlertDialog(
				context,
				R.style.Theme_Pressreader_Info_Dialog_Alert,
				context.getString(R.string.translation_disclaimer_title),
				context.getString(R.string.translation_disclaimer)
			).show()

			dismiss()
		}
	}

	/**
	 * onConfirm follows a tap on the language row; onDismiss follows cancelling the limit dialog.
	 */
	interface Listener {
		fun onDismiss()
		fun onConfirm()
	}
}
